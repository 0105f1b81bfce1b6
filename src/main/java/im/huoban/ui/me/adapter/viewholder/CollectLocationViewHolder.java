/*
 * Fills a collected location item with the place name as title and the address as subtitle, both
 * with the search key marked. translate themes both views after the base views.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.theme.Theme;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectLocationViewHolder extends CollectBaseViewHolder{
  @BindView(R.id.tv_content_title)
  SearchFormatTextView mTvContentTitle;
  @BindView(R.id.tv_content_sub_title)
  SearchFormatTextView mTvContentSubTitle;

  public CollectLocationViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void setCollectMessageInfo() {
    // The cast requires a LocationBody; other body types throw ClassCastException.
    LocationBody locationBody = (LocationBody) mMessage.getMessage().getMessageBody();
    mTvContentTitle.setText(locationBody.getName(), mSearchKey, false);
    mTvContentSubTitle.setText(locationBody.getAddress(), mSearchKey, false);
  }

  @Override
  public void translate() {
    super.translate();
    Theme.translateTextView(mTvContentTitle);
    Theme.translateTextView(mTvContentSubTitle);
  }
}
