/*
 * Lets a host activity find installed apps that handle the share and login intent actions, launch
 * one of them with an explicit component, and receive login outcomes. The builder checks the
 * activity and app id; later calls use the activity for package queries and sharing, and the app
 * id for stamping requests. getInstalledAppList and getInstalledLoginAppList query the package
 * manager and filter candidates, while sendReq and login take one chosen InstalledInfo and start
 * it for a result. login stores the listener, and the host must forward onActivityResult to
 * handleResultData so that listener is called.
 */
package im.huoban.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import im.huoban.auth.AuthUserInfo;
import im.huoban.auth.LoginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 对外接口Api
 */
public class Api {

    /**
     * Package name that getPublicIMAppInfo looks for among the share-capable apps.
     */
    public static final String PUBLIC_PACKAGE_NAME = "cn.sdyxq.app";


    /**
     * A null activity or appId makes the constructor throw HBException, which is unchecked, so no
     * throws clause is needed here.
     */
    public static Api builder(Activity activity, String appId) {
        return new Api(activity, appId);
    }
    /**
     * The message of the thrown exception is PARAM_ERROR's text.
     */
    private Api(Activity activity,String appId) throws HBException {
        if(activity == null || appId == null) {
            throw new HBException(ErrorCode.PARAM_ERROR.getErrorInfo());
        }
        this.activity = activity;
        this.appId = appId;
    }


    /**
     * 是否安装HB APP
     */
    public boolean isInstalledApp() {
        List<InstalledInfo> list = getInstalledAppList();
        // True as soon as one non-system app with a usable label, icon and entry activity answers
        // ACTION_SHARE.
        return list.size() > 0;
    }


