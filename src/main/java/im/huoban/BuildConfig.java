package im.huoban;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.sdyxq.app";
    public static final String BUILD_TYPE = "release";
    public static final String SCHEME = "cn.sdyxq.app";
    public static final int VERSION_CODE = 949;
    public static final String VERSION_NAME = "1.23.1";
    public static final String HONOR_PUSH_APP_ID = "YOUR_HONOR_PUSH_APP_ID";
}
