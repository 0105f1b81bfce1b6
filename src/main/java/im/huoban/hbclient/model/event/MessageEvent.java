/*
 * Bus event for message traffic such as receiving, sending, revoking, clearing, read state and red
 * packets, with the related data as the payload. The codes are plain integers, not bit flags, and
 * they skip 4 and 5. Under BaseEvent's bitwise match, event 3 would also match a mark of 1 or 2,
 * and MESSAGE_RECEIVE, being 0, matches no mark, so compare getEvent with == to tell codes apart
 * exactly.
 */
package im.huoban.hbclient.model.event;

public class MessageEvent extends BaseEvent {

    public static final int MESSAGE_RECEIVE = 0;

    public static final int MESSAGE_WILL_SEND = 1;

    public static final int MESSAGE_DID_SEND = 2;

    public static final int OFFLINE_MESSAGE_LOAD_SUCCESS = 3;

    public static final int MESSAGE_REVOKE = 6;

    public static final int MESSAGE_REVOKE_ERROR = 7;

    public static final int MESSAGE_FORWARD_SUCCESS = 8;

    public static final int MESSAGE_UNREAD_CHANGE = 9;

    public static final int MESSAGE_CLEAR = 10;

    public static final int MESSAGE_REDPACKET_RECEIVE = 11;

    /**
     * Codes 12 to 17 mirror the codes above for private messages.
     */
    public static final int PRIVATE_MESSAGE_RECEIVE = 12;//私人消息接收

    public static final int PRIVATE_MESSAGE_WILL_SEND = 13;//私人消息发送

    public static final int PRIVATE_MESSAGE_DID_SEND = 14;//私人消息发送成功

    public static final int PRIVATE_MESSAGE_REVOKE = 15;//撤回私人消息

    public static final int PRIVATE_MESSAGE_REVOKE_ERROR = 16;//撤回私人消息失败

    public static final int PRIVATE_MESSAGE_CLEAR = 17; // 信息清理

    public static final int DELETE_MESSAGE = 18;

    public static final int SOCKET_MESSAGE_ME_READ = 19;

    public static final int GROUP_TOP_MESSAGE_CHANGE = 20;

    public static final int LOCAL_NOT_FOUND_MESSAGE_UPDATE = 21;

    public static final int ADD_FRIEND_REQUEST_SOUND = 22;  // 好友请求提示音

    public static final int SOCKET_GIFT_REDPACKET_GRAB_MESSAGE = 23; // 礼物红包抢完

    public static final int SOCKET_COIN_REDPACKET_GRAB_MESSAGE = 24; // 货币红包全被领取

    public static final int SEND_SCRIPT_EVENT_CHANGE = 25; //发布话术

    /**
     * The only constructor takes a payload, which may be null, and match(mark, object) then treats
     * a null payload as matching any object.
     */
    public MessageEvent(int event, Object message) {
        super(event, message);
    }
}
