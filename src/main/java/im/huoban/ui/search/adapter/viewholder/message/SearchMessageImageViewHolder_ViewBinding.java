/*
 * Binds ivContent to the picture view after the base binding. unbind clears its target first, so a
 * repeated unbind throws, then nulls the field before the base fields are released.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageImageViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
  private SearchMessageImageViewHolder target;

  public SearchMessageImageViewHolder_ViewBinding(SearchMessageImageViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivContent = Utils.findRequiredViewAsType(source, R.id.iv_chat_picture, "field 'ivContent'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchMessageImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContent = null;

    super.unbind();
  }
}
