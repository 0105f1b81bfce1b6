/*
 * Loads native-lib when the class initializes, then exposes its native sign call.
 */
package im.huoban.hblibrary.utils;

public class NativeUtils {
    static {
        System.loadLibrary("native-lib");
    }

    /**
     * 由 native 层计算签名
     */
    public native static String sign(String src);
}
