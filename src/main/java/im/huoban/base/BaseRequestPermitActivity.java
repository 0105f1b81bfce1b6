/*
 * Serves as an abstract base activity that combines the runtime permission flow, status bar and
 * full-screen setup, keyboard hiding on outside touches, sensor-based orientation tracking and a
 * shared loading dialog. checkPermission and checkPermissions show a non-cancelable explanation
 * dialog when something is missing. They then call requestPermissions and store the ActionCall in
 * mHashPermission under a key built from the request code. onRequestPermissionsResult passes the
 * result to doNext, which removes that callback and reports onError or action. The final onCreate
 * sets up the window, calls the abstract onCreate() and then applies post-content setup, with
 * overridable boolean hooks switching each feature.
 */
package im.huoban.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.gyf.immersionbar.ImmersionBar;

import im.huoban.R;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hbclient.sharedpref.PermissionSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.listener.ActionCall;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;

import io.reactivex.rxjava3.functions.Action;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseRequestPermitActivity extends AppCompatActivity {

    /**
     * Request codes passed to requestPermissions by callers; doNext turns the code into a map key,
     * so 0x302 (770) is stored as "request_code_770".
     */
    public static final int REQUEST_CODE_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 0x301;
    public static final int REQUEST_CODE_PERMISSIONS_CAMERA = 0x302;
    public static final int REQUEST_CODE_PERMISSIONS_RECORD_AUDIO = 0x303;
    public static final int REQUEST_CODE_PERMISSIONS_SHOW_FLOATING_VIEW = 0x304;
    public static final int REQUEST_CODE_PERMISSIONS_READ_EXTERNAL_STORAGE = 0x305;

    /**
     * Request codes for results from other screens; they share an int space with the permission
     * codes above, so they must stay distinct from them.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 3;// 打开相机
    public static final int REQUEST_CODE_LOAD_IMAGE = 4;// 打开相册
    public static final int REQUEST_CODE_IMAGE_CROP = 5;// 图片剪切
    public static final int REQUEST_CODE_LOAD_PPT = 6;// 打開PPT文件
    public static final int REQUEST_CODE_PERSONAL_CARD = 16;// 个人名片
    public static final int REQUEST_CODE_GROUP_AT = 17;// 选择@群成员
    public static final int REQUEST_CODE_LOCATION = 18;// 地址信息
    public static final int REQUEST_CALL_PERMISSION = 19;// 拨打电话权限
    public static final int REQUEST_WRITE_CONTACTS_PERMISSION = 20;// 写入联系人权限
    public static final int REQUEST_CODE_CHECK_LOCATION = 1025;
    /**
     * Created on the first showLoading call and then reused, so only one loading dialog exists per
     * activity.
     */
    protected LoadingDialog mDefaultLoadingDialog;
    /**
     * Maps "request_code_" plus the request code to the callback waiting for that system
     * permission result; a second request with the same code replaces the earlier callback.
     */
    private HashMap<String, ActionCall> mHashPermission;
    /**
     * Holds the explanation dialog while it is shown; the sure-button handler dismisses it and
     * clears the field.
     */
    private DefaultDialog mPurposeofPermissionsDialog;
    /**
     * Created only by initConfigChangeListener, enabled in onStart, disabled in onStop and cleared
     * in onDestroy.
     */
    private OrientationEventListener mOrientationEventListener;
    /**
     * Last orientation bucket reported to orientationAutoChange, seeded from
     * getRequestedOrientation at the end of onCreate.
     */
    private int oldOrientation;

    /**
     * True between onPause and onResume; while set, dispatchTouchEvent and onTouchEvent return
     * false instead of passing events on.
     */
    public boolean isPause = false;

    /**
     * Final so that every subclass goes through this window setup, and subclasses put their own
     * setup in the no-argument onCreate() instead.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation after the system reclaimed the activity, none of the setup below runs, so
        // mHashPermission stays null and the subclass onCreate() is not called; doNext checks for
        // that null.
        if (savedInstanceState != null) {
            // Activity 被系统回收后重建时直接返回
            return;
        }
        mHashPermission = new HashMap<String, ActionCall>();
        // Before the content exists, picks either an immersive status bar or a no-title
        // full-screen window, depending on isShowStatusBar.
        if (isCustomStatusBar()) {
            if (isShowStatusBar()) {
                // 实现沉浸式状态栏
                fullScreenHasStatusBar();
            } else {
                // 全屏
                /**隐藏标题栏,此方法必须放在setContentView之前**/
                supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                /**隐藏状态栏**/
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the layout extend under the status
                    // bar area while keeping the layout insets stable.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        }
        // The subclass hook runs after the window features are requested and before the
        // keyboard-height workaround and the action bar hiding, which therefore act on whatever
        // content the subclass has set.
        onCreate();
        if (isCustomStatusBar()) {
            // getListener returns null unless a subclass overrides it.
            if (isCheckSoftInputHeight()) AndroidBug5497Workaround.assistActivity(this, getListener());
            if (!isShowStatusBar()) {
                // 隐藏 ActionBar
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        }
        // The orientation listener is created only when the subclass opts in and the privacy
        // agreement dialog count stored in preferences is not zero.
        if (isCheckOrientationAutoChange() && AppSharedPreferences.getInstance().getPrivacyAgreementDialogCount() != 0) {
            // 检测屏幕是否旋转
            initConfigChangeListener();
        }
        oldOrientation = getRequestedOrientation();
    }

    protected abstract void onCreate();

    /**
     * Every result goes through doNext; codes with no stored callback are ignored there.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults, permissions);
    }

    /**
     * Looks up the callback by request code, removes it so it fires once, then finds the first
     * entry in grantResults that is not granted. For permissions [CAMERA, RECORD_AUDIO] and
     * results [GRANTED, DENIED], index 1 is found and onError(RECORD_AUDIO) is called. If every
     * entry is granted, action(true) is called. If grantResults is empty, action(false) is called.
     */
    private void doNext(int requestCode, int[] grantResults, String[] permissions) {

        String strRequestCode = "request_code_" + requestCode;

        if (mHashPermission == null || !mHashPermission.containsKey(strRequestCode)) {
            return;
        }
        ActionCall call = mHashPermission.remove(strRequestCode);
        // The map can hold a null value only if one was put there; a null is dropped silently
        // after removal.
        if (call == null) return;

        // 判断权限是否同意
        int nPermissionNotEnabled = -1;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                nPermissionNotEnabled = i;
                break;
            }
        }

        // The bounds check protects against grantResults being longer than permissions; in that
        // case the code falls through to action.
        if (nPermissionNotEnabled >= 0 && nPermissionNotEnabled < permissions.length) {
            call.onError(permissions[nPermissionNotEnabled]);
        } else
            call.action(grantResults.length > 0);
    }

    /**
     * 请求信任的权限
     *
     * @param permission  权限代码
     * @param requestCode 权限申请码
     * @param call        回调
     */
    public void checkPermission(String permission, int requestCode, ActionCall call) {
        String strExplains = "";
        String strDetails = "";
        if (!checkPermissionSuccess(permission)) {
            // 开启提示权限的dialog
            mPurposeofPermissionsDialog = DefaultDialog.build(this).setCanceledOnTouchOutside(false)
                    .setCancelable(false);
            // Matches the permission against the Manifest constants with ==; a permission not
            // listed leaves both strings empty, so the title is only the 权限说明 suffix and the
            // content is empty.
            if (permission == Manifest.permission.CAMERA) {
                strExplains += getResources().getString(R.string.camera_permissions_explain);
                strDetails += getResources().getString(R.string.camera_permissions_details);
            } else if (permission == Manifest.permission.RECORD_AUDIO) {
                strExplains += getResources().getString(R.string.audio_permissions_explain);
                strDetails += getResources().getString(R.string.audio_permissions_details);
            } else if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE || permission == Manifest.permission.READ_EXTERNAL_STORAGE) {
                strExplains += getResources().getString(R.string.write_storage_permissions_explain);
                strDetails += getResources().getString(R.string.write_storage_permissions_details);
            } else if (permission == Manifest.permission.READ_CONTACTS) {
                strExplains += getResources().getString(R.string.read_contacts_permissions_explain);
                strDetails += getResources().getString(R.string.read_contacts_permissions_details);
            } else if (permission == Manifest.permission.ACCESS_COARSE_LOCATION) {
                strExplains += getResources().getString(R.string.access_coarse_location_permissions_explain);
                strDetails += getResources().getString(R.string.access_coarse_location_permissions_details);
            } else if (permission == Manifest.permission.ACCESS_FINE_LOCATION) {
                strExplains += getResources().getString(R.string.access_fine_location_permissions_explain);
                strDetails += getResources().getString(R.string.access_fine_location_permissions_details);
            } else if (permission == Manifest.permission.CALL_PHONE) {
                strExplains += getResources().getString(R.string.call_phone_permissions_explain);
                strDetails += getResources().getString(R.string.call_phone_permissions_details);
            }
            strExplains += "权限说明";
            // The dialog is built with setCancelable(false) and its cancel button hidden, so the
            // sure button is the only way out of it.
            mPurposeofPermissionsDialog.setTitle(strExplains);
            mPurposeofPermissionsDialog.setContent(strDetails)
                    .hintCancelBtn()
                    .show();
            // The listener is attached after show(); it re-checks the permission at click time
            // because the state may have changed while the dialog was open.
            mPurposeofPermissionsDialog.setOnSureClickListener(dialog -> {
                if (mPurposeofPermissionsDialog != null) {
                    mPurposeofPermissionsDialog.dismiss();
                    mPurposeofPermissionsDialog = null;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int nCurrentPermission = checkSelfPermission(permission);
                    List<String> listPermissions = new ArrayList<>();
                    if (nCurrentPermission != PackageManager.PERMISSION_GRANTED) {
                        PermissionSharedPreferences instance = PermissionSharedPreferences.getInstance();
                        // This stored flag stops a second system prompt for the same permission;
                        // after the first request, a denied permission is reported through onError
                        // straight away.
                        if (instance.isPermissionApply(permission)) {
                            call.onError(permission);
                            return;
                        } else {
                            instance.setPermissionApply(permission);
                            listPermissions.add(permission);
                            String strRequestCode = "request_code_" + Integer.toString(requestCode);
                            mHashPermission.put(strRequestCode, call);
                            // The result comes back through onRequestPermissionsResult and doNext
                            // using the callback stored on the line above.
                            requestPermissions(listPermissions.toArray(new String[listPermissions.size()]), requestCode);
                            return;
                        }
                    }
                }
                // Reached on pre-M devices, where checkSelfPermission is not called, or when the
                // permission was granted by the time of the click.
                call.action(true);
            });
        } else {
            // Same request logic as the sure-button handler but without a dialog, for when
            // checkPermissionSuccess reported the permission as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int nCurrentPermission = checkSelfPermission(permission);
                List<String> listPermissions = new ArrayList<>();
                if (nCurrentPermission != PackageManager.PERMISSION_GRANTED) {
                    PermissionSharedPreferences instance = PermissionSharedPreferences.getInstance();
                    if (instance.isPermissionApply(permission)) {
                        call.onError(permission);
                        return;
                    } else {
                        instance.setPermissionApply(permission);
                        listPermissions.add(permission);
                        String strRequestCode = "request_code_" + Integer.toString(requestCode);
                        mHashPermission.put(strRequestCode, call);
                        requestPermissions(listPermissions.toArray(new String[listPermissions.size()]), requestCode);
                        return;
                    }
                }
            }
            call.action(true);
        }
    }

    /**
     * 请求信任的权限
     *
     * @param listPermission 权限代码
     * @param requestCode    权限申请码
     * @param call           回调
     */
    public void checkPermissions(List<String> listPermission, int requestCode, ActionCall call) {
        String strExplains = "";
        String strDetails = "";
        if (!checkPermissionsSuccess(listPermission)) {
            // 开启提示权限的dialog
            mPurposeofPermissionsDialog = DefaultDialog.build(this).setCanceledOnTouchOutside(false)
                    .setCancelable(false);
            for (int i = 0; i < listPermission.size(); i++) {
                String permission = listPermission.get(i);
                if (permission == Manifest.permission.CAMERA) {
                    if (strExplains.equals("")) {
                        strExplains += getResources().getString(R.string.camera_permissions_explain);
                    } else {
                        strExplains += "、" + getResources().getString(R.string.camera_permissions_explain);
                    }
                    strDetails += getResources().getString(R.string.camera_permissions_details);
                } else if (permission == Manifest.permission.RECORD_AUDIO) {
                    if (strExplains.equals("")) {
                        strExplains += getResources().getString(R.string.audio_permissions_explain);
                    } else {
                        strExplains += "、" + getResources().getString(R.string.audio_permissions_explain);
                    }
                    strDetails += getResources().getString(R.string.audio_permissions_details);
                } else if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE || permission == Manifest.permission.READ_EXTERNAL_STORAGE) {
                    // The contains check keeps read and write storage, which share one explanation
                    // string, from adding it twice.
                    if (!strExplains.contains(getResources().getString(R.string.write_storage_permissions_explain))) {
                        if (strExplains.equals("")) {
                            strExplains += getResources().getString(R.string.write_storage_permissions_explain);
                        } else {
                            strExplains += "、" + getResources().getString(R.string.write_storage_permissions_explain);
                        }
                        strDetails += getResources().getString(R.string.write_storage_permissions_details);
                    }
                } else if (permission == Manifest.permission.READ_CONTACTS) {
                    if (strExplains.equals("")) {
                        strExplains += getResources().getString(R.string.read_contacts_permissions_explain);
                    } else {
                        strExplains += "、" + getResources().getString(R.string.read_contacts_permissions_explain);
                    }
                    strDetails += getResources().getString(R.string.read_contacts_permissions_details);
                } else if (permission == Manifest.permission.ACCESS_COARSE_LOCATION || permission == Manifest.permission.ACCESS_FINE_LOCATION) {
                    if (!strExplains.contains(getResources().getString(R.string.access_coarse_location_permissions_explain))) {
                        if (strExplains.equals("")) {
                            strExplains += getResources().getString(R.string.access_coarse_location_permissions_explain);
                        } else {
                            strExplains += "、" + getResources().getString(R.string.access_coarse_location_permissions_explain);
                        }
                        strDetails += getResources().getString(R.string.access_coarse_location_permissions_details);
                    }
                } else if (permission == Manifest.permission.CALL_PHONE) {
                    if (strExplains.equals("")) {
                        strExplains += getResources().getString(R.string.call_phone_permissions_explain);
                    } else {
                        strExplains += "、" + getResources().getString(R.string.call_phone_permissions_explain);
                    }
                    strDetails += getResources().getString(R.string.call_phone_permissions_details);
                } else if (permission == Manifest.permission.READ_PHONE_STATE) {
                    if (strExplains.equals("")) {
                        strExplains += getResources().getString(R.string.read_phone_state_permissions_explain);
                    } else {
                        strExplains += "、" + getResources().getString(R.string.read_phone_state_permissions_explain);
                    }
                    strDetails += getResources().getString(R.string.read_phone_state_permissions_details);
                }
            }
            strExplains += "权限说明";
            mPurposeofPermissionsDialog.setTitle(strExplains);
            mPurposeofPermissionsDialog.setContent(strDetails)
                    .hintCancelBtn()
                    .show();
            mPurposeofPermissionsDialog.setOnSureClickListener(dialog -> {
                if (mPurposeofPermissionsDialog != null) {
                    mPurposeofPermissionsDialog.dismiss();
                    mPurposeofPermissionsDialog = null;
                }
                // Collects every permission that is still denied into one system request. The loop
                // stops at the first denied permission already marked as applied and calls onError
                // for it. By then, permissions earlier in the list may already have been marked as
                // applied without being requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> listPermissions = new ArrayList<>();
                    for (int i = 0; i < listPermission.size(); i++) {
                        String permission = listPermission.get(i);
                        int nCurrentPermission = checkSelfPermission(permission);

                        if (nCurrentPermission != PackageManager.PERMISSION_GRANTED) {
                            PermissionSharedPreferences instance = PermissionSharedPreferences.getInstance();
                            if (instance.isPermissionApply(permission)) {
                                call.onError(permission);
                                return;
                            } else {
                                instance.setPermissionApply(permission);
                                listPermissions.add(listPermission.get(i));
                            }
                        }
                    }
                    // If nothing is left to request, the callback falls through to action(true)
                    // below.
                    if (listPermissions.size() > 0) {
                        String strRequestCode = "request_code_" + Integer.toString(requestCode);
                        mHashPermission.put(strRequestCode, call);
                        requestPermissions(listPermissions.toArray(new String[listPermissions.size()]), requestCode);
                        return;
                    }
                }
                call.action(true);
            });
        } else {
            // Dialog-free path taken when checkPermissionsSuccess reported every permission as
            // granted; it runs the same loop as the sure-button handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> listPermissions = new ArrayList<>();
                for (int i = 0; i < listPermission.size(); i++) {
                    String permission = listPermission.get(i);
                    int nCurrentPermission = checkSelfPermission(permission);

                    if (nCurrentPermission != PackageManager.PERMISSION_GRANTED) {
                        PermissionSharedPreferences instance = PermissionSharedPreferences.getInstance();
                        if (instance.isPermissionApply(permission)) {
                            call.onError(permission);
                            return;
                        } else {
                            instance.setPermissionApply(permission);
                            listPermissions.add(listPermission.get(i));
                        }
                    }
                }
                if (listPermissions.size() > 0) {
                    String strRequestCode = "request_code_" + Integer.toString(requestCode);
                    mHashPermission.put(strRequestCode, call);
                    requestPermissions(listPermissions.toArray(new String[listPermissions.size()]), requestCode);
                    return;
                }
            }
            call.action(true);
        }
    }

    /**
     * Checks every entry without stopping early and returns false if any is not granted; on
     * devices before M it always returns true, because permissions are granted at install time
     * there.
     */
    public Boolean checkPermissionsSuccess(List<String> listPermission) {
        Boolean isSuccess = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < listPermission.size(); i++) {
                if (checkSelfPermission(listPermission.get(i)) != PackageManager.PERMISSION_GRANTED) {
                    isSuccess = false;
                }
            }
        }
        return isSuccess;
    }

    /**
     * Single-permission form of checkPermissionsSuccess; before M it always returns true.
     */
    public Boolean checkPermissionSuccess(String permission){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!getAutoHideSoftInput()) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isUseParentsDispatchTouchEvent()) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                KeyboardUtils.hideSoftInput(v);
            }
        }
        if (!isPause){
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPause) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so touches are already dropped during the pause transition.
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isPause = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard for this activity before it is torn down, and releases the
        // orientation listener reference; onStop has already disabled it.
        KeyboardUtils.hideSoftInput(BaseRequestPermitActivity.this);
        mOrientationEventListener = null;
        super.onDestroy();
        // 300 ms after destruction, looks up the declared field named enabled on
        // DebouncingOnClickListener through reflection, makes it accessible and calls setBoolean
        // on it; a missing field or access failure is only printed.
        MainThread.asyncDelay(new Action() {
            @Override
            public void run() throws Exception {
                try {
                    Field field = DebouncingOnClickListener.class.getDeclaredField("enabled");
                    field.setAccessible(true);
                    field.setBoolean("enabled", true);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }, 300);

    }

    // 判断点击位置是否在输入框之外，是则隐藏软键盘
    // 如果希望点击到输入框上不隐藏软件盘重写此方法就好了
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the EditText bounds in window coordinates. The
        // inequalities are strict, so a touch exactly on an edge counts as outside. For a 300x80
        // field at (100,200), a touch at (250,240) returns false and one at (50,240) returns true.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;


            return !(isInEt);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Master switch for the keyboard-hiding and pause checks in dispatchTouchEvent; when a
     * subclass returns false, the superclass handles events directly.
     */
    public boolean getAutoHideSoftInput() {
        return true;
    }

    /**
     * 沉浸式状态栏：白色背景、深色字体
     */
    protected void fullScreenHasStatusBar(){
        // Called from onCreate before the subclass sets content; it gives a white status bar with
        // dark icons, fits content below it and leaves the navigation bar unchanged.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .navigationBarEnable(false)
                .statusBarColor(R.color.white)
                .init();
    }


    /**
     * Chooses between the immersive status bar and full screen in onCreate; returning false also
     * hides the support action bar after the subclass onCreate().
     */
    public boolean isShowStatusBar() {
        return true;
    }

    /**
     * When true and isCustomStatusBar is true, the keyboard-height workaround is attached after
     * the subclass onCreate().
     */
    public boolean isCheckSoftInputHeight() {
        return true;
    }

    /**
     * Listener passed to the keyboard-height workaround; null by default.
     */
    public AndroidBug5497Workaround.OnLayoutChangeListener getListener() {
        return null;
    }

    /**
     * When false, onCreate skips all status bar, full-screen, keyboard-height and action bar
     * handling.
     */
    public boolean isCustomStatusBar() {
        return true;
    }

    /**
     * Lets a subclass keep the pause check in dispatchTouchEvent while turning off only the
     * ACTION_DOWN keyboard hiding.
     */
    protected boolean isUseParentsDispatchTouchEvent() {
        return true;
    }

    /**
     * When true, rotationView applies the detected orientation with setRequestedOrientation; when
     * false, orientation changes are only reported.
     */
    public boolean isOrientationAutoChange(){
        return false;
    }

    /**
     * Called from rotationView each time the detected orientation bucket differs from the last
     * one, whether or not it was applied.
     */
    public void orientationAutoChange(int orientation){}
    @Override
    protected void onStop() {
        // Disabling in onStop stops sensor callbacks while the activity is not visible.
        if (mOrientationEventListener != null) mOrientationEventListener.disable();
        super.onStop();
    }

    @Override
    protected void onStart() {
        // Enabled only when the device reports that it can detect orientation; otherwise no
        // callbacks arrive.
        if (mOrientationEventListener != null&&mOrientationEventListener.canDetectOrientation())
            mOrientationEventListener.enable();
        super.onStart();
    }

    /**
     * Builds the listener once; it does nothing while the system auto-rotate setting is off.
     */
    private void initConfigChangeListener() {
        if (mOrientationEventListener == null) {
            mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {


                @Override
                public void onOrientationChanged(int rotation) {
                    if (!isOpenOrientationAutoChange()) return;
                    rotationView(rotation);

                }
            };
        }
    }

    /**
     * Maps the sensor angle to a screen orientation only within ten degrees of each axis, and
     * ignores other angles. For example, 85 gives REVERSE_LANDSCAPE, 270 gives LANDSCAPE and 45
     * returns without any change.
     */
    private void rotationView(int rotation) {
        // ORIENTATION_UNKNOWN is reported when the device lies flat and no angle can be read.
        if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN ) return;
        int orientation;
        if (rotation>350||rotation<10){
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }else if (rotation>80&&rotation<100){
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }else if (rotation>170&&rotation<190){
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }else if (rotation>260&&rotation<280){
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }else {
            return;
        }

        // Avoids calling setRequestedOrientation again when the requested orientation already
        // matches.
        if (getRequestedOrientation() != orientation) {
            if (isOrientationAutoChange()){
                LogUtils.d("rotationView","orientation"+orientation);
                setRequestedOrientation(orientation);
            }
        }
        // Reports each change of bucket once. The comparison uses oldOrientation rather than the
        // requested orientation, so it works even when isOrientationAutoChange is false.
        if (orientation!=oldOrientation) {
            oldOrientation = orientation;
            orientationAutoChange(orientation);
        }
    }


    // 监听横竖屏切换
    public boolean isCheckOrientationAutoChange() {
        return false;
    }

    /**
     * 判断横竖屏切换功能是否打开
     * @return true：打开， false：关闭
     */
    public boolean isOpenOrientationAutoChange() {
        // Reads the system auto-rotate setting and treats a missing value as 0, so the feature
        // counts as off unless the setting is 1.
        int systemAccelerometerRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        return systemAccelerometerRotation == 1;
    }

    public void showLoading() {
        // Uses the default loading text resource.
        showLoading(R.string.loading);
    }

    /**
     * Reuses one dialog. If it is already showing, only its text is replaced; otherwise the text
     * is set and the dialog is shown, so repeated calls never stack dialogs.
     */
    public void showLoading(int resId) {
        if (mDefaultLoadingDialog == null) {
            mDefaultLoadingDialog = LoadingDialog.build(this);
        } else {
            if (mDefaultLoadingDialog.isShowing()) {
                mDefaultLoadingDialog.setContent(getString(resId));
                return;
            }
        }
        mDefaultLoadingDialog.setContent(getString(resId)).show();
    }

    public void dismissLoading() {
        // Does nothing if showLoading has never been called.
        if (mDefaultLoadingDialog != null) mDefaultLoadingDialog.dismiss();
    }
}
