/*
 * Fills a list row holder's two divider views, app icon and app label from its row view by
 * resource id, and unbind nulls those fields again. A second unbind throws IllegalStateException
 * because target is cleared on the first call.
 */
package im.huoban.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class TabAppListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private TabAppListAdapter.ListViewHolder target;

  /**
   * Every lookup fails if its id is absent from source, so the row layout must contain all four
   * ids.
   */
  public TabAppListAdapter$ListViewHolder_ViewBinding(TabAppListAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // The dividers are bound as plain Views because the adapter only toggles their visibility.
    target.viewLineTop = Utils.findRequiredView(source, R.id.view_line_top, "field 'viewLineTop'");
    target.viewLineBottom = Utils.findRequiredView(source, R.id.view_line_bottom, "field 'viewLineBottom'");
    target.imgApp = Utils.findRequiredViewAsType(source, R.id.img_app, "field 'imgApp'", ImageView.class);
    target.tvApp = Utils.findRequiredViewAsType(source, R.id.tv_app, "field 'tvApp'", TextView.class);
  }

  @Override
  public void unbind() {
    TabAppListAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLineTop = null;
    target.viewLineBottom = null;
    target.imgApp = null;
    target.tvApp = null;
  }
}
