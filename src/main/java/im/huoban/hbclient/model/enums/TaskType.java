/*
 * Tags a message as ordinary, task or group related, with codes 0, 1 and 2. value and valueOf
 * convert to and from the int form, and convert reads CommonTaskType. Null and unknown inputs map
 * to None on every path.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

/**
 * 消息是否与直播相关，None 指的是普通聊天，Task指的是跟直播相关 category	number int 0-none 普通 1-task 直播消息
 */
public enum TaskType {
    None(0), Task(1),Group(2);

    int value;

    TaskType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static int value(TaskType type) {
        if (type == null) return TaskType.None.getValue();
        return type.getValue();
    }

    public static TaskType valueOf(int value) {
        for (TaskType type : TaskType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return None;
    }

    public static TaskType convert(CommonProtocol.CommonTaskType type) {
        if (type == null) {
            return None;
        }
        switch (type) {
            // UNRECOGNIZED shares the None branch, so a task number this enum does not define is
            // read as an ordinary message.
            case UNRECOGNIZED:
            case CommonTaskTypeNone:
                return None;
            case CommonTaskTypeTask:
                return Task;
            case CommonTaskTypeGroup:
                return Group;
        }

        return None;

    }
}
