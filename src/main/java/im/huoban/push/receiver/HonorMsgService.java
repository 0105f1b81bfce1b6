/*
 * Acts only on new push tokens: a non-empty token stores Honor as the push OS type and is uploaded
 * through PushMessageManager, while incoming data messages are ignored.
 */
package im.huoban.push.receiver;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.sharedpref.PushSharePreferences;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.push.PushMessageManager;

public class HonorMsgService extends HonorMessageService {

    @Override
    public void onMessageReceived(HonorPushDataMsg data) {
    }

    @Override
    public void onNewToken(String pushToken) {
        if (StringUtils.isEmpty(pushToken)) {
            return;
        }
        PushSharePreferences.getInstance().setPushOsType(CommonProtocol.CommonPushType.CommonPushTypeHonor_VALUE);
        PushMessageManager.uploadPushInfo(pushToken);
    }
}
