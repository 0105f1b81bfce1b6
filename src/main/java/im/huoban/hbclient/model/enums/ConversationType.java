/*
 * Numbers the conversation kinds from 0 to 5 so they can be stored as integers.
 */
package im.huoban.hbclient.model.enums;

import java.io.Serializable;

public enum ConversationType implements Serializable
{
    //(0:未定义、1单聊、2群聊、3单聊私有云、4群聊私有云、5频道)
    UNDEFINED(0),
    SINGLE(1),
    GROUP(2),
    PRIVATE_SINGLE(3),
    PRIVATE_GROUP(4),
    CHANNEL(5);

    int value;

    ConversationType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * An unknown code falls back to SINGLE, not UNDEFINED, so a stored 9 reads back as a single
     * chat.
     */
    public static ConversationType create(int value)
    {
        for (ConversationType type : values())
        {
            if (type.getValue() == value) {
                return type;
            }
        }
        return SINGLE;
    }
}
