/*
 * Holds a system message about a group's owner changing. It converts that message between the
 * SocketProtocol group-set-owner body and local fields, and renders a one-line text for the
 * conversation list. socketBodyToLocalBody fills the old owner, new owner and version from a
 * decoded message. localBodyToSocketBody builds an unsent builder from the owner fields, and
 * conversationListDescription formats the localized template from those same fields. Each owner is
 * optional on the wire and stays null locally when absent.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class GroupSetOwnerBody extends SystemBody {

    private GroupMemberBodyItem oldOwner;
    private GroupMemberBodyItem newOwner;
    private long version;

    public GroupMemberBodyItem getOldOwner() {
        return oldOwner;
    }

    public void setOldOwner(GroupMemberBodyItem oldOwner) {
        this.oldOwner = oldOwner;
    }

    public GroupMemberBodyItem getNewOwner() {
        return newOwner;
    }

    public void setNewOwner(GroupMemberBodyItem newOwner) {
        this.newOwner = newOwner;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getSocketBodyType() {
        // The simple class name of the generated protocol type serves as the type key, so renaming
        // that generated class changes the key.
        return SocketProtocol.SocketBodyGroupSetOwner.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyGroupSetOwner socketBodyGroupSetOwner = (SocketProtocol.SocketBodyGroupSetOwner) object;
        // hasOldOwner guards the copy. A message without an old owner leaves the field as it was
        // (null on a fresh instance) instead of creating an item filled with default protobuf
        // values.
        if(socketBodyGroupSetOwner.hasOldOwner()){
            GroupMemberBodyItem oldOwner = new GroupMemberBodyItem();
            oldOwner.setMemberId(socketBodyGroupSetOwner.getOldOwner().getUserId());
            oldOwner.setName(socketBodyGroupSetOwner.getOldOwner().getName());
            setOldOwner(oldOwner);
        }
        if(socketBodyGroupSetOwner.hasNewOwner()){
            GroupMemberBodyItem newOwner = new GroupMemberBodyItem();
            newOwner.setMemberId(socketBodyGroupSetOwner.getNewOwner().getUserId());
            newOwner.setName(socketBodyGroupSetOwner.getNewOwner().getName());
            setNewOwner(newOwner);
        }
        // version is a plain scalar and is copied with no presence check, so an unset wire value
        // reads as 0.
        setVersion(socketBodyGroupSetOwner.getVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupSetOwner.Builder socketBodyGroupSetOwner = SocketProtocol.SocketBodyGroupSetOwner.newBuilder();
        if(getOldOwner() != null){
            SocketProtocol.SocketBodyGroupMember.Builder socketBodyGroupMember = SocketProtocol.SocketBodyGroupMember.newBuilder();
            socketBodyGroupMember.setName(getOldOwner().getName());
            socketBodyGroupMember.setUserId(getOldOwner().getMemberId());
            socketBodyGroupSetOwner.setOldOwner(socketBodyGroupMember);
        }
        if(getNewOwner() != null){
            SocketProtocol.SocketBodyGroupMember.Builder socketBodyGroupMember = SocketProtocol.SocketBodyGroupMember.newBuilder();
            socketBodyGroupMember.setName(getNewOwner().getName());
            socketBodyGroupMember.setUserId(getNewOwner().getMemberId());
            socketBodyGroupSetOwner.setNewOwner(socketBodyGroupMember);
        }
        // The builder is returned unbuilt: callers receive a SocketBodyGroupSetOwner.Builder, not
        // a finished message.
        return socketBodyGroupSetOwner;
    }

    @Override
    public String conversationListDescription() {
        // A missing old owner becomes an empty string in the first placeholder. The new owner,
        // even when null, is passed to GroupManager.checkGroupMemberName to produce the second
        // placeholder.
        return String.format(ResourceUtils.getString(R.string.system_message_group_set_owner), (getOldOwner() == null ? "" : getOldOwner().getName()), GroupManager.getInstance().checkGroupMemberName(getNewOwner()));
    }

}
