/*
 * Shows short toasts from a plain string or a string resource, using an app-wide context from
 * AppUtils (getContext for text, getApp for resources). toastPermissionMsg maps an Android
 * permission name to an explanatory message resource.
 */
package im.huoban.widget.toast;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import im.huoban.R;
import im.huoban.hblibrary.utils.AppUtils;

public class AppToast {

    public static void toastMsg(String msg) {
        toastMsg(AppUtils.getContext(), msg);
    }

    public static void toastMsg(int resId) {
        toastMsg(AppUtils.getApp(), resId);
    }

    private static void toastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private static void toastMsg(Context context, int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Read and write variants of storage, contacts and location share one message. Any unmatched
     * name gets the generic message. A null argument throws NullPointerException, because
     * switching on a String dereferences it.
     */
    public static void toastPermissionMsg(String permission) {
        switch (permission){
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                toastMsg(R.string.request_code_permissions_write_external_storage);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                toastMsg(R.string.request_code_permissions_read_phone_state);
                break;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                toastMsg(R.string.request_code_permissions_write_contact);
                break;
            case Manifest.permission.ACCESS_NETWORK_STATE:
                toastMsg(R.string.request_code_permissions_access_network_state);
                break;
            case Manifest.permission.CAMERA:
                toastMsg(R.string.request_code_permissions_camera);
                break;
            case Manifest.permission.RECORD_AUDIO:
                toastMsg(R.string.request_code_permissions_record_audio);
                break;
            case Manifest.permission.CALL_PHONE:
                toastMsg(R.string.request_code_permissions_take_phone);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                toastMsg(R.string.request_code_permissions_location);
                break;
            default:
                toastMsg(R.string.request_code_permissions);
        }
    }
}
