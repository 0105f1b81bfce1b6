/*
 * Binds a month-header holder to its layout by looking up the month label and the root layout by
 * id, with no click handling; unbind nulls both holder fields and may run only once.
 */
package im.huoban.ui.search.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageDateAdapter$SearchMessageDateMonthViewHolder_ViewBinding implements Unbinder {
  private SearchMessageDateAdapter.SearchMessageDateMonthViewHolder target;

  public SearchMessageDateAdapter$SearchMessageDateMonthViewHolder_ViewBinding(
      SearchMessageDateAdapter.SearchMessageDateMonthViewHolder target, View source) {
    this.target = target;

    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    target.llBaseRoot = Utils.findRequiredViewAsType(source, R.id.ll_base_root, "field 'llBaseRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchMessageDateAdapter.SearchMessageDateMonthViewHolder target = this.target;
    // Throws on a repeated unbind, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMonth = null;
    target.llBaseRoot = null;
  }
}
