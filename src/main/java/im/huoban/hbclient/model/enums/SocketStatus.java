package im.huoban.hbclient.model.enums;

/**
 * This enum has no numeric code or protocol mapping, unlike the other enums in this package.
 */
public enum SocketStatus {

    CONNECTED, // 已连接
    CONNECTING, // 连接中
    DISCONNECTED, // 已断开连接
}
