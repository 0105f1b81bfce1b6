/*
 * Converts a system message about invited people who did not join into a list of GroupMember
 * objects, converts it back, and turns it into display text. socketBodyToLocalBody fills the list
 * from the socket message and computes pinyin for each name. localBodyToSocketBody writes back
 * only the name and user id, so the pinyin fields are rebuilt on each decode.
 * conversationListDescription joins the aliases into one localized sentence, which
 * getSystemBodyStyle then styles with a clickable span.
 */
package im.huoban.hbclient.model.message.system;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.PinyinUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 群聊成员可见范围外的人入群
 SocketBodyGroupInviteMemberNotJoined
 */
public class GroupInviteMemberNotJoinedBody extends SystemBody {
    /**
     * Stays null on a fresh object when the incoming message has no members, because
     * socketBodyToLocalBody only assigns it when the count is above zero.
     */
    private List<GroupMember> member;

    public List<GroupMember> getMember() {
        return member;
    }

    public void setMember(List<GroupMember> member) {
        this.member = member;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupInviteMemberNotJoined.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyGroupInviteMemberNotJoined socketBodyGroupMemberGroupStatus = (SocketProtocol.SocketBodyGroupInviteMemberNotJoined)body;
        // With zero members the current list is left unchanged instead of being replaced by an
        // empty one, so the other methods null-check it.
        if (socketBodyGroupMemberGroupStatus.getMembersCount() > 0) {
            List<GroupMember> list = new ArrayList<>();

            for (SocketProtocol.SocketBodyGroupMember socketBodyGroupMember : socketBodyGroupMemberGroupStatus.getMembersList()) {
                GroupMember groupMember = new GroupMember();
                groupMember.setUserId(socketBodyGroupMember.getUserId());
                groupMember.setAlias(socketBodyGroupMember.getName());
                // Both pinyin forms come from the same wire name as the alias; they are not sent
                // back by localBodyToSocketBody.
                groupMember.setAliasPinyinFull(PinyinUtils.getFullLetter(socketBodyGroupMember.getName()));
                groupMember.setAliasPinyinInitial(PinyinUtils.getFirstLetterString(socketBodyGroupMember.getName()));
                list.add(groupMember);
            }
            setMember(list);
        }

    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupInviteMemberNotJoined.Builder builder = SocketProtocol.SocketBodyGroupInviteMemberNotJoined.newBuilder();

        if (getMember() != null) {
            for (GroupMember member : getMember()) {
                SocketProtocol.SocketBodyGroupMember.Builder groupMemberBuilder = SocketProtocol.SocketBodyGroupMember.newBuilder();
                groupMemberBuilder.setName(member.getAlias());
                groupMemberBuilder.setUserId(member.getUserId());

                builder.addMembers(groupMemberBuilder);
            }
        }
        // Returns the Builder itself rather than a built message.
        return builder;
    }

    @Override
    public String conversationListDescription() {
        StringBuilder memberNameBuilder = new StringBuilder();
        if (getMember() != null) {
            for (GroupMember member : getMember()) {
                memberNameBuilder.append(member.getAlias());
                // The separator is appended after every alias, so ["A", "B"] first becomes "A、B、".
                memberNameBuilder.append("、");
            }
        }
        if (memberNameBuilder.length() > 0) {
            // Removes the trailing separator, so "A、B、" becomes "A、B"; the length check avoids
            // deleting from an empty builder when there are no members.
            memberNameBuilder.deleteCharAt(memberNameBuilder.length() - 1);
        }
        return StringUtils.format(R.string.system_message_group_invite_member_not_joined, memberNameBuilder.toString());
    }

    @Override
    public SpannableString getSystemBodyStyle(final View.OnClickListener onClickListener) {
        String s = conversationListDescription();
        ClickableSpan targetSpan = getClickableSpan(onClickListener, R.color.blue);
        SpannableString text = new SpannableString(s);
        // Both offsets count back from the end of the formatted text, so the span tracks the fixed
        // ending of the resource string, not the names. For a 20-character result it covers
        // indices 14 to 17 (the end index is exclusive).
        text.setSpan(targetSpan, s.length()-6, s.length()-2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return text;
    }
}
