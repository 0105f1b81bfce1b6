/*
 * Represents a notice that a non-friend member of this group was invited into another group chat,
 * and maps that one member to and from the SocketBodyGroupInviteMemberNotFriend protobuf message.
 * conversationListDescription formats live or normal group wording with the member name.
 * getSystemBodyStyle reuses that text and makes a four-character slice near its end clickable.
 * Both methods look up the group by the base conversation id on their own, so the live check must
 * give the same answer in each for the span offsets to fit the chosen string.
 */
package im.huoban.hbclient.model.message.system;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * 类说明：群聊内有非好友成员，被邀请加入其它群聊
 */
public class GroupInviteMemberNotFriendBody extends SystemBody {

    /**
     * Null when the received message had no member set.
     */
    private GroupMemberBodyItem member;

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
    }

    public GroupMemberBodyItem getMember() {
        return member;
    }

    @Override
    public String getSocketBodyType() {
        // The body type is the simple name of the generated protobuf class.
        return SocketProtocol.SocketBodyGroupInviteMemberNotFriend.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyGroupInviteMemberNotFriend socketBody = (SocketProtocol.SocketBodyGroupInviteMemberNotFriend) object;
        // hasMember keeps an absent member as null instead of an item with default id and name.
        if (socketBody.hasMember()) {
            GroupMemberBodyItem inviteFriend = new GroupMemberBodyItem();
            SocketProtocol.SocketBodyGroupMember member = socketBody.getMember();
            inviteFriend.setName(member.getName());
            inviteFriend.setMemberId(member.getUserId());
            setMember(inviteFriend);
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupInviteMemberNotFriend.Builder socketBody = SocketProtocol.SocketBodyGroupInviteMemberNotFriend.newBuilder();
        // Without a member, the builder is returned with no member field set.
        if (getMember() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder member = SocketProtocol.SocketBodyGroupMember.newBuilder();
            GroupMemberBodyItem inviteFriend = getMember();
            member.setName(inviteFriend.getName());
            member.setUserId(inviteFriend.getMemberId());
            socketBody.setMember(member);
        }
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        // A missing group falls back to the normal group string, the same choice
        // getSystemBodyStyle makes.
        Group group = GroupManager.getInstance().getGroup(getBaseConversationId());
        if (group != null && group.isLive()) {
            return String.format(ResourceUtils.getString(R.string.system_message_live_invite_member_not_friend), GroupManager.getInstance().checkGroupMemberName(getMember()));
        } else {
            return String.format(ResourceUtils.getString(R.string.system_message_group_invite_member_not_friend), GroupManager.getInstance().checkGroupMemberName(getMember()));

        }
    }

    @Override
    public SpannableString getSystemBodyStyle(View.OnClickListener listener) {
        String description = conversationListDescription();
        ClickableSpan span = getClickableSpan(listener, R.color.blue);
        SpannableString spannableString = new SpannableString(description);
        int start;
        int end;
        Group group = GroupManager.getInstance().getGroup(getBaseConversationId());
        // the clickable part sits at a fixed offset from the end of the localized text
        if (group != null && group.isLive()) {
            // In the live text the span runs from 21 to 17 characters before the end, four
            // characters; for a 50-character description that is indices 29 to 33.
            start = description.length() - 21;
            end = description.length() - 17;
        } else {
            // In the group text it sits one character further back, 22 to 18 from the end; a
            // 40-character description gives indices 18 to 22.
            start = description.length() - 22;
            end = description.length() - 18;
        }
        // setSpan throws IndexOutOfBoundsException when start is negative, so the description must
        // be at least 22 characters long, or 21 for a live group.
        spannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
