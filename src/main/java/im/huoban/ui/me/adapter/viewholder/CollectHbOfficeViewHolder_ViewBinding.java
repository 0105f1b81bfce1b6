/*
 * Binds the table icon, title and subtitle views of an office-card item by id from the item's root
 * view, after the base binding. Unbind nulls them and then defers to the base.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectHbOfficeViewHolder_ViewBinding extends CollectBaseViewHolder_ViewBinding {
  private CollectHbOfficeViewHolder target;

  public CollectHbOfficeViewHolder_ViewBinding(CollectHbOfficeViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so binding fails
    // fast on a layout mismatch.
    target.mTvTableIcon = Utils.findRequiredViewAsType(source, R.id.tv_table_icon, "field 'mTvTableIcon'", TextView.class);
    target.mTvContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'mTvContentTitle'", SearchFormatTextView.class);
    target.mTvContentSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_sub_title, "field 'mTvContentSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CollectHbOfficeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled only after target was cleared above, so a repeated unbind throws before reaching this
    // point.
    target.mTvTableIcon = null;
    target.mTvContentTitle = null;
    target.mTvContentSubTitle = null;

    super.unbind();
  }
}
