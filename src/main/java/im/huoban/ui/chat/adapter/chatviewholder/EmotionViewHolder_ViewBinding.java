/*
 * Assigns EmotionViewHolder's single ImageView from the item layout by id, requiring it to exist
 * and be an ImageView. unbind nulls it again and throws if called a second time.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class EmotionViewHolder_ViewBinding implements Unbinder {
  private EmotionViewHolder target;

  public EmotionViewHolder_ViewBinding(EmotionViewHolder target, View source) {
    this.target = target;

    target.mIvChatEmotion = Utils.findRequiredViewAsType(source, R.id.iv_chat_emotion, "field 'mIvChatEmotion'", ImageView.class);
  }

  @Override
  public void unbind() {
    EmotionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvChatEmotion = null;
  }
}
