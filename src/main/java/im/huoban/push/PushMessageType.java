package im.huoban.push;

public enum PushMessageType {
    /**
     * Default type. It routes to the chat path and plays the normal ring.
     */
    Normal, // 普通消息
    /**
     * Routes to the fixed friend-request page and plays the add_friend_request ring.
     */
    AddFriendRequest  // 好友请求
}
