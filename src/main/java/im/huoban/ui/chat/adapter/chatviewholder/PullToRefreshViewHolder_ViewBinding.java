/*
 * Connects a PullToRefreshViewHolder to its layout by finding the refresh label and the loading
 * progress bar in the given root view and storing them in the holder's fields. unbind clears those
 * fields, and it may run only once per binding.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class PullToRefreshViewHolder_ViewBinding implements Unbinder {
  private PullToRefreshViewHolder target;

  public PullToRefreshViewHolder_ViewBinding(PullToRefreshViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // error message names the field.
    target.mTvPullToRefresh = Utils.findRequiredViewAsType(source, R.id.tv_chat_refresh, "field 'mTvPullToRefresh'", TextView.class);
    target.mProgressBarLoading = Utils.findRequiredViewAsType(source, R.id.progress_bar_chat_refresh, "field 'mProgressBarLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PullToRefreshViewHolder target = this.target;
    // A second unbind fails here, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPullToRefresh = null;
    target.mProgressBarLoading = null;
  }
}
