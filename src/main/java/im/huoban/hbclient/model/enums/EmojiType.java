package im.huoban.hbclient.model.enums;

/**
 * Where an emoji comes from: the server's normal set, the system (unicode) set or the WeChat-style
 * set. The value is what the emoji table stores.
 */
public enum EmojiType {
    NORMAL(0),
    SYSTEM(1),
    WECHAT(2),
    ;

    private final int value;

    EmojiType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown stored values read as NORMAL.
     */
    public static EmojiType create(int value) {
        for (EmojiType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NORMAL;
    }
}
