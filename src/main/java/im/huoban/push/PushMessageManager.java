package im.huoban.push;

import android.app.NotificationManager;
import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushClient;
import com.meizu.cloud.pushsdk.PushManager;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.PushSharePreferences;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.hblibrary.utils.floating.RomUtils;
import im.huoban.hblibrary.utils.shortcutbbadger.ShortcutBadger;

/**
 * The device's push registration with the server. The vendor receivers store their push OS type
 * (1 Xiaomi, 3 Oppo, 4 Vivo, 5 Flyme, 6 Honor) before handing their token here.
 */
public class PushMessageManager {

    private static final String TAG = "PushMessageManager";

    private static final int PUSH_OS_XIAOMI = 1;
    private static final int PUSH_OS_OPPO = 3;
    private static final int PUSH_OS_VIVO = 4;
    private static final int PUSH_OS_FLYME = 5;
    private static final int PUSH_OS_HONOR = 6;

    private PushMessageManager() {
    }

    /**
     * Registers the device with its maker's push service, when the custom pack supports that
     * vendor, once a signed-in session begins. The token comes back through the vendor's receiver
     * (Oppo's through the callback here), which uploads it.
     */
    public static void register(Context context) {
        Context app = context.getApplicationContext();
        CustomPackDataManager pack = CustomPackDataManager.getInstance();
        if (RomUtils.checkIsMiuiRom()) {
            MiPushClient.registerPush(app, pack.getMiAppId(), pack.getMiAppKey());
        } else if (RomUtils.checkIsMeizuRom() && pack.isFlymePushSupport()) {
            PushManager.register(app, pack.getFlymeAppId(), pack.getFlymeAppKey());
        } else if (RomUtils.checkIsVivoRom() && pack.isVivoPushSupport()) {
            PushClient.getInstance(app).initialize();
            PushClient.getInstance(app).turnOnPush(state -> LogUtils.d(TAG, "vivo turnOnPush: " + state));
        } else if (RomUtils.checkIsOppoRom() && pack.isOppoPushSupport()) {
            HeytapPushManager.init(app, false);
            HeytapPushManager.register(app, pack.getOppoAppKey(), pack.getOppoAppSecret(), new ICallBackResultService() {
                @Override
                public void onRegister(int responseCode, String registerID) {
                    if (responseCode == 0) {
                        PushSharePreferences.getInstance().setPushOsType(PUSH_OS_OPPO);
                        uploadPushInfo(registerID);
                    }
                }

                @Override
                public void onUnRegister(int responseCode) {
                }
            });
        } else if (RomUtils.checkIsHonorRom() && pack.isHonorPushSupport()) {
            HonorPushClient.getInstance().init(app, true);
        }
    }

    /**
     * Sends the vendor token, with the app's keys for that vendor from the custom pack, to the
     * server, which pushes this account's messages to it from then on.
     */
    public static void uploadPushInfo(String token) {
        if (StringUtils.isEmpty(token)) {
            return;
        }
        int pushOsType = PushSharePreferences.getInstance().getPushOsType();
        CustomPackDataManager pack = CustomPackDataManager.getInstance();
        String appId;
        String appKey;
        String appSecret;
        if (pushOsType == PUSH_OS_XIAOMI) {
            appId = pack.getMiAppId();
            appKey = pack.getMiAppKey();
            appSecret = pack.getMiAppSecret();
        } else if (pushOsType == PUSH_OS_OPPO) {
            // The server pushes with Oppo's server (master) secret; the app secret only registers.
            appId = pack.getOppoAppId();
            appKey = pack.getOppoAppKey();
            appSecret = pack.getOppoServerSecret();
        } else if (pushOsType == PUSH_OS_VIVO) {
            appId = pack.getVivoAppId();
            appKey = pack.getVivoAppKey();
            appSecret = pack.getVivoAppSecret();
        } else if (pushOsType == PUSH_OS_FLYME) {
            appId = pack.getFlymeAppId();
            appKey = pack.getFlymeAppKey();
            appSecret = pack.getFlymeAppSecret();
        } else if (pushOsType == PUSH_OS_HONOR) {
            appId = pack.getHonorClientId();
            appKey = pack.getHonorClientId();
            appSecret = pack.getHonorClientSecret();
        } else {
            LogUtils.d(TAG, "uploadPushInfo: no push OS type " + pushOsType);
            return;
        }
        CommonProtocol.CommonPushType pushType = CommonProtocol.CommonPushType.forNumber(pushOsType);
        if (pushType == null) {
            pushType = CommonProtocol.CommonPushType.CommonPushTypeUndefined;
        }
        MeApi.setPushInfo(StringUtils.null2Empty(appId), pushType, StringUtils.null2Empty(appKey),
                StringUtils.null2Empty(appSecret), token, null,
                HttpDataStructure.HttpSetPushInfoStyle.getDefaultInstance(),
                new HttpCallBack<HttpProtocol.HttpResponseBodySetPushInfo>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetPushInfo responseData) {
                        UserSharedPreferences.getInstance().setPushTokenSuccessTime(System.currentTimeMillis());
                    }

                    @Override
                    public void error(HttpError error) {
                        LogUtils.d(TAG, "uploadPushInfo: " + error.getErrorInfo());
                    }
                });
    }

    /**
     * On sign-out: the account's notifications, their unread counts and the launcher badge are
     * cleared, and the stored push OS type is forgotten, so nothing of the old account is shown and
     * the next registration uploads afresh.
     */
    public static void unregister(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
        // Clears the unread counts and the push OS type kept with them.
        PushSharePreferences.getInstance().resetUnreadCount();
        ShortcutBadger.applyCount(context.getApplicationContext(), 0);
    }
}
