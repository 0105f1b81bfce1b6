/*
 * Fills a collected office-card item. The title carries the search-key marking, and the content is
 * rendered as markdown whose URL links are checked when tapped. A square table icon is shown only
 * when the body has one with an id. setUserInfo rewrites the base name line for group messages to
 * add the card's sender and the group name. translate themes the three card views after the base
 * views.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.UIUtil;
import im.huoban.widget.markdown.MarkdownRenderer;
import im.huoban.widget.markdown.expand.HBLinkSpan;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectHbOfficeViewHolder extends CollectBaseViewHolder {
  @BindView(R.id.tv_table_icon)
  TextView mTvTableIcon;
  @BindView(R.id.tv_content_title)
  SearchFormatTextView mTvContentTitle;
  @BindView(R.id.tv_content_sub_title)
  TextView mTvContentSubTitle;

  public CollectHbOfficeViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void setCollectMessageInfo() {
    // The cast requires an HbOfficeBody; other body types throw ClassCastException.
    HbOfficeBody hbOfficeBody = (HbOfficeBody) mMessage.getMessage().getMessageBody();
    mTvContentTitle.setText(hbOfficeBody.getTitle(), mSearchKey, false);
    // clickCount is compared with HBLinkSpan.LINK_TYPE_URL. Only on a match is the link text
    // passed to checkLinkUrl, along with the context and whether the message is private; every
    // other value is ignored.
    HBLinkSpan.Resolver resolver = new HBLinkSpan.Resolver() {
      @Override
      public void resolve(View view, String text, int clickCount, Rect linkHitRect) {
        if (clickCount == HBLinkSpan.LINK_TYPE_URL) {
          MarkdownRenderer.getInstance().checkLinkUrl(text, view.getContext(), mMessage.getMessage().isPrivate());
        }
      }
    };
    MarkdownRenderer.getInstance().setMarkdown(mTvContentSubTitle, hbOfficeBody.getContent(), resolver);
    // A null icon or an empty icon id hides the view. The other branch sets VISIBLE explicitly
    // because a reused holder may still be hidden from an earlier bind.
    if (hbOfficeBody.getTableIcon() == null || StringUtils.isEmpty(hbOfficeBody.getTableIcon().getId())) {
      mTvTableIcon.setVisibility(View.GONE);
    } else {
      mTvTableIcon.setVisibility(View.VISIBLE);
      UIUtil.setHbOfficeTableSquareIcon(mTvTableIcon, hbOfficeBody.getTableIcon());
    }
  }

  @Override
  public void setUserInfo() {
    super.setUserInfo();
    String sender = mMessage.getSenderName();
    HbOfficeBody hbOfficeBody = (HbOfficeBody) mMessage.getMessage().getMessageBody();
    // A group id of 0 means no group, and then the plain sender name is kept. Example: sender S,
    // card sender T and an empty group name give "S - T (" plus the search_group_chat string plus
    // ")".
    if (mMessage.getGroupId() != 0) {
      String groupName = null;
      if (mMessage.getGroupName() != null && mMessage.getGroupName().length() > 0) {
        groupName = mMessage.getGroupName();
      } else {
        groupName = mTvName.getResources().getString(R.string.search_group_chat);
      }
      sender = sender + String.format(" - %s (%s)",
          hbOfficeBody.getSenderName(), groupName);
    }
    // Overwrites the name that super.setUserInfo wrote, while still marking the search key.
    mTvName.setText(sender, mSearchKey, false);
  }

  @Override
  public void translate() {
    super.translate();
    Theme.translateTextView(mTvTableIcon);
    Theme.translateTextView(mTvContentTitle);
    Theme.translateTextView(mTvContentSubTitle);
  }
}
