/*
 * Binds the cover image, song name and singer views of a music item by id from the item's root
 * view, after the base binding. Unbind nulls them in the same order and then defers to the base.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectMusicViewHolder_ViewBinding extends CollectBaseViewHolder_ViewBinding {
  private CollectMusicViewHolder target;

  public CollectMusicViewHolder_ViewBinding(CollectMusicViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout lacks the id or holds another view type there, so each of the three
    // views is required.
    target.mImgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mImgIcon'", ImageView.class);
    target.mTvContentName = Utils.findRequiredViewAsType(source, R.id.tv_content_name, "field 'mTvContentName'", SearchFormatTextView.class);
    target.mTvContentSinger = Utils.findRequiredViewAsType(source, R.id.tv_content_singer, "field 'mTvContentSinger'", SearchFormatTextView.class);
  }

  @Override
  public void unbind() {
    CollectMusicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgIcon = null;
    target.mTvContentName = null;
    target.mTvContentSinger = null;

    // The base binding clears the shared views only after this class has released its own.
    super.unbind();
  }
}
