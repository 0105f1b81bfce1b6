/*
 * Shows the timestamp row of the chat list. The constructor binds the single label, applies the
 * theme and greys it in chosen mode, and setMessageInfo() formats a message time against the
 * client's current timestamp.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

public class TimeViewHolder extends RecyclerView.ViewHolder implements Translate {
  @BindView(R.id.tv_chat_time)
  TextView mTvChatTime;

  public TimeViewHolder(View itemView, boolean isChosen) {
    super(itemView);
    ButterKnife.bind(this, itemView);

    translate();
    // Set after translate() so the grey colour for chosen mode is the last one applied to the
    // label.
    if (isChosen)
      mTvChatTime.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
  }

  public void setMessageInfo(long time) {
    mTvChatTime.setText(DateUtils.getChatTime(time, TimeManager.getInstance().getCurrentTimestamp()));
  }

  @Override
  public void translate() {
    Theme.translateTextView(mTvChatTime);
  }
}
