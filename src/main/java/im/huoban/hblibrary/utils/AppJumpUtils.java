package im.huoban.hblibrary.utils;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed apps that can take the user on to another place, such as map apps for a
 * location.
 */
public class AppJumpUtils {
    public static final String PACKAGE_AMAP = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PACKAGE_TENCENT_MAP = "com.tencent.map";

    private static final String[] LOCATION_APPS = {PACKAGE_AMAP, PACKAGE_BAIDU_MAP, PACKAGE_TENCENT_MAP};

    private AppJumpUtils() {
        throw new UnsupportedOperationException("can't instantiate AppJumpUtils");
    }

    /**
     * The packages of the map apps that are installed, in the order AMap, Baidu, Tencent.
     */
    public static List<String> getLocationAppInfo(PackageManager packageManager) {
        List<String> installed = new ArrayList<>();
        for (String packageName : LOCATION_APPS) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                installed.add(packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return installed;
    }
}
