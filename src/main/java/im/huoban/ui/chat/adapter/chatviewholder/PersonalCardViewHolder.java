/*
 * Renders a card message that shares either a user (a personal or robot card) or a group. For
 * private chats the constructor restyles the click area and the card bubble, choosing drawables by
 * side, and recolors the name and the divider. setMessageInfo branches on the body's class to set
 * the hint label, the name and the avatar. It takes the avatar from a locally known contact or
 * group when there is one, and otherwise from a URL built by ServerConfig from the id with 0L as
 * the second argument. translate themes the avatar and the name after the base class.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.message.normal.GroupCardBody;
import im.huoban.hbclient.model.message.normal.PersonalCardBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.image.CircleImageView;

/**
 * 个人名片ViewHolder
 */

public class PersonalCardViewHolder extends ChatViewHolder{
    @BindView(R.id.iv_chat_personal_card_header)
    CircleImageView mIvChatPersonalCardHeader;
    @BindView(R.id.tv_chat_personal_card_name)
    TextView mTvChatPersonalCardName;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.rl_personal_card)
    RelativeLayout rlPersonalCard;

    public  PersonalCardViewHolder(View itemView, boolean isLeft, boolean showAvatar, boolean isPrivate) {
        super(itemView, isLeft, showAvatar, isPrivate);
        // Side and privacy are fixed per holder, so this styling is applied once here and not on
        // every bind; non-private holders keep the layout's own backgrounds and colors.
        if (isPrivate) {
            if (isLeft) {
                mClickView.setBackgroundResource(R.drawable.selector_private_chat_pop_from);
                rlPersonalCard.setBackgroundResource(R.drawable.secret_np_message_bubble_left_normal);
            } else {
                mClickView.setBackgroundResource(R.drawable.selector_private_chat_pop_to);
                rlPersonalCard.setBackgroundResource(R.drawable.secret_np_message_bubble_blue_right_normal);
            }
            mTvChatPersonalCardName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
            viewLine.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_333333));
        }
    }

    @Override
    public void setMessageInfo() {

        // The body may be either card type. A body of any other class sets nothing, so the views
        // keep whatever a recycled holder last showed.
        if(mMessage.getMessageBody() instanceof PersonalCardBody){
            PersonalCardBody personalCardBody = (PersonalCardBody) mMessage.getMessageBody();
            //设置机器人名片/个人名片 Text
            int id = personalCardBody.getUserId();

            mTvChatPersonalCardName.setText(personalCardBody.getName());

            // Every user type other than CommonUserTypeNormalUser gets the robot-card hint.
            if (personalCardBody.getType() == CommonProtocol.CommonUserType.CommonUserTypeNormalUser) {
                mTvHint.setText(R.string.chat_personal_card);
            } else {
                mTvHint.setText(R.string.chat_robot_card);
            }
            // If ContactManager knows the contact, its thumbnail URL is used; otherwise the URL is
            // built from the user id alone.
            Contact contact = ContactManager.getInstance().getContact(id);
            if(contact != null){
                ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), mIvChatPersonalCardHeader);
            } else {
                ImageLoadApi.setSingleAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(id, 0L), mIvChatPersonalCardHeader);
            }

            //设置名片名
            mTvChatPersonalCardName.setText(personalCardBody.getName());
        } else if(mMessage.getMessageBody() instanceof GroupCardBody){
            GroupCardBody groupCardBody = (GroupCardBody) mMessage.getMessageBody();
            // Private groups and ordinary groups get different hint strings; the name and avatar
            // logic below is the same for both.
            if(groupCardBody.isPrivate()) {
                mTvHint.setText(R.string.chat_private_group_card);
            } else {
                mTvHint.setText(R.string.chat_group_card);
            }

            mTvChatPersonalCardName.setText(groupCardBody.getGroupName());
            Group group = GroupManager.getInstance().getGroup(groupCardBody.getGroupId());
            // Same fallback as the contact branch: the cached group's avatar if GroupManager has
            // the group, otherwise a server-built URL for the group id.
            String avatarUrl = group != null ? group.getAvatarUrl() : ServerConfig.getInstance().getGroupAvatarUrl(groupCardBody.getGroupId(), 0L);
            // The default group avatar is passed for both drawable arguments, so group cards show
            // it instead of the music or user placeholder.
            ImageLoadApi.setRemoteImage(AppUtils.getApp(), avatarUrl, mIvChatPersonalCardHeader, R.drawable.common_default_avatar_group_normal, R.drawable.common_default_avatar_group_normal);
        }
    }

    @Override
    public void translate() {
        // Only the avatar and the name are themed here; the hint, the divider and the private-chat
        // colors set in the constructor are left as they are.
        super.translate();
        Theme.translateView(mIvChatPersonalCardHeader);
        Theme.translateTextView(mTvChatPersonalCardName);
    }
}
