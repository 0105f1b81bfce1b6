/*
 * Binds the title and subtitle views of a location item by id from the item's root view, after the
 * base binding. Unbind nulls both and then lets the base clear the shared views.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectLocationViewHolder_ViewBinding extends CollectBaseViewHolder_ViewBinding {
  private CollectLocationViewHolder target;

  public CollectLocationViewHolder_ViewBinding(CollectLocationViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Both views must be SearchFormatTextView instances, because the holder calls the setText
    // overload that takes a search key.
    target.mTvContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'mTvContentTitle'", SearchFormatTextView.class);
    target.mTvContentSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_sub_title, "field 'mTvContentSubTitle'", SearchFormatTextView.class);
  }

  @Override
  public void unbind() {
    CollectLocationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled after target was cleared, so a second unbind throws before these lines run.
    target.mTvContentTitle = null;
    target.mTvContentSubTitle = null;

    super.unbind();
  }
}
