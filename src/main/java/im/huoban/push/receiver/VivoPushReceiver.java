/*
 * Receives vivo push callbacks. A notification click opens a VIEW intent whose data URI is built
 * from the message's skip content. Each registration id received stores vivo as the push OS type
 * and is uploaded through PushMessageManager.
 */
package im.huoban.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.sharedpref.PushSharePreferences;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.push.PushMessageManager;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = VivoPushReceiver.class.getSimpleName();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        LogUtils.d(TAG, "onNotificationMessageClicked: " + msg.toString());
        String skipContent = msg.getSkipContent();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String schema = String.format("%s:/%s", "cn.sdyxq.app", skipContent);
        intent.setData(Uri.parse(schema));
        context.startActivity(intent);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        //获取Regid
        LogUtils.d(TAG, "onReceiveRegId regId = " + regId);
        // Unlike the Honor token path, no empty check is made before storing the type and
        // uploading the id.
        PushSharePreferences.getInstance().setPushOsType(CommonProtocol.CommonPushType.CommonPushTypeVivo_VALUE);
        PushMessageManager.uploadPushInfo(regId);
    }
}
