/*
 * Looks up the search header's five child views in the given root view and stores them in the
 * holder's fields, and on unbind nulls those fields and drops the holder reference. Each lookup
 * throws an exception naming the field if the id is absent or, for typed lookups, the view has
 * another class.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;

public class SearchHeaderViewHolder_ViewBinding implements Unbinder {
  private SearchHeaderViewHolder target;

  public SearchHeaderViewHolder_ViewBinding(SearchHeaderViewHolder target, View source) {
    this.target = target;

    target.vMarginTop = Utils.findRequiredView(source, R.id.v_margin_top, "field 'vMarginTop'");
    target.catalog = Utils.findRequiredViewAsType(source, R.id.catalog, "field 'catalog'", TextView.class);
    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", ViewLine.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchHeaderViewHolder target = this.target;
    // A second unbind finds target already null and throws, so unbind must run exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vMarginTop = null;
    target.catalog = null;
    target.viewLine = null;
    target.tvAction = null;
    target.ivAction = null;
  }
}
