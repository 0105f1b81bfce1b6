/*
 * Binds tvName and viewLine of a ServiceAccountViewHolder and sends clicks on the layout_content
 * view to the holder's onClick. unbind nulls the fields and removes that click listener, and it
 * may run only once.
 */
package im.huoban.ui.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class SettingExpandAdapter$ServiceAccountViewHolder_ViewBinding implements Unbinder {
  private SettingExpandAdapter.ServiceAccountViewHolder target;

  /**
   * Keeps the clicked view so that unbind can take the listener off it again.
   */
  private View view7f090297;

  public SettingExpandAdapter$ServiceAccountViewHolder_ViewBinding(
      final SettingExpandAdapter.ServiceAccountViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_content, "method 'onClick'");
    view7f090297 = view;
    // DebouncingOnClickListener filters out repeated rapid clicks before it passes one on to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SettingExpandAdapter.ServiceAccountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.viewLine = null;

    // Removing the listener drops the anonymous listener, which holds a reference to target.
    view7f090297.setOnClickListener(null);
    view7f090297 = null;
  }
}
