/*
 * Fills a chat card for either a shared web link or a live-course card. The card has an icon slot,
 * which is either an image or a text badge, plus a title, a subtitle, and a source row with its
 * own icon, name and divider. setMessageInfo picks the branch by the runtime type of the message
 * body. The web-link branch may finish the source row later, inside a third-party lookup callback.
 * Status events for the same message id rerun setMessageInfo, so the card redraws in place.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.manager.ThirdPartyManager;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.LiveCourseCardBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.normal.ThirdParty;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.UIUtil;

/**
 * @Desc :分享网页链接ViewHolder
 */

public class LinkViewHolder extends ChatViewHolder {
    /**
     * Divider above the source row; every branch sets its visibility together with the source row.
     */
    @BindView(R.id.view_line)
    View mChatLinkViewLine;
    /**
     * The icon slot shows either this image view or the text badge below; each branch that fills
     * the icon makes one visible and hides the other.
     */
    @BindView(R.id.iv_chat_link_icon)
    ImageView mIvChatLinkIcon;
    @BindView(R.id.tv_chat_link_icon)
    TextView mTvChatLinkIcon;
    @BindView(R.id.tv_chat_link_title)
    TextView mTvChatLinkTitle;
    @BindView(R.id.tv_chat_link_sub_title)
    TextView mTvChatLinkContent;
    @BindView(R.id.tv_chat_link_source_name)
    TextView mTvChatLinkSourceName;//应用名称
    @BindView(R.id.iv_chat_link_source_icon)
    ImageView mIvChatLinkSourceIcon;//应用图标
    @BindView(R.id.layout_linear_chat_link_source)
    LinearLayout mLinearLayouChatLinktSource;//应用来源线性布局

    public LinkViewHolder(final View itemView, boolean isLeft, boolean isShowHead, boolean isPrivate) {
        super(itemView, isLeft, isShowHead, isPrivate);
    }

    /**
     * A body of any other type runs neither branch, so the views keep whatever the previous bind
     * of this holder left.
     */
    @Override
    public void setMessageInfo() {
        if (mMessage.getMessageBody() instanceof ShareUrlBody) {
            setShareWebUrlInfo(((ShareUrlBody) mMessage.getMessageBody()), mTvChatLinkTitle, mTvChatLinkContent, mLinearLayouChatLinktSource, mIvChatLinkSourceIcon, mTvChatLinkSourceName);
        } else if (mMessage.getMessageBody() instanceof LiveCourseCardBody) {
            // Every visibility is set explicitly here so that a previous web-link bind of this
            // holder cannot leave its source icon or badge showing; the source row gets a fixed
            // label and no icon.
            mLinearLayouChatLinktSource.setVisibility(View.VISIBLE);
            mTvChatLinkSourceName.setVisibility(View.VISIBLE);
            mIvChatLinkSourceIcon.setVisibility(View.GONE);
            mChatLinkViewLine.setVisibility(View.VISIBLE);
            mTvChatLinkSourceName.setText(R.string.chat_live_course);
            mTvChatLinkIcon.setVisibility(View.GONE);
            mIvChatLinkIcon.setVisibility(View.VISIBLE);
            LiveCourseCardBody liveCourseCardBody = (LiveCourseCardBody) mMessage.getMessageBody();
            ImageLoadApi.setRemoteImage(mIvChatLinkIcon.getContext(), liveCourseCardBody.getCoverUrl(), mIvChatLinkIcon, 0, R.drawable.common_image_link_normal);
            mTvChatLinkTitle.setText(liveCourseCardBody.getTitle());
            // Fixed courses get a constant subtitle; other courses format getPreStartTimestamp
            // through DateUtils into the start-time string.
            if (liveCourseCardBody.isFixedLive()) {//永久课程
                mTvChatLinkContent.setText("\u6c38\u4e45");
            } else {
                String courseTime = DateUtils.getLiveCourseDateTime(liveCourseCardBody.getPreStartTimestamp());
                mTvChatLinkContent.setText(StringUtils.format(R.string.chat_live_course_start_time, courseTime));
            }
        }
    }

