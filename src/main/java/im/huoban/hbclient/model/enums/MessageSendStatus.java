/*
 * Records a message's delivery state with an int code for storage; create maps a code back, and
 * any code outside 0 to 3 is treated as FAIL.
 */
package im.huoban.hbclient.model.enums;

import java.io.Serializable;

/**
 * 消息发送的状态, Fail : 发送消息失败  Receive ： 接受的消息 Success : 发送消息成功  Sending : 正在发送消息
 */
public enum MessageSendStatus implements Serializable {
    FAIL(0),
    RECEIVE(1),
    SUCCESS(2),
    SENDING(3);

    int value;

    MessageSendStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageSendStatus create(int value) {
        for (MessageSendStatus type : MessageSendStatus.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return FAIL;
    }
}
