/*
 * Pull-to-refresh header row driven by BaseChatActivity's scroll callbacks. It records the row's
 * layout height once and computes every later height from that base. The row grows by the drag
 * offset while scrolling, holds at base plus the progress bar's height when the scroll finishes,
 * and returns to base on cancel or after messages load, switching the label between refreshing and
 * pull-to-refresh.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.ui.chat.view.BaseChatActivity;

/**
 * 下拉刷新的viewHolder
 */

public class PullToRefreshViewHolder extends RecyclerView.ViewHolder implements BaseChatActivity.OnScrollListener{
    @BindView(R.id.tv_chat_refresh)
    TextView mTvPullToRefresh;
    @BindView(R.id.progress_bar_chat_refresh)
    ProgressBar mProgressBarLoading;
    private View mItemView;
    private int mItemViewHeight;

    public PullToRefreshViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mItemView = itemView;
        // The base is captured once so offsets never pile up: with a base of 100, offset 40 gives
        // 140, and a later offset 60 gives 160, not 200.
        mItemViewHeight = itemView.getLayoutParams().height;
    }

    public void setText(String text){
        mTvPullToRefresh.setText(text);
    }

    @Override
    public void scroll(int offset) {
        mItemView.getLayoutParams().height = mItemViewHeight + offset;
        mItemView.requestLayout();
        mTvPullToRefresh.setText(R.string.chat_refreshing);
    }

    @Override
    public void scrollFinish() {
        // Holds the row open by the progress bar's height: with a base of 100 and a bar of 48, the
        // row stays at 148.
        mItemView.getLayoutParams().height = mItemViewHeight + mProgressBarLoading.getLayoutParams().height;
        mItemView.requestLayout();
    }

    @Override
    public void scrollCancel() {
        mItemView.getLayoutParams().height = mItemViewHeight;
        mItemView.requestLayout();
        mTvPullToRefresh.setText(R.string.chat_pull_to_refresh);
    }

    @Override
    public void loadMessageSuccess() {
        // Same reset as scrollCancel: back to the base height with the pull-to-refresh label.
        mItemView.getLayoutParams().height = mItemViewHeight;
        mItemView.requestLayout();
        mTvPullToRefresh.setText(R.string.chat_pull_to_refresh);
    }
}
