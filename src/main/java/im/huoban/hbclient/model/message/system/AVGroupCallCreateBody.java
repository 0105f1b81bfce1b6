/*
 * Announces that a group call was created, carrying the call type, a list of user ids, the
 * creator's name and the inherited channel name. These are mapped to and from
 * SocketBodyGroupCallCreate. The creator name also fills the conversation list text.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyGroupCallCreate;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AVGroupCallCreateBody extends AVCallBaseBody
{
    private CallType callType;
    private List<Integer> userIds;
    private String creatorName;

    public CallType getCallType()
    {
        return callType;
    }

    public void setCallType(CallType callType)
    {
        this.callType = callType;
    }

    public List<Integer> getUserIds()
    {
        return userIds;
    }

    public void setUserIds(List<Integer> userIds)
    {
        this.userIds = userIds;
    }

    public String getCreatorName()
    {
        return creatorName == null ? "" : creatorName;
    }

    public void setCreatorName(String creatorName)
    {
        this.creatorName = creatorName;
    }

    @Override
    public String getSocketBodyType()
    {
        return SocketBodyGroupCallCreate.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object)
    {
        SocketBodyGroupCallCreate socketBody = (SocketBodyGroupCallCreate) object;
        // Copies the ids into a new ArrayList, so the stored list is separate from the protobuf
        // message and can be changed locally.
        setUserIds(new ArrayList<>(socketBody.getUserIdsList()));
        setCallType(CallType.convert(socketBody.getCallType()));
        // Protobuf string getters return an empty string when the field is unset, so creatorName
        // is non-null after this call.
        setCreatorName(socketBody.getCreatorName());
        setChannelName(socketBody.getChannelName());
    }

    @Override
    public Object localBodyToSocketBody()
    {
        SocketBodyGroupCallCreate.Builder socketBody = SocketBodyGroupCallCreate.newBuilder();
        socketBody.setCallType(CallType.reverse(getCallType()));
        socketBody.setChannelName(getChannelName());
        socketBody.setCreatorName(getCreatorName());
        socketBody.addAllUserIds(getUserIds());
        // Returns the builder without building it.
        return socketBody;
    }

    @Override
    public String conversationListDescription()
    {
        // Reads the creatorName field directly rather than through getCreatorName, so the getter's
        // null-to-empty default is not applied here.
        return StringUtils.format(R.string.system_message_av_group_chat_create, creatorName);
    }
}
