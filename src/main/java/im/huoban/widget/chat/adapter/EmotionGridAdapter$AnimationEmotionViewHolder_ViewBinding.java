/*
 * Binds the three views an animated-emotion cell needs to fields of its holder, and clears them
 * again on unbind. The holder's constructor reaches this class through ButterKnife.bind, so the
 * cell layout must contain all three ids with the expected widget types before the holder can be
 * used.
 */
package im.huoban.widget.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class EmotionGridAdapter$AnimationEmotionViewHolder_ViewBinding implements Unbinder {
  private EmotionGridAdapter.AnimationEmotionViewHolder target;

  public EmotionGridAdapter$AnimationEmotionViewHolder_ViewBinding(
      EmotionGridAdapter.AnimationEmotionViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_emotion, "field 'imageView'", ImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.layout_linear_emotion, "field 'linearLayout'", LinearLayout.class);
    target.tvImgHint = Utils.findRequiredViewAsType(source, R.id.tv_img_hint, "field 'tvImgHint'", TextView.class);
  }

  @Override
  public void unbind() {
    EmotionGridAdapter.AnimationEmotionViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.linearLayout = null;
    target.tvImgHint = null;
  }
}
