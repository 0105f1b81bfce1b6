/*
 * Binds the picture item's weighted image view by id from the item's root view, after the base
 * binding, and nulls it on unbind before the base clears its own views.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.WeightImageView;

public class CollectPictureViewHolder_ViewBinding extends CollectBaseViewHolder_ViewBinding {
  private CollectPictureViewHolder target;

  public CollectPictureViewHolder_ViewBinding(CollectPictureViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mImgContent = Utils.findRequiredViewAsType(source, R.id.img_content, "field 'mImgContent'", WeightImageView.class);
  }

  @Override
  public void unbind() {
    CollectPictureViewHolder target = this.target;
    // Throws on a repeated unbind, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgContent = null;

    super.unbind();
  }
}
