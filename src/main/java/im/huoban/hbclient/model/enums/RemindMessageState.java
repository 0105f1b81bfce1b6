/*
 * Describes which messages trigger a reminder (none, any, or template notices), with an int code
 * and a conversion from the protocol's CommonRemindMessageState. convert checks for null before
 * switching, so both null and unknown states fall back to NONE.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

public enum RemindMessageState {
    NONE(0),//无提醒
    ANY(1),//任意消息
    TEMPLET(2);//通知模板

    int value;

    RemindMessageState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RemindMessageState valueOf(int value) {
        for (RemindMessageState type : RemindMessageState.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return NONE;
    }

    public static RemindMessageState convert(CommonProtocol.CommonRemindMessageState state) {
        if (state == null) {
            return NONE;
        }
        // Only Any and Templet are mapped explicitly; every other state returns NONE.
        switch (state) {
            case CommonRemindMessageStateAny:
                return ANY;
            case CommonRemindMessageStateTemplet:
                return TEMPLET;
            default:
                return NONE;
        }
    }
}
