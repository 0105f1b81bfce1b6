/*
 * Turns router entry points into app screens, keyed by URL patterns in the @Router annotations.
 * Each handler first writes a ROUTER_KEY code into the incoming bundle, so whatever screen
 * receives the bundle can tell which route produced it. When ActivityManager reports the main
 * screen is reachable, the handler runs the forced phone-binding check and then opens the target
 * screen from the main activity. Otherwise the tagged bundle goes to SplashActivity. wxMiniprogram
 * skips both checks and launches directly.
 */
package im.huoban.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.github.mzule.activityrouter.annotation.Router;

import im.huoban.external.share.WeChatShareApi;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.playerkit.common.log.LogUtil;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PrivateConversationActivity;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.contact.view.NewFriendActivity;
import im.huoban.ui.group.view.DecodeGroupInfoActivity;
import im.huoban.ui.login.view.SplashActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.ui.me.contract.IBaseSafePasswordView;
import im.huoban.ui.me.view.SafePasswordActivity;
import im.huoban.ui.qrcode.view.GroupQrcodeActivity;
import im.huoban.widget.chat.LiveMediaController;

public class CreateActivityHelper {
    /**
     * Bundle keys shared by the router annotations and the handlers below; a route's path segments
     * are stored under these names.
     */
    public static final String CONVERSATION_ID = "conversationId";
    public static final String CONVERSATION_TYPE = "conversationType";
    public static final String GROUP_ID = "groupId";
    public static final String GROUP_QR_CODE = "groupQrCode";
    public static final String USER_ID = "userId";
    /**
     * Same string as USER_ID, so both constants read and write one bundle entry.
     */
    public static final String EXTERNAL_USER_ID = "userId";
    public static final String SDK_CHAT_TICKET = "sdkChatTicket";
    public static final String WX_MINIPROGRAM_GHID = "ghid";
    public static final String WX_MINIPROGRAM_PATH = "path";
    public static final String ROUTER_KEY = "ROUTER_KEY";
    public static final String LIVE_COURSEID = "courseId";
    public static final String LIVE_TITLE = "title";
    public static final String LIVE_COVERURL = "coverUrl";
    public static final String LIVE_PRE_START_TIMESTAMP = "preStartTimestamp";
    public static final String LIVE_FIXED_LIVE = "fixedLive";


    /**
     * Codes stored under ROUTER_KEY, one per handler, recording which route filled the bundle.
     */
    public static final int ROUTER_CHAT = 0x01;
    public static final int ROUTER_USER_INFO = 0x02;
    public static final int ROUTER_GROUP_JOIN = 0x03;
    public static final int ROUTER_SDK_CHAT = 0x04;
    public static final int ROUTER_WX_MINIPROGRAM = 0x05;
    public static final int ROUTER_LIVE_SHARE = 0x06;
    public static final int ROUTER_ADD_FRIEND_REQUEST = 0x07;

    /**
     * Captures the type and id path segments into the bundle; intParams marks the keys to store as
     * ints, so the getInt calls below find them.
     */
    @Router(value = "chat/:" + CONVERSATION_TYPE + "/:" + CONVERSATION_ID, intParams = {CONVERSATION_TYPE, CONVERSATION_ID, USER_ID})
    public static void chat(Context context, Bundle bundle) {
        // Written before the main-screen branch so the bundle passed to SplashActivity carries the
        // route code too.
        bundle.putInt(ROUTER_KEY, ROUTER_CHAT);
        LogUtils.d("CreateActivityHelper", bundle.toString());
        if (ActivityManager.getInstance().goToMain()) {

            int conversationId = bundle.getInt(CONVERSATION_ID);
            // A full-screen player already bound to the target conversation is released before the
            // chat opens; other player types are left running.
            LiveMediaController playerView = LiveHelper.getInstance().getVideoViewNullable();
            if (playerView != null && conversationId == playerView.getLivingGroupId()) {
                if (playerView.getType() == LiveMediaController.LivePlayerType.PLAYBACK_FULL_SCREEN ||
                        playerView.getType() == LiveMediaController.LivePlayerType.LIVING_FULL_SCREEN ||
                        playerView.getType() == LiveMediaController.LivePlayerType.MIC_FULL_SCREEN) {
                    LiveHelper.getInstance().releaseVideoView(conversationId);
                }
            }
            // Runs after the player release, so a redirect to phone binding still leaves that
            // player released.
            if (openForcePhoneNumberPage(context)) return;
            Activity activity = ActivityManager.getInstance().getMainActivity();
            int conversationType = bundle.getInt(CONVERSATION_TYPE);

            // Private single and private group chats pass through the password screen when
            // isInputSecretPassword is set; the whole bundle goes along so the chat can be opened
            // with the same data.
            if (conversationType == ConversationType.PRIVATE_SINGLE.getValue() ||
                    conversationType == ConversationType.PRIVATE_GROUP.getValue()) {
                if (UserSharedPreferences.getInstance().isInputSecretPassword()) {
                    SafePasswordActivity.create(activity, IBaseSafePasswordView.SafePasswordType.INPUT, true, bundle);
                } else {
                    PrivateConversationActivity.create(activity, bundle);
                }
            } else {
                // A USER_ID missing from the bundle reads as 0 through getInt.
                BaseChatActivity.create(activity,
                        conversationId,
                        bundle.getInt(USER_ID),
                        conversationType);
            }
        } else {
            SplashActivity.create(context, bundle);
        }
    }

