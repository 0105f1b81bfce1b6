/*
 * Static shortcuts that read strings, arrays, colors, dimensions and drawables from the
 * application's resources, look up resource ids by name and build raw-resource URIs.
 */
package im.huoban.hblibrary.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ResourceUtils {
    /**
     * Throws so that the class cannot be instantiated, not even through reflection.
     */
    private ResourceUtils() {
        throw new AssertionError();
    }

    public static String getString(int idRes) {
        return AppUtils.getApp().getString(idRes);
    }

    public static String[] getStringArray(int idRes) {
        return AppUtils.getApp().getResources().getStringArray(idRes);
    }

    public static int getColor(int idRes) {
        return AppUtils.getApp().getResources().getColor(idRes);
    }

    public static float getDimension(int idRes) {
        return AppUtils.getApp().getResources().getDimension(idRes);
    }

    public static Drawable getDrawable(int idRes) {
        return AppUtils.getApp().getResources().getDrawable(idRes);
    }

    /**
     * Shortcuts for id and drawable lookups in this application's own package.
     */
    public static int getIdIdentifier(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDrawableIdentifier(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getIdentifier(String name, String defType) {
        return getIdentifier(name, defType, AppUtils.getContext().getPackageName());
    }

    /**
     * Resources.getIdentifier returns 0 when no resource matches the name, type and package.
     */
    public static int getIdentifier(String name, String defType, String defPackage) {
        return AppUtils.getContext().getResources().getIdentifier(name, defType, defPackage);
    }

    public static Uri getUri4Raw(String name) {
        return getUri4Raw(name, AppUtils.getContext().getPackageName());
    }

    public static Uri getUri4Raw(String name, String packageName) {
        return Uri.parse("android.resource://" + packageName + "/raw/" + name);
    }

}
