/*
 * Plain RecyclerView holder that wraps a loading row view and binds no data.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Desc :loading view holder
 */

public class LoadingViewHolder extends RecyclerView.ViewHolder {

    public LoadingViewHolder(final View itemView) {
        super(itemView);
    }
}