    /**
     * 获得公开版本HB APP
     */
    public InstalledInfo getPublicIMAppInfo() {
        List<InstalledInfo> list = getInstalledAppList();
        // Returns the first matching entry, or null when only other packages, or none, handle
        // ACTION_SHARE.
        for (InstalledInfo i : list) {
            if (i != null && PUBLIC_PACKAGE_NAME.equals(i.getPackageName())) {
                return i;
            }
        }
        return null;
    }
    /**
     * 获得已安装的HB APP 列表
     * @return InstalledInfo 列表
     */
    public List<InstalledInfo> getInstalledAppList() {
        // The intent is implicit and used only for the query; the result lists every activity
        // declaring ACTION_SHARE.
        Intent targetIntent = new Intent(ACTION_SHARE);
        //通过queryIntentActivities获取ResolveInfo对象
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(targetIntent, 0);
        List<InstalledInfo> list = new ArrayList<>();
        // The returned list is never null; when nothing matches it is empty.
        if (resInfos != null) {
            for (ResolveInfo i : resInfos) {
                if (i != null && i.activityInfo != null && i.activityInfo.applicationInfo != null) {
                    ApplicationInfo info = i.activityInfo.applicationInfo;
                    // An entry is skipped when its FLAG_SYSTEM bit is set.
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {//排除系统应用
                        String packageName = info.packageName;//应用包名
                        String label = info.loadLabel(activity.getPackageManager()).toString();//应用标签
                        String activityName = i.activityInfo.name;//入口
                        Drawable icon = info.loadIcon(activity.getPackageManager());
                        // An entry is kept only when all four pieces are present, because
                        // InstalledInfo is later used to build an explicit ComponentName.
                        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)
                                && !TextUtils.isEmpty(activityName) && icon != null) {
                            list.add(new InstalledInfo(label, icon, packageName, activityName));
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获得已安装的HB 登录应用列表
     * @return InstalledInfo 列表
     */
    public List<InstalledInfo> getInstalledLoginAppList() {
        // Same filtering as getInstalledAppList, but the query targets ACTION_LOGIN handlers.
        Intent targetIntent = new Intent(ACTION_LOGIN);
        //通过queryIntentActivities获取ResolveInfo对象
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(targetIntent, 0);
        List<InstalledInfo> list = new ArrayList<>();
        if (resInfos != null) {
            for (ResolveInfo i : resInfos) {
                if (i != null && i.activityInfo != null && i.activityInfo.applicationInfo != null) {
                    ApplicationInfo info = i.activityInfo.applicationInfo;
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {//排除系统应用
                        String packageName = info.packageName;//应用包名
                        String label = info.loadLabel(activity.getPackageManager()).toString();//应用标签
                        String activityName = i.activityInfo.name;//入口
                        Drawable icon = info.loadIcon(activity.getPackageManager());
                        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)
                                && !TextUtils.isEmpty(activityName) && icon != null) {
                            list.add(new InstalledInfo(label, icon, packageName, activityName));
                        }
                    }
                }
            }
        }
        return list;
    }


    public void sendReq(SendMessage.Req req, InstalledInfo installedInfo) throws HBException {
        // setAppId is package-private, so the app id on a Req is set here from the value given to
        // the builder.
        req.setAppId(appId);

        // Errors while launching are caught and printed inside open; the caller gets no exception
        // and no callback.
        open(req, installedInfo);
    }
    /**
     * The passed activity, not the stored one, launches the intent, so that activity's
     * onActivityResult receives the result.
     */
    public void login(Activity activity, InstalledInfo installedInfo, LoginListener listener) {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_LOGIN);
            intent.putExtra(EXTRA_APP_ID, appId);
            // The caller's own package name is sent so the target app can tell who asked.
            intent.putExtra(EXTRA_BUNDLE_ID, activity.getPackageName());
            intent.setComponent(new ComponentName(installedInfo.getPackageName(), installedInfo.getActivityName()));
            activity.startActivityForResult(intent, LOGIN_RESULT_CODE);
            // The listener is stored only after the launch returns; if launching throws, the
            // listener gets onError(-1) and is not stored.
            this.loginListener = listener;
        }catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(ErrorCode.COMMON_ERROR.getCode());
            }
        }
    }
    private void open(SendMessage.Req req, InstalledInfo installedInfo) {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_SHARE);
            // The Req travels as a Serializable extra under the REQ key, so everything it
            // references must be Serializable.
            intent.putExtra(REQ, req);
            intent.setComponent(new ComponentName(installedInfo.getPackageName(), installedInfo.getActivityName()));
            activity.startActivityForResult(intent, SHARE_RESULT_CODE);

        }catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Used for package manager queries and share launches; set once in the constructor.
     */
    private Activity activity;
    private String appId;

    /**
     * Written by login and read by handleResultData; it holds the last listener passed in.
     */
    private LoginListener loginListener;


    /**
     * Intent extra keys; REQ carries the serialized Req in share intents.
     */
    public static final String RES = "RES";
    public static final String REQ = "REQ";

    /**
     * Both actions serve as the query filter and as the action of the launched intent, so a target
     * app must declare activities for them.
     */
    public static final String ACTION_SHARE = "im.huoban.intent.action.ACTION_SHARE";
    public static final String ACTION_LOGIN = "im.huoban.intent.action.ACTION_LOGIN";

    /**
     * Login request extras carry the app id and the caller's package, and the result carries a
     * code and a serialized AuthUserInfo.
     */
    public static final String EXTRA_APP_ID = "EXTRA_APP_ID";
    public static final String EXTRA_BUNDLE_ID = "EXTRA_BUNDLE_ID";
    public static final String EXTRA_LOGIN_RESULT_CODE = "EXTRA_LOGIN_RESULT_CODE";
    public static final String EXTRA_LOGIN_RESULT_INFO = "EXTRA_LOGIN_RESULT_INFO";

    /**
     * Passed to startActivityForResult; results come back to the host with the same request code.
     */
    public static final int SHARE_RESULT_CODE = 257;
    public static final int LOGIN_RESULT_CODE=258;

    /**
     * Only login results are dispatched; any other request code, including SHARE_RESULT_CODE, is
     * ignored.
     */
    public void handleResultData(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOGIN_RESULT_CODE: {
                if(loginListener != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        // A missing result code counts as -1 (COMMON_ERROR).
                        int code = data.getIntExtra(EXTRA_LOGIN_RESULT_CODE, ErrorCode.COMMON_ERROR.getCode());
                        // For example, code 0 leads to onSuccess and -3 to onCancel; -4 or an
                        // unknown 7 go to onError with the raw int, not the mapped constant.
                        ErrorCode errorCode = ErrorCode.create(code);
                        if (errorCode == ErrorCode.SUCCESS) {
                            AuthUserInfo authUserInfo = (AuthUserInfo)data.getSerializableExtra(EXTRA_LOGIN_RESULT_INFO);
                            this.loginListener.onSuccess(authUserInfo);
                        } else if (errorCode == ErrorCode.CANCEL_ERROR) {
                            this.loginListener.onCancel();
                        } else {
                            this.loginListener.onError(code);
                        }
                    } else {
                        // Any non-OK result, such as RESULT_CANCELED from leaving the login
                        // screen, is reported as a cancel.
                        this.loginListener.onCancel();
                    }
                }

            }
            break;
        }

    }


}
