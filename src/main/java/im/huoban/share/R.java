package im.huoban.share;

/**
 * api 自带的资源文件
 */
public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0f00a9;

        private string() {
        }
    }
}
