/*
 * Holds a system message that a live session's planned start time changed. It carries the new
 * timestamp, the member who changed it and a live version. The three fields are copied between the
 * SocketProtocol body and local fields, with the member optional on the wire. The
 * conversation-list text combines the member's display name with the timestamp formatted by
 * DateUtils.getLiveStartDateTime.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class LivePreStartTimestampUpdateBody extends SystemBody {

    /**
     * Stored and sent exactly as received, and passed unchanged to DateUtils.getLiveStartDateTime
     * for display.
     */
    private long preStartTimestamp;
    private GroupMemberBodyItem member;
    private long liveVersion;

    public long getPreStartTimestamp() {
        return preStartTimestamp;
    }

    public void setPreStartTimestamp(long preStartTimestamp) {
        this.preStartTimestamp = preStartTimestamp;
    }

    public GroupMemberBodyItem getMember() {
        return member;
    }

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
    }

    public long getLiveVersion() {
        return liveVersion;
    }

    public void setLiveVersion(long liveVersion) {
        this.liveVersion = liveVersion;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyLivePreStartTimestampUpdate.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyLivePreStartTimestampUpdate socketBodyLivePreStartTimestampUpdate = (SocketProtocol.SocketBodyLivePreStartTimestampUpdate) object;
        // The scalar fields are copied unconditionally, so unset wire values become 0; only the
        // member is guarded by hasMember.
        setPreStartTimestamp(socketBodyLivePreStartTimestampUpdate.getPreStartTimestamp());
        if(socketBodyLivePreStartTimestampUpdate.hasMember()){
            GroupMemberBodyItem member = new GroupMemberBodyItem();
            member.setMemberId(socketBodyLivePreStartTimestampUpdate.getMember().getUserId());
            member.setName(socketBodyLivePreStartTimestampUpdate.getMember().getName());
            setMember(member);
        }
        setLiveVersion(socketBodyLivePreStartTimestampUpdate.getLiveVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyLivePreStartTimestampUpdate.Builder socketBodyLivePreStartTimestampUpdate = SocketProtocol.SocketBodyLivePreStartTimestampUpdate.newBuilder();
        socketBodyLivePreStartTimestampUpdate.setPreStartTimestamp(getPreStartTimestamp());
        if(getMember() != null){
            SocketProtocol.SocketBodyGroupMember.Builder builder = SocketProtocol.SocketBodyGroupMember.newBuilder();
            builder.setUserId(getMember().getMemberId());
            builder.setName(getMember().getName());
            socketBodyLivePreStartTimestampUpdate.setMember(builder);
        }
        socketBodyLivePreStartTimestampUpdate.setLiveVersion(getLiveVersion());
        // Returned unbuilt, as a Builder.
        return socketBodyLivePreStartTimestampUpdate;
    }

    @Override
    public String conversationListDescription() {
        // The member, which is null when the wire body had none, goes through
        // GroupManager.checkGroupMemberName before formatting.
        String member = GroupManager.getInstance().checkGroupMemberName(getMember());
        // StringUtils.format receives the resource id directly, with the member name as the first
        // argument and the formatted start time as the second.
        return StringUtils.format(R.string.system_message_live_pre_start_timestamp_update, member, DateUtils.getLiveStartDateTime(getPreStartTimestamp()));
    }
}