    @Router(value = "user/info/:" + USER_ID, intParams = USER_ID)
    public static void userInfo(Context context, Bundle bundle) {
        bundle.putInt(ROUTER_KEY, ROUTER_USER_INFO);
        if (ActivityManager.getInstance().goToMain()) {
            if (openForcePhoneNumberPage(context)) return;
            int userId = bundle.getInt(USER_ID);
            Activity activity = ActivityManager.getInstance().getMainActivity();
            // Opened with AddFriendSource.QRCODE as the source for every user-info route.
            ContactInformationActivity.create(activity, userId, AddFriendSource.QRCODE);
        } else {
            SplashActivity.create(context, bundle);
        }
    }

    /**
     * Only groupId is parsed as an int; the QR code segment stays a string and is passed through
     * unchanged.
     */
    @Router(value = "group/join/:" + GROUP_ID + "/:" + GROUP_QR_CODE, intParams = GROUP_ID)
    public static void groupJoin(Context context, Bundle bundle) {
        bundle.putInt(ROUTER_KEY, ROUTER_GROUP_JOIN);
        if (ActivityManager.getInstance().goToMain()) {
            if (openForcePhoneNumberPage(context)) return;
            Activity activity = ActivityManager.getInstance().getMainActivity();
            DecodeGroupInfoActivity.create(
                    activity,
                    bundle.getInt(GROUP_ID),
                    bundle.getString(GROUP_QR_CODE)
            );
        } else {
            SplashActivity.create(context, bundle);
        }
    }

    public static void sdkChat(Context context, Bundle bundle) {
        bundle.putInt(ROUTER_KEY, ROUTER_SDK_CHAT);
        if (ActivityManager.getInstance().goToMain()) {
            if (openForcePhoneNumberPage(context)) return;
            Activity activity = ActivityManager.getInstance().getMainActivity();
            // The cast requires getMainActivity to return a MainActivity here.
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.checkSdkChat(bundle.getString(SDK_CHAT_TICKET));
        } else {
            SplashActivity.create(context, bundle);
        }
    }

    /**
     * Launches the mini program without the main-screen or phone-binding checks, so it does not
     * depend on login state.
     */
    public static void wxMiniprogram(Context context, Bundle bundle) {
        bundle.putInt(ROUTER_KEY, ROUTER_WX_MINIPROGRAM);
        String gid = bundle.getString(WX_MINIPROGRAM_GHID);
        String path = bundle.getString(WX_MINIPROGRAM_PATH);
        WeChatShareApi.getInstance().launchMiniProgram(gid, path);
    }

    public static void liveShare(Context context, Bundle bundle) {
        bundle.putInt(ROUTER_KEY, ROUTER_LIVE_SHARE);
        int groupId = bundle.getInt(GROUP_ID);
        // Uses hasMain instead of goToMain and opens the QR screen from the caller's context, not
        // the main activity.
        if (ActivityManager.getInstance().hasMain()) {
            if (openForcePhoneNumberPage(context)) return;
            GroupQrcodeActivity.create(context, groupId, false);
        } else {
            SplashActivity.create(context, bundle);
        }
    }

    /**
     * Returns true, after opening the binding page, only when the account has no phone number and
     * the custom pack forces binding; callers stop routing on true.
     */
    public static boolean openForcePhoneNumberPage(Context context) {
        LogUtil.d("openForcePhoneNumberPage","phoneNumber:" + Account.getInstance().getPhoneNumber());
        LogUtil.d("openForcePhoneNumberPage","userId:" + Account.getInstance().getUserId());
        if (StringUtils.isEmpty(Account.getInstance().getPhoneNumber()) &&
                CustomPackDataManager.getInstance().isForceBindPhoneNumber()) {
            FlutterRouter.openForceBindPhoneNumberPage(context, true);
            return true;
        }
        return false;
    }

    /**
     * Fixed path with no parameters; the handler reads nothing from the bundle beyond adding its
     * route code.
     */
    @Router("app/openPage/addFriendRequest")
    public static void addFriendRequest(Context context, Bundle bundle){
        bundle.putInt(ROUTER_KEY, ROUTER_ADD_FRIEND_REQUEST);
        if(ActivityManager.getInstance().hasMain()){
           if(openForcePhoneNumberPage(context)) return;
            NewFriendActivity.create(context);
        }else{
            SplashActivity.create(context,bundle);
        }
    }

}
