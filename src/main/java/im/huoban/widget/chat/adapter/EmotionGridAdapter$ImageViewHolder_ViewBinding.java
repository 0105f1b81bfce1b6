/*
 * Looks up the image and the container of a static-emotion cell and stores them in the holder's
 * fields; unbind later sets both back to null so the holder no longer points at those views.
 */
package im.huoban.widget.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class EmotionGridAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private EmotionGridAdapter.ImageViewHolder target;

  public EmotionGridAdapter$ImageViewHolder_ViewBinding(EmotionGridAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_emotion, "field 'imageView'", ImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.layout_linear_emotion, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EmotionGridAdapter.ImageViewHolder target = this.target;
    // Unbinding twice fails here, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.linearLayout = null;
  }
}
