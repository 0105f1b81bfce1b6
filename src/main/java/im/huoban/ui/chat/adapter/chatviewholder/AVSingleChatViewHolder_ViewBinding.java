/*
 * Connects AVSingleChatViewHolder to its layout. The constructor fills the holder's two view
 * fields from source, and unbind clears them again, so one binding object covers one bind and
 * unbind cycle.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class AVSingleChatViewHolder_ViewBinding implements Unbinder {
    private AVSingleChatViewHolder target;

    public AVSingleChatViewHolder_ViewBinding(AVSingleChatViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent from source and names the field in
        // its message.
        target.mIvChatType = Utils.findRequiredViewAsType(source, R.id.iv_chat_type, "field 'mIvChatType'", ImageView.class);
        target.mTvChatContent = Utils.findRequiredViewAsType(source, R.id.iv_chat_content, "field 'mTvChatContent'", TextView.class);
    }

    @Override
    public void unbind() {
        AVSingleChatViewHolder target = this.target;
        // A second unbind throws here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvChatType = null;
        target.mTvChatContent = null;
    }
}
