package im.huoban.hblibrary.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

/**
 * Holds the Application for code that has no context of its own, and answers questions about
 * the running app.
 */
public class AppUtils {
    private static Application sApplication;

    private AppUtils() {
        throw new UnsupportedOperationException("can't instantiate AppUtils");
    }

    /**
     * Called once from Application.onCreate, before anything asks for getApp or getContext.
     */
    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApp() {
        if (sApplication == null) {
            throw new IllegalStateException("AppUtils.init has not been called");
        }
        return sApplication;
    }

    public static Context getContext() {
        return getApp().getApplicationContext();
    }

    /**
     * Ids from the server and the database start at 1; 0 and -1 mean "none".
     */
    public static boolean isValidId(long id) {
        return id > 0;
    }

    /**
     * Text ids (such as company ids) are valid when not blank and, if numeric, above 0.
     */
    public static boolean isValidId(String id) {
        if (StringUtils.isBlank(id)) {
            return false;
        }
        try {
            return Long.parseLong(id.trim()) > 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * The application's label, or "" when it can't be read.
     */
    public static String getAppName() {
        Context context = getContext();
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = info.loadLabel(pm);
            return label == null ? "" : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName() {
        Context context = getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether a service of this class name is running in any of this app's processes.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || className == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Name of the process this code runs in, e.g. the package name for the main process.
     */
    public static String getCurrentProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (!StringUtils.isEmpty(name)) {
                return name;
            }
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return context.getPackageName();
    }
}
