/*
 * Binds the thumbnail and length views of the video holder on top of the base bindings. Unbind
 * nulls both fields before clearing the base.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.WeightImageView;

public class CollectVideoViewHolder_ViewBinding extends CollectBaseViewHolder_ViewBinding {
  private CollectVideoViewHolder target;

  public CollectVideoViewHolder_ViewBinding(CollectVideoViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mImgContent = Utils.findRequiredViewAsType(source, R.id.img_content, "field 'mImgContent'", WeightImageView.class);
    target.mTvContentTime = Utils.findRequiredViewAsType(source, R.id.tv_content_time, "field 'mTvContentTime'", TextView.class);
  }

  @Override
  public void unbind() {
    CollectVideoViewHolder target = this.target;
    // Calling unbind again throws IllegalStateException, because target was set to null the first
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgContent = null;
    target.mTvContentTime = null;

    super.unbind();
  }
}
