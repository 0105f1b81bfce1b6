/*
 * Holds the system notice that an admin removed members from the group. member is shown as the one
 * who acted, members are those removed, and admins is a further list. socketBodyToLocalBody copies
 * user id and name from each protobuf entry, and localBodyToSocketBody rebuilds a builder from
 * whichever fields are set. conversationListDescription names the actor, then either the current
 * user as "you" or the joined names of everyone removed.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAdminDeleteMembersBody extends SystemBody {

    private GroupMemberBodyItem member;
    private List<GroupMemberBodyItem> members;
    private List<GroupMemberBodyItem> admins;

    public GroupMemberBodyItem getMember() {
        return member;
    }

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
    }

    public List<GroupMemberBodyItem> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberBodyItem> members) {
        this.members = members;
    }

    public List<GroupMemberBodyItem> getAdmins() {
        return admins;
    }

    public void setAdmins(List<GroupMemberBodyItem> admins) {
        this.admins = admins;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupAdminDeleteMembers.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyGroupAdminDeleteMembers m = (SocketProtocol.SocketBodyGroupAdminDeleteMembers) socketBody;

        // The lists are set only when the message carries entries, so an empty list on the wire
        // leaves the field null rather than empty. Readers must null-check, as the methods below
        // do.
        if (m.getMembersList() != null && m.getMembersList().size() > 0) {
            List<GroupMemberBodyItem> items = new ArrayList<>();
            for (SocketProtocol.SocketBodyGroupMember mem : m.getMembersList()) {
                GroupMemberBodyItem i = new GroupMemberBodyItem();
                i.setMemberId(mem.getUserId());
                i.setName(mem.getName());
                items.add(i);
            }
            setMembers(items);
        }

        if (m.getAdminsList() != null && m.getAdminsList().size() > 0) {
            List<GroupMemberBodyItem> items = new ArrayList<>();
            for (SocketProtocol.SocketBodyGroupMember mem : m.getAdminsList()) {
                GroupMemberBodyItem i = new GroupMemberBodyItem();
                i.setMemberId(mem.getUserId());
                i.setName(mem.getName());
                items.add(i);
            }
            setAdmins(items);
        }

        // A protobuf getter for an unset message field returns the default instance, so member is
        // filled here, with a default id and an empty name, even when the message has none.
        if (m.getMember() != null) {
            GroupMemberBodyItem i = new GroupMemberBodyItem();
            i.setMemberId(m.getMember().getUserId());
            i.setName(m.getMember().getName());
            setMember(i);
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupAdminDeleteMembers.Builder body = SocketProtocol.SocketBodyGroupAdminDeleteMembers.newBuilder();

        // Each block writes a field only if it is present, so null lists and a null member leave
        // that field unset in the builder.
        if (getMembers() != null && getMembers().size() > 0) {
            for (GroupMemberBodyItem rm : getMembers()) {
                SocketProtocol.SocketBodyGroupMember.Builder mem = SocketProtocol.SocketBodyGroupMember.newBuilder();
                mem.setUserId(rm.getMemberId());
                mem.setName(rm.getName());
                body.addMembers(mem);
            }
        }

        if (getAdmins() != null && getAdmins().size() > 0) {
            for (GroupMemberBodyItem rm : getAdmins()) {
                SocketProtocol.SocketBodyGroupMember.Builder mem = SocketProtocol.SocketBodyGroupMember.newBuilder();
                mem.setUserId(rm.getMemberId());
                mem.setName(rm.getName());
                body.addAdmins(mem);
            }
        }

        // The acting member is written as a single message field, separate from the removed and
        // admin lists.
        if (getMember() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder mem = SocketProtocol.SocketBodyGroupMember.newBuilder();
            mem.setUserId(getMember().getMemberId());
            mem.setName(getMember().getName());
            body.setMember(mem);
        }
        return body;
    }

    @Override
    public String conversationListDescription() {
        String str = ResourceUtils.getString(R.string.system_message_group_delete_members);

        // The actor's name is resolved from member, which is null when this body was neither
        // converted nor given a member.
        String actionUser = GroupManager.getInstance().checkGroupMemberName(getMember());
        // This stays empty when members is null, so the resource's second placeholder becomes an
        // empty string.
        String deletedUser = "";

        if (getMembers() != null) {
            boolean isYou = false;
            // If the current user is anywhere in the removed list, only the "you" string is shown
            // and the other names are dropped. For example, removed ids 5 and 9 with my id 9 give
            // "you", while with my id 3 both names are listed.
            int myId = Account.getInstance().getUserId();
            for (GroupMemberBodyItem m : getMembers()) {
                if (m.getMemberId() == myId) {
                    isYou = true;
                }
            }
            if(isYou){
                deletedUser = AppUtils.getApp().getString(R.string.you);
            }else{
                deletedUser = GroupManager.getInstance().checkGroupMemberNames(getMembers());
            }
        }

        // The resource takes the actor's name first and the removed names second.
        return String.format(str, actionUser, deletedUser);
    }

}
