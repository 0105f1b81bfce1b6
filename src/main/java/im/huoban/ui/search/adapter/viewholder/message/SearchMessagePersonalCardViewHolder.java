/*
 * Shows a search result for a shared card message, which is either a personal card or a group
 * card. setData runs the base binding first and then fills the shared avatar, name and hint views
 * from whichever body type the message carries. A personal card's avatar comes from the cached
 * contact when one exists, and otherwise from a server URL built from the user id. translate
 * applies the theme to the same three views after the base views.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.GroupCardBody;
import im.huoban.hbclient.model.message.normal.PersonalCardBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.search.SearchFormatTextView;

/**
 * 个人名片
 */
public class SearchMessagePersonalCardViewHolder extends SearchMessageBaseViewHolder {

    /**
     * One avatar view serves both card kinds: it shows a user avatar for personal cards and a
     * group avatar for group cards.
     */
    @BindView(R.id.iv_chat_personal_card_header)
    CircleImageView mIvChatPersonalCardHeader;
    @BindView(R.id.tv_chat_personal_card_name)
    SearchFormatTextView mTvChatPersonalCardName;
    @BindView(R.id.tv_hint)
    TextView mTvHint;

    public SearchMessagePersonalCardViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Only PersonalCardBody and GroupCardBody are handled here. For any other body, only
     * super.setData touches the views, so this holder's own views are left as they were.
     */
    @Override
    public void setData(Message message, String searchContent) {
        super.setData(message, searchContent);
        if (message.getMessageBody() instanceof PersonalCardBody) {
            PersonalCardBody messageBody = (PersonalCardBody) message.getMessageBody();
            int userId = messageBody.getUserId();
            mTvChatPersonalCardName.setText(messageBody.getName(), searchContent, false);
            // Only CommonUserTypeNormalUser gets the personal card hint. Every other user type,
            // such as a bot account, falls to the robot card hint.
            if (messageBody.getType() == CommonProtocol.CommonUserType.CommonUserTypeNormalUser) {
                mTvHint.setText(R.string.chat_personal_card);
            } else {
                mTvHint.setText(R.string.chat_robot_card);
            }
            // The cached contact's thumbnail URL is preferred. When ContactManager has no entry
            // for userId, the URL is built from ServerConfig with userId and a 0L second argument.
            Contact contact = ContactManager.getInstance().getContact(userId);
            if (contact != null) {
                ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), mIvChatPersonalCardHeader);
            } else {
                ImageLoadApi.setSingleAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(userId, 0L), mIvChatPersonalCardHeader);
            }

            mTvChatPersonalCardName.setText(messageBody.getName(), searchContent, false);
        } else if (message.getMessageBody() instanceof GroupCardBody) {
            GroupCardBody messageBody = (GroupCardBody) message.getMessageBody();
            // The hint tells private groups apart from ordinary ones. The name and avatar are set
            // the same way for both.
            if (messageBody.isPrivate()) {
                mTvHint.setText(R.string.chat_private_group_card);
            } else {
                mTvHint.setText(R.string.chat_group_card);
            }
            mTvChatPersonalCardName.setText(messageBody.getGroupName(), searchContent, false);
            //设置群头像
            ImageLoadApi.setRemoteImage(AppUtils.getApp(), ServerConfig.getInstance().getGroupAvatarUrl(messageBody.getGroupId(), 0L), mIvChatPersonalCardHeader,
                    R.drawable.common_default_avatar_group_normal, R.drawable.common_default_avatar_group_normal);
        }
    }

    /**
     * The base views are themed first, then the name, hint and avatar views.
     */
    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mTvChatPersonalCardName);
        Theme.translateTextView(mTvHint);
        Theme.translateView(mIvChatPersonalCardHeader);
    }


}
