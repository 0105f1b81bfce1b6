package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * Notice that a friend request was accepted: who accepted it and when the request was sent.
 */
public class AcceptFriendRequestBody extends SystemBody {

    private int userId;
    private long requestTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyAcceptFriendRequest.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyAcceptFriendRequest body = (SocketProtocol.SocketBodyAcceptFriendRequest) socketBody;
        setUserId(body.getUserId());
        setRequestTime(body.getRequestTime());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyAcceptFriendRequest.Builder builder = SocketProtocol.SocketBodyAcceptFriendRequest.newBuilder();
        builder.setUserId(getUserId());
        builder.setRequestTime(getRequestTime());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        return ResourceUtils.getString(R.string.chat_you_are_friend);
    }
}