    /**
     * 设置分享web链接的相关数据
     *
     * @param linkBody          消息体
     * @param linkTextView      标题
     * @param linkContentView   内容
     * @param appSourceLayout   应用来源
     * @param ivVerifyView      验证逻辑为显示与当前应用相关的数据
     * @param tvVerifyView      验证逻辑为显示与当前应用相关的数据
     */
    private void setShareWebUrlInfo(ShareUrlBody linkBody, final TextView linkTextView, final TextView linkContentView,
                                    final LinearLayout appSourceLayout, final ImageView ivVerifyView, final TextView tvVerifyView) {
        linkTextView.setText(linkBody.getTitle());
        //如果取不到描述，就用网页链接做描述
        if(!TextUtils.isEmpty(linkBody.getBody()))
            linkContentView.setText(linkBody.getBody());
        else
            linkContentView.setText(linkBody.getUrl());
        // The source row and divider start hidden and reappear only when the app-key lookup or a
        // source name below supplies content.
        appSourceLayout.setVisibility(View.GONE);
        mChatLinkViewLine.setVisibility(View.GONE);
        final String appKey = linkBody.getAppKey();
        // The icon source is chosen in priority order: an existing local file, then a remote image
        // URL, then a table-style icon drawn into the text badge, and finally the bundled default
        // link image.
        if (linkBody.isFileExist()) {//本地文件
            mTvChatLinkIcon.setVisibility(View.GONE);
            mIvChatLinkIcon.setVisibility(View.VISIBLE);
            ImageLoadApi.setLocalImage(mIvChatLinkIcon.getContext(), linkBody.getLocalPath(), mIvChatLinkIcon, 0, R.drawable.common_image_link_normal);
        } else if (!StringUtils.isEmpty(linkBody.getImageUrl())) {//图片地址
            mTvChatLinkIcon.setVisibility(View.GONE);
            mIvChatLinkIcon.setVisibility(View.VISIBLE);
            ImageLoadApi.setRemoteImage(mIvChatLinkIcon.getContext(), linkBody.getImageUrl(), mIvChatLinkIcon, R.drawable.common_image_link_normal, 0);
        } else if (linkBody.getImageIcon() != null && !StringUtils.isEmpty(linkBody.getImageIcon().getId())) {//图标
            mTvChatLinkIcon.setVisibility(View.VISIBLE);
            mIvChatLinkIcon.setVisibility(View.GONE);
            UIUtil.setHbOfficeTableSquareIcon(mTvChatLinkIcon, linkBody.getImageIcon());
        } else {//默认链接
            mTvChatLinkIcon.setVisibility(View.GONE);
            mIvChatLinkIcon.setVisibility(View.VISIBLE);
            mIvChatLinkIcon.setImageResource(R.drawable.common_image_link_normal);
        }
        // An app key takes precedence even when a source name is also set, and its icon and name
        // come from the third-party record, not from the body.
        if (!StringUtils.isEmpty(appKey)) {//优先考虑appKey
            ThirdPartyManager.getInstance().getThirdParty(appKey, new HasArgCallBack<ThirdParty>() {
                @Override
                public void callback(ThirdParty thirdParty) {
                    // The record must carry the same app key that was requested; a null record or
                    // one with a different key hides the badge instead.
                    if (null != thirdParty && thirdParty.getAppKey().equals(appKey)) {
                        ImageLoadApi.setRemoteImage(ivVerifyView.getContext(), thirdParty.getIconRemoteUrl(), ivVerifyView, R.drawable.common_image_link_normal, 0);//显示应用图标
                        tvVerifyView.setText(thirdParty.getAppName());//然后显示应用名称
                        appSourceLayout.setVisibility(View.VISIBLE);
                        mChatLinkViewLine.setVisibility(View.VISIBLE);
                        tvVerifyView.setVisibility(View.VISIBLE);
                        ivVerifyView.setVisibility(View.VISIBLE);
                    } else {//应用来源不存在，隐藏badge
                        resetDefaultBadgeInfo(ivVerifyView, tvVerifyView);
                    }
                }
            });
        } else if (!StringUtils.isEmpty(linkBody.getSourceName())) {
            // Without an app key, the body's own source name and icon URL fill the source row.
            mChatLinkViewLine.setVisibility(View.VISIBLE);
            appSourceLayout.setVisibility(View.VISIBLE);
            ImageLoadApi.setRemoteImage(ivVerifyView.getContext(), linkBody.getSourceIconUrl(), ivVerifyView, 0, R.drawable.common_image_link_normal);
            tvVerifyView.setText(linkBody.getSourceName());
            tvVerifyView.setVisibility(View.VISIBLE);
            ivVerifyView.setVisibility(View.VISIBLE);
        } else {
            //如果没有appKey和sourceName，则重置为默认状态隐藏badge
            resetDefaultBadgeInfo(ivVerifyView, tvVerifyView);
        }
    }

    /**
     * Takes the icon view first and the name view second, and hides both along with the divider.
     * The source row layout itself is not touched here; setShareWebUrlInfo already hid it before
     * choosing a branch.
     */
    private void resetDefaultBadgeInfo(ImageView tvVerifyView, TextView ivVerifyView) {
        ivVerifyView.setVisibility(View.GONE);
        tvVerifyView.setVisibility(View.GONE);
        mChatLinkViewLine.setVisibility(View.GONE);
    }

    /**
     * The base handler runs first. Redraw then happens only for event codes 1 and 13 whose payload
     * is a Message with the bound message's id; any other payload type returns early.
     */
    @Override
    public void onMessageStatus(MessageEvent messageEvent) {
        super.onMessageStatus(messageEvent);
        if (1 == messageEvent.getEvent() || 13 == messageEvent.getEvent()) {
            Object obj = messageEvent.getObject();
            if (!(obj instanceof Message)) {
                return;
            }
            if (((Message) obj).getMessageId().equals(mMessage.getMessageId())) {
                setMessageInfo();
            }
        }
    }

    /**
     * After the base translate, the theme is applied to the title, subtitle and source-name text
     * and to both icon image views.
     */
    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mTvChatLinkTitle);
        Theme.translateTextView(mTvChatLinkContent);
        Theme.translateTextView(mTvChatLinkSourceName);
        Theme.translateView(mIvChatLinkIcon);
        Theme.translateView(mIvChatLinkSourceIcon);
    }
}
