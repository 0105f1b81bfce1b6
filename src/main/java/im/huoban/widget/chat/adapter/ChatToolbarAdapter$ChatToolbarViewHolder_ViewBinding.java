/*
 * Looks up the view holder's text and image views by id in the item view, checks each against the
 * expected type, and assigns them to its fields; unbind later sets those fields back to null.
 */
package im.huoban.widget.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class ChatToolbarAdapter$ChatToolbarViewHolder_ViewBinding implements Unbinder {

    private ChatToolbarAdapter.ChatToolbarViewHolder target;

    public ChatToolbarAdapter$ChatToolbarViewHolder_ViewBinding(
            ChatToolbarAdapter.ChatToolbarViewHolder target, View source) {
        this.target = target;

        // The lookup fails with an exception that names the field if the id is absent or the view
        // has another type.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'",
                TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'",
                ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatToolbarAdapter.ChatToolbarViewHolder target = this.target;
        // A second unbind call fails here, because the first call already dropped the target
        // reference.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvContent = null;
        target.ivIcon = null;
    }
}
