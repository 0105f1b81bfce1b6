/*
 * Six font steps valued 0 to 5; create maps a stored value back to its step and falls back to
 * Normal otherwise.
 */
package im.huoban.theme;

public enum FontTheme {
    Small(0),
    Normal(1),
    Big1(2),
    Big2(3),
    Big3(4),
    Max(5);
    private int mValue;
    FontTheme(int value) {
        mValue = value;
    }
    public int getValue() {
        return mValue;
    }

    public static FontTheme create(int value) {
        for (FontTheme t: values()) {
            if (value == t.getValue()) {
                return t;
            }
        }
        return Normal;
    }




}
