/*
 * Flutter container page that can start a one-to-one voice or video call after asking for runtime
 * permissions. checkPermissions requests only the permissions not yet granted and parks the
 * callback in mHashPermission under a key built from the request code. onRequestPermissionsResult
 * hands the grant results to doNext, which takes that callback out and calls either action or
 * onError. startSingleAVChat stores the peer and call type in fields and passes checkAVChat as the
 * continuation once permission is granted. On destroy the page also tells Flutter that its route
 * has closed.
 */
package im.huoban.flutter.page;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import im.huoban.R;
import im.huoban.flutter.FlutterManager;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.avchat.view.AVSingleChatActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonActivity extends FlutterBoostActivity {

    /**
     * Pending permission callbacks keyed "request_code_" plus the request code. An entry is added
     * only when a system request is actually made and removed when its result arrives. A second
     * request with the same code before the result arrives replaces the earlier callback.
     */
    private final HashMap<String, ActionCall> mHashPermission = new HashMap<>();
    /**
     * Kept in fields because checkAVChat reads them later from the permission callback, after the
     * system dialog may have been shown.
     */
    private int userId;
    private CallType callType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets dark status-bar icons and leaves the navigation bar out of the immersive setup.
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarEnable(false).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells Flutter which route closed, taken from the FLUTTER_PAGE_ROUTER extra that
        // RouterManager.openFlutter puts.
        FlutterManager.sendEvent(FlutterProtocol.FlutterEvent.OnPageDispose.name(), new HashMap(){
            { put("path", getIntent().getStringExtra("FLUTTER_PAGE_ROUTER")); }
        });
    }

    public void startSingleAVChat(int id, CallType callType) {
        this.userId = id;
        this.callType = callType;
        // A voice call asks only for RECORD_AUDIO, and VIDEO also adds CAMERA. Both are routed
        // under request code 770, so the pending key is "request_code_770".
        checkPermissions(new ArrayList<String>() {
            {
                add(Manifest.permission.RECORD_AUDIO);
                if (callType == CallType.VIDEO) {
                    add(android.Manifest.permission.CAMERA);
                }
            }
        }, 770, new ActionCall() {
            @Override
            public void action(boolean isAllow) {
                if (isAllow) {
                    checkAVChat();
                }
            }

            @Override
            public void onError(String errorPermission) {
                // Only VOICE gets the voice text; any other call type gets the video text.
                String content = callType == CallType.VOICE ? ResourceUtils.getString(R.string.av_chat_voice_no_permission) : ResourceUtils.getString(R.string.av_chat_video_no_permission);
                UIUtil.showPermissionsDialog(CommonActivity.this, content, null);
            }
        });
    }

    private void checkAVChat() {
        // A non-empty string means the call cannot start. It is shown as a toast and nothing else
        // happens.
        String error = AVChatManager.getInstance().checkSingleChat();
        if (!TextUtils.isEmpty(error)) {
            AppToast.toastMsg(error);
            return;
        }
        LoadingDialog loadingDialog = LoadingDialog.build(this); loadingDialog.show();
        // The loading dialog is dismissed in the callback on both outcomes. Only an empty
        // callError opens the call screen.
        AVChatManager.getInstance().singCall(userId, callType, callError -> {
            loadingDialog.dismiss();
            if (!TextUtils.isEmpty(callError)) {
                AppToast.toastMsg(callError);
                return;
            }
            AVSingleChatActivity.create(this);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults, permissions);
    }


    private void doNext(int requestCode, int[] grantResults, String[] permissions) {
        String key = "request_code_" + requestCode;
        // Results for codes that checkPermissions did not register are ignored, because
        // containsKey fails for them.
        if (mHashPermission != null && mHashPermission.containsKey(key)) {
            ActionCall call = mHashPermission.remove(key);
            if (call == null) return;
            int index = -1;
            // Finds the first denied entry. With grants [GRANTED, DENIED] for [RECORD_AUDIO,
            // CAMERA], index becomes 1 and onError receives CAMERA.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    index = i;
                    break;
                }
            }
            if (index >= 0 && index < permissions.length) {
                call.onError(permissions[index]);
            } else {
                // Reached when nothing was denied. If all are granted this calls action(true); if
                // grantResults is empty (an interrupted request) it calls action(false).
                call.action(grantResults.length > 0);
            }
        }
    }

    public void checkPermissions(List<String> permissions, int requestCode, ActionCall call) {
        // Below API 23 no runtime check is made and control falls through to action(true).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            for (int i = 0; i < permissions.size(); i++) {
                if (checkSelfPermission(permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions.get(i));
                }
            }
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                String key = "request_code_" + requestCode;
                mHashPermission.put(key, call);
                requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), requestCode);
                return;
            }
        }
        // Also reached when every listed permission is already held, so the callback then runs
        // synchronously inside this call.
        call.action(true);
    }
}
