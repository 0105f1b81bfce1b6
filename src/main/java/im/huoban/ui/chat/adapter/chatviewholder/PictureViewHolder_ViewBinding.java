/*
 * Sets PictureViewHolder's one image field from iv_chat_picture as a ChatImageView when
 * constructed, and sets it to null on unbind. The first unbind drops the target, so a second call
 * throws IllegalStateException.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.ChatImageView;

public class PictureViewHolder_ViewBinding implements Unbinder {
    private PictureViewHolder target;

    public PictureViewHolder_ViewBinding(PictureViewHolder target, View source) {
        this.target = target;

        // Throws if the view is missing or not a ChatImageView, naming the field in the message.
        target.mIvChatPicture = Utils.findRequiredViewAsType(source, R.id.iv_chat_picture, "field 'mIvChatPicture'", ChatImageView.class);
    }

    @Override
    public void unbind() {
        PictureViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvChatPicture = null;
    }
}
