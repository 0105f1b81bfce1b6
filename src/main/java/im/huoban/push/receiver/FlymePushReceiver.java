/*
 * Handles callbacks from the Meizu push SDK, of which only two do any work. A registration result
 * records Flyme as the device's push type and, on success, hands the push id to PushMessageManager
 * for upload. A notification tap turns the message's custom content into a VIEW deep link and
 * starts it. Every other callback has an empty body.
 */
package im.huoban.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.sharedpref.PushSharePreferences;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.push.PushMessageManager;

public class FlymePushReceiver extends MzPushMessageReceiver {

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {

    }

    /**
     * Pass-through messages are ignored here.
     */
    @Override
    public void onMessage(Context context, String s) {

    }

    @Override
    @Deprecated
    public void onRegister(Context context, String s) {
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The push type is stored before the success check, so it is saved even when registration
        // fails.
        PushSharePreferences.getInstance().setPushOsType(CommonProtocol.CommonPushType.CommonPushTypeFlyme_VALUE);
        String pushId = registerStatus.getPushId();
        // The status code is compared as the string "200", with the literal first, so a null code
        // simply fails the check.
        if (!TextUtils.isEmpty(pushId) && "200".equals(registerStatus.getCode())){
            PushMessageManager.uploadPushInfo(pushId);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {

    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        LogUtils.d("MzPushMessageReceiver", "onNotificationMessageClicked: "+mzPushMessage.toString());
        String content = mzPushMessage.getSelfDefineContentString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP with
        // SINGLE_TOP reuses a matching activity already on the stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The URI is built as scheme, colon, one slash, then content, e.g. content "chat/7" gives
        // "cn.sdyxq.app:/chat/7". Null content becomes the text "null".
        Uri uri = Uri.parse(String.format("%s:/%s", "cn.sdyxq.app", content));
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {

    }
}
