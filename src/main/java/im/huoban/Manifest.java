/*
 * Holds the app's custom permission names as string constants, grouped in a nested class so they
 * read as Manifest.permission.NAME. The constants are final and need no instance, and the outer
 * class cannot be extended.
 */
package im.huoban;

public final class Manifest {

    /**
     * Each value is a compile-time constant String. Code that uses one gets the text copied in at
     * compile time, so changing a value means rebuilding those callers too.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "cn.sdyxq.app.permission.C2D_MESSAGE";
        public static final String MESSAGE = "cn.sdyxq.app.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "cn.sdyxq.app.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "cn.sdyxq.app.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "cn.sdyxq.app.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "cn.sdyxq.app.permission.PUSH_WRITE_PROVIDER";
        public static final String RECEIVE_MSG = "cn.sdyxq.app.permission.RECEIVE_MSG";
    }
}
