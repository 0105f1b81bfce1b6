/*
 * Receives Xiaomi push callbacks. After a successful registration it joins the user id, device id
 * and registration id, hashes them with MD5, sets the hash as the push alias, stores Xiaomi as the
 * push OS type and uploads the hash. A successful set-alias result uploads the alias argument
 * again. A notification click opens a VIEW intent built from the message's "url" extra, and the
 * remaining callbacks only log or do nothing.
 */
package im.huoban.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.sharedpref.PushSharePreferences;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.push.PushMessageManager;

import java.util.List;

/**
 * 必须定义为public class，否者无法接收到消息
 */

public class MiuiReceiver extends PushMessageReceiver {
    private static final String TAG = "MiuiReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // 通知被点击事件的处理方式
        LogUtils.d(TAG, "onNotificationMessageClicked: " + message.toString());
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String schema = String.format("%s:/%s", "cn.sdyxq.app", message.getExtra().get("url"));
        intent.setData(Uri.parse(schema));
        context.startActivity(intent);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // 获取注册或取消注册的返回包
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when there are none; for register it becomes the
        // last part of the alias.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // 消息开关用户为打开状态，返回的注册包才有意义
            if (message.getResultCode() == 0L) {
                // 用户ID、设备ID与注册ID拼接后转为字节并取MD5，作为别名
                String token = Account.getInstance().getUserId() + "_" + Account.getInstance().getDeviceId() + "_" + cmdArg1;

                // Each char is cast to a byte, which keeps only its low 8 bits, so ASCII text
                // turns into its ASCII bytes.
                char[] chars = token.toCharArray();
                byte[] bytes = new byte[chars.length];
                for (int i = 0; i < chars.length; i++) {
                    bytes[i] = (byte) chars[i];
                }
                String md5 = FileUtils.md5Encode(bytes);
                //将这个别名注册给小米推送
                MiPushClient.setAlias(context, md5, null);
                //返回给服务端具体信息
                PushSharePreferences.getInstance().setPushOsType(CommonProtocol.CommonPushType.CommonPushTypeXiaomi_VALUE);
                PushMessageManager.uploadPushInfo(md5);
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (message.getResultCode() == 0L) {
                // For set-alias the first argument is the alias, so the MD5 value already uploaded
                // at registration is uploaded once more.
                PushMessageManager.uploadPushInfo(cmdArg1);
            }
        }
        LogUtils.d(TAG, "onCommandResult: " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtils.d(TAG, "onReceiveRegisterResult: " + message.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // 接收服务器发送的透传消息
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // 接收服务器推送的通知消息
    }
}
