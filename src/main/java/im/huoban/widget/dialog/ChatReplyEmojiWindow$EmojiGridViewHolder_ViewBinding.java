/*
 * Fills the emoji grid holder's image and container fields from the item view by id. The lookup
 * fails with an error naming the field when a view is missing or has the wrong type. unbind clears
 * both fields and works once; a second call throws IllegalStateException.
 */
package im.huoban.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class ChatReplyEmojiWindow$EmojiGridViewHolder_ViewBinding implements Unbinder {
    private ChatReplyEmojiWindow.EmojiGridViewHolder target;

    public ChatReplyEmojiWindow$EmojiGridViewHolder_ViewBinding(ChatReplyEmojiWindow.EmojiGridViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.img_emotion, "field 'imageView'", ImageView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.layout_linear_emotion, "field 'linearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ChatReplyEmojiWindow.EmojiGridViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.linearLayout = null;
    }
}
