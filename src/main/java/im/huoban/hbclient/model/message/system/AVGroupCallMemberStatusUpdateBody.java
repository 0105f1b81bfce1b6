/*
 * Carries the member roster of a group call between its protobuf form and a local list of
 * AVChatUser records. socketBodyToLocalBody casts the incoming object, copies the channel name and
 * maps each CommonGroupCallMemberInfo through parse2Local. localBodyToSocketBody goes the other
 * way through parse2Socket and hands back an unbuilt builder. Both directions keep list order and
 * map call type and state through the CallType and CallState helpers.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.normal.AVChatUser;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonGroupCallMemberInfo;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyGroupCallMemberStatusUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊时, 告诉当前所有的通话成员的状态(主要是 它的 type, joinedTimestamp 等等)
 */
public class AVGroupCallMemberStatusUpdateBody extends CommonSystemBody {

    private String channelName;
    private List<AVChatUser> memberInfoList;

    public String getChannelName() {
        // Null comes back as an empty string, so the protobuf builder, whose string setters reject
        // null, always receives a value.
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public List<AVChatUser> getMemberInfoList() {
        return memberInfoList;
    }

    public void setMemberInfoList(List<AVChatUser> memberInfoList) {
        this.memberInfoList = memberInfoList;
    }

    @Override
    public String getSocketBodyType() {
        return SocketBodyGroupCallMemberStatusUpdate.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        // The cast assumes the caller dispatched on getSocketBodyType; any other object type
        // throws ClassCastException here.
        SocketBodyGroupCallMemberStatusUpdate socketBody = (SocketBodyGroupCallMemberStatusUpdate) o;
        this.setChannelName(socketBody.getChannelName());
        // Replaces the list with a freshly built one, so a list set earlier is discarded rather
        // than merged.
        this.setMemberInfoList(parse2Local(socketBody.getMemberInfoListList()));
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodyGroupCallMemberStatusUpdate.Builder builder = SocketBodyGroupCallMemberStatusUpdate.newBuilder();
        builder.setChannelName(this.getChannelName());
        // memberInfoList must be set before this call, because parse2Socket iterates it directly.
        builder.addAllMemberInfoList(parse2Socket(this.getMemberInfoList()));
        // Returns the builder rather than a built message, so the caller must finish it.
        return builder;
    }

    private List<AVChatUser> parse2Local(List<CommonGroupCallMemberInfo> socketList) {
        // An empty socket list yields an empty local list, never null.
        List<AVChatUser> memberInfoList = new ArrayList<>();
        for (CommonGroupCallMemberInfo socketMemberInfo : socketList) {
            AVChatUser memberInfo = new AVChatUser();
            memberInfo.setUserId(socketMemberInfo.getUserId());
            memberInfo.setInitiator(socketMemberInfo.getInitiator());
            memberInfo.setInviteTimestamp(socketMemberInfo.getInviteTimestamp());
            memberInfo.setJoinedTimestamp(socketMemberInfo.getJoinedTimestamp());
            // The protobuf call type and status become local enums here, and the status field
            // feeds CallState.
            memberInfo.setCallType(CallType.convert(socketMemberInfo.getCallType()));
            memberInfo.setCallState(CallState.convert(socketMemberInfo.getStatus()));
            memberInfoList.add(memberInfo);
        }
        return memberInfoList;
    }

    /**
     * Keeps the local order and writes every member field back, mapping CallState to its status
     * code.
     */
    private List<CommonGroupCallMemberInfo> parse2Socket(List<AVChatUser> localList) {
        List<CommonGroupCallMemberInfo> memberInfoList = new ArrayList<>();
        for (AVChatUser localMemberInfo : localList) {
            CommonGroupCallMemberInfo.Builder builder = CommonGroupCallMemberInfo.newBuilder();
            builder.setUserId(localMemberInfo.getUserId());
            builder.setInitiator(localMemberInfo.isInitiator());
            builder.setInviteTimestamp(localMemberInfo.getInviteTimestamp());
            builder.setCallType(CallType.reverse(localMemberInfo.getCallType()));
            builder.setJoinedTimestamp(localMemberInfo.getJoinedTimestamp());
            // Status goes in through setStatusValue as the integer from CallState.vaule, not as an
            // enum constant.
            builder.setStatusValue(CallState.vaule(localMemberInfo.getCallState()));
            memberInfoList.add(builder.build());
        }
        return memberInfoList;
    }
}
