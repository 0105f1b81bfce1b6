/*
 * Fills a collected link item whose body is either a shared URL or a URL with a button. The title
 * is shown with the search key marked. An icon is chosen by a fixed order of sources and shown in
 * either an image view or a text view, never both. translate themes the content text and image
 * after the base views.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.UIUtil;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectLinkViewHolder extends CollectBaseViewHolder {
  @BindView(R.id.tv_chat_link_icon)
  TextView mTvChatLinkIcon;
  @BindView(R.id.tv_content)
  SearchFormatTextView mTvContent;
  @BindView(R.id.img_icon)
  ImageView mImgIcon;

  public CollectLinkViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void setCollectMessageInfo() {
    // Only ShareUrlBody and UrlWithButtonBody are handled. Any other body leaves these three views
    // as an earlier bind left them.
    MessageBody messageBody = mMessage.getMessage().getMessageBody();
    if (messageBody instanceof ShareUrlBody) {
      ShareUrlBody shareUrlBody = (ShareUrlBody) messageBody;
      mTvContent.setText(shareUrlBody.getTitle(), mSearchKey, false);
      // Icon priority: local file first, then a non-empty remote image URL, then the default link
      // drawable when there is no icon or its id is empty, and last the square icon drawn in the
      // text view.
      if (shareUrlBody.isFileExist()) {
        // Every branch sets both views' visibility, because a reused holder may carry the opposite
        // state from a previous item.
        mTvChatLinkIcon.setVisibility(View.GONE);
        mImgIcon.setVisibility(View.VISIBLE);
        ImageLoadApi.setLocalImage(mImgIcon.getContext(),
            shareUrlBody.getLocalPath(), mImgIcon, 0, R.drawable.common_image_link_normal);
      } else if (!StringUtils.isEmpty(shareUrlBody.getImageUrl())) {
        mTvChatLinkIcon.setVisibility(View.GONE);
        mImgIcon.setVisibility(View.VISIBLE);
        ImageLoadApi.setRemoteImage(mImgIcon.getContext(),
            shareUrlBody.getImageUrl(), mImgIcon, R.drawable.common_image_link_normal, 0);
      } else if (shareUrlBody.getImageIcon() == null
          || StringUtils.isEmpty(shareUrlBody.getImageIcon().getId())) {
        mTvChatLinkIcon.setVisibility(View.GONE);
        mImgIcon.setVisibility(View.VISIBLE);
        mImgIcon.setImageResource(R.drawable.common_image_link_normal);
      } else {
        mTvChatLinkIcon.setVisibility(View.VISIBLE);
        mImgIcon.setVisibility(View.GONE);
        UIUtil.setHbOfficeTableSquareIcon(mTvChatLinkIcon, shareUrlBody.getImageIcon());
      }
    } else if (messageBody instanceof UrlWithButtonBody) {
      // Always shows the default link drawable; this body type gets no custom icon here.
      UrlWithButtonBody urlWithButtonBody = (UrlWithButtonBody) messageBody;
      mTvContent.setText(urlWithButtonBody.getTitle(), mSearchKey, false);
      mTvChatLinkIcon.setVisibility(View.GONE);
      mImgIcon.setVisibility(View.VISIBLE);
      ImageLoadApi.setResIdImage(mImgIcon.getContext(),
          R.drawable.common_image_link_normal, mImgIcon);
    }
  }

  @Override
  public void translate() {
    super.translate();
    Theme.translateTextView(mTvContent);
    Theme.translateView(mImgIcon);
  }
}
