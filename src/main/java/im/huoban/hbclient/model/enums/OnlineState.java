/*
 * Represents a user's presence with an int code and converts from the protocol's
 * CommonUserOnlineStatusType. value and valueOf map between constant and code, treating null and
 * unknown codes as OFFLINE. Each constant also carries a mutable blacklist flag with a chained
 * setter.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

public enum OnlineState {
    OFFLINE(0),// 离线
    MOBILE_PHONE(1), // 手机在线
    PC_LEAVE(2), // pc离开
    PC_ONLINE(3), // pc在线
    EXTERNAL(4), // 外部在线
    ;
    private int value;

    OnlineState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * int 型获得在线状态
     *
     * @param state
     * @return
     */
    public static int value(OnlineState state) {
        if (state == null) return OnlineState.OFFLINE.getValue();
        return state.getValue();
    }

    /**
     * 拿到在线状态
     *
     * @param value
     * @return
     */
    public static OnlineState valueOf(int value) {
        for (OnlineState type : OnlineState.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return OFFLINE;
    }

    /**
     * A null type throws NullPointerException in the switch; any protocol value not listed returns
     * OFFLINE after the switch.
     */
    public static OnlineState convert(CommonProtocol.CommonUserOnlineStatusType type) {

        switch (type) {
            case CommonUserOnlineStatusTypePCOnline:
                return PC_ONLINE;
            case CommonUserOnlineStatusTypePCLeave:
                return PC_LEAVE;
            case CommonUserOnlineStatusTypeMobileOnline:
                return MOBILE_PHONE;
            case CommonUserOnlineStatusTypeExternal:
                return EXTERNAL;
        }

        return OFFLINE;

    }




    /* 标记   -----------------------------------------------------*/

    /**
     * 是否是黑名单成员
     */
    private boolean isInBlackList;

    /* get/set -----------------------------------------------------*/

    public OnlineState setInBlackList(boolean isInBlackList) {
        // The flag is stored on the enum constant itself, which is a single shared instance per
        // value, so setting it through any reference changes what every holder of that constant
        // sees.
        this.isInBlackList = isInBlackList;
        // Returns the same constant, so a caller can write
        // OnlineState.valueOf(3).setInBlackList(true) as one expression.
        return this;
    }

    public boolean isInBlackList() {
        return isInBlackList;
    }

}
