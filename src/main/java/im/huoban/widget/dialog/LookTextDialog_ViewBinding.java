/*
 * Binds LookTextDialog's four view fields from the inflated dialog layout and routes clicks on the
 * text and its frame to onViewClicked. unbind clears those fields and click listeners and can run
 * only once.
 */
package im.huoban.widget.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.SelectedTextView;
import im.huoban.widget.scrollview.ScrollViewForClash;

public class LookTextDialog_ViewBinding implements Unbinder {
  private LookTextDialog target;

  private View viewTvPopup;
  private View viewLayoutFramePopup;

  public LookTextDialog_ViewBinding(LookTextDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.tv_popup, "field 'mTvContent' and method 'onViewClicked'");
    target.mTvContent = Utils.castView(view, R.id.tv_popup, "field 'mTvContent'", SelectedTextView.class);
    viewTvPopup = view;
    // Debounced, so rapid repeated clicks are collapsed before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_frame_popup, "field 'mLayoutLinearContent' and method 'onViewClicked'");
    target.mLayoutLinearContent = Utils.castView(view, R.id.layout_frame_popup, "field 'mLayoutLinearContent'", FrameLayout.class);
    viewLayoutFramePopup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'mTvTimer'", TextView.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollViewForClash.class);
  }

  @Override
  public void unbind() {
    LookTextDialog target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mLayoutLinearContent = null;
    target.mTvTimer = null;
    target.svContent = null;

    // The two clickable views are kept only so their listeners can be removed here.
    viewTvPopup.setOnClickListener(null);
    viewTvPopup = null;
    viewLayoutFramePopup.setOnClickListener(null);
    viewLayoutFramePopup = null;
  }
}
