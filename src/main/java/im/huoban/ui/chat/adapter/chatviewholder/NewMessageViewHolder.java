/*
 * Plain RecyclerView holder for the new-message row; it binds no views and keeps only the item
 * view.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 新消息
 */

public class NewMessageViewHolder extends RecyclerView.ViewHolder{

    public NewMessageViewHolder(View itemView) {
        super(itemView);
    }
}
