package im.huoban.ui.form.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class BrowseFormDescriptionActivity_ViewBinding implements Unbinder {
  private BrowseFormDescriptionActivity target;

  private View viewIvClose;

  public BrowseFormDescriptionActivity_ViewBinding(BrowseFormDescriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrowseFormDescriptionActivity_ViewBinding(final BrowseFormDescriptionActivity target, View source) {
    this.target = target;

    View view;
    target.tvPopup = Utils.findRequiredViewAsType(source, R.id.tv_popup, "field 'tvPopup'", TextView.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
    target.llBaseRoot = Utils.findRequiredViewAsType(source, R.id.ll_base_root, "field 'llBaseRoot'", LinearLayout.class);
    target.layoutFramePopup = Utils.findRequiredViewAsType(source, R.id.layout_frame_popup, "field 'layoutFramePopup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BrowseFormDescriptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPopup = null;
    target.svContent = null;
    target.llBaseRoot = null;
    target.layoutFramePopup = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
