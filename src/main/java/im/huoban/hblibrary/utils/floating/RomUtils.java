package im.huoban.hblibrary.utils.floating;

import android.os.Build;

import java.util.Locale;

/**
 * Tells which vendor's system the device runs, from its manufacturer and brand, for the
 * vendor-specific push and permission paths.
 */
public class RomUtils {

    private RomUtils() {
        throw new UnsupportedOperationException("can't instantiate RomUtils");
    }

    private static boolean is(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIsHuaweiRom() {
        return is("huawei", "honor");
    }

    public static boolean checkIsHonorRom() {
        return is("honor");
    }

    public static boolean checkIsMiuiRom() {
        return is("xiaomi", "redmi");
    }

    public static boolean checkIsMeizuRom() {
        return is("meizu");
    }

    public static boolean checkIsOppoRom() {
        return is("oppo", "realme");
    }

    public static boolean checkIsVivoRom() {
        return is("vivo");
    }

    public static boolean checkIsSmartisanRom() {
        return is("smartisan");
    }

    public static boolean checkIsOneplusRom() {
        return is("oneplus");
    }

    public static boolean checkIsSamsungRom() {
        return is("samsung");
    }
}
