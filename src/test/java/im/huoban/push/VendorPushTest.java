package im.huoban.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.heytap.msp.push.HeytapPushManager;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import standin.push.SystemNotification;
import stubserver.Store;

/**
 * The vendor push services as a device meets them: signing in registers the device with its maker's
 * service and the token reaches the server; a message pushed through each vendor shows a notification
 * whose tap opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppSession session;

    @After
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void signingInOnAnOppoPhoneGivesTheServerItsToken() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        Store.User alice = session.server.store.findUser(AppSession.ALICE);

        MainLooper.idleUntil(() -> session.server.push.tokenOf(alice) != null);
        assertEquals(HeytapPushManager.getRegisterID(), session.server.push.tokenOf(alice));
        assertEquals(CommonProtocol.CommonPushType.CommonPushTypeOppo, session.server.push.registrations.get(alice.userId).getPushType());
    }

    @Test
    public void eachVendorsNotificationOpensTheChat() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        int bob = session.server.store.findUser(AppSession.BOB).userId;
        String path = "chat/1/" + bob;

        MiPushMessage xiaomi = new MiPushMessage();
        xiaomi.setTitle("Bob");
        xiaomi.setDescription("小米推送");
        xiaomi.getExtra().put("url", path);
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_ARRIVED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, xiaomi));
        tapOpensTheChatWith(bob, "小米推送");

        MzPushMessage meizu = new MzPushMessage();
        meizu.setTitle("Bob");
        meizu.setContent("魅族推送");
        meizu.setSelfDefineContentString(path);
        app.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_TYPE, MzPushMessageReceiver.TYPE_NOTIFICATION_ARRIVED)
                .putExtra(MzPushMessageReceiver.EXTRA_DATA, meizu));
        tapOpensTheChatWith(bob, "魅族推送");

        UPSNotificationMessage vivo = new UPSNotificationMessage();
        vivo.setTitle("Bob");
        vivo.setContent("vivo推送");
        vivo.setSkipContent(path);
        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_ARRIVED_MESSAGE, vivo));
        tapOpensTheChatWith(bob, "vivo推送");

        SystemNotification.showOpening(app, "Bob", "OPPO推送", "cn.sdyxq.app://" + path);
        tapOpensTheChatWith(bob, "OPPO推送");
        SystemNotification.showOpening(app, "Bob", "荣耀推送", "cn.sdyxq.app://" + path);
        tapOpensTheChatWith(bob, "荣耀推送");
    }

    /** Taps the notification showing the text; the app URL it opens goes to the chat with the user. */
    private void tapOpensTheChatWith(int userId, String text) throws Exception {
        AppSession.notificationShowing(text).contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent chat = AppSession.openUrl(shadowOf(app).getNextStartedActivity());
        assertEquals(PublicSingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(userId, chat.getIntExtra(BaseChatActivity.CONVERSATION_ID, 0));
    }
}
