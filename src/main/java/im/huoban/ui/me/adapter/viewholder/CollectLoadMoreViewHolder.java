/*
 * Plain holder for the load-more row; it binds no data and keeps only its item view.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CollectLoadMoreViewHolder extends RecyclerView.ViewHolder {
  public CollectLoadMoreViewHolder(View itemView) {
    super(itemView);
  }
}
