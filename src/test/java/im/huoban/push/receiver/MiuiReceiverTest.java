package im.huoban.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MiuiReceiverTest {

    private AppSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void xiaomiRegistrationReachesTheServerAsTheDevicesAlias() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        Store.User alice = session.server.store.findUser(AppSession.ALICE);

        MiPushClient.registerPush(app, "2882303761517", "5601234567890");

        MainLooper.idleUntil(() -> session.server.push.tokenOf(alice) != null);
        String alias = app.getSharedPreferences("mipush_client", Context.MODE_PRIVATE).getString("alias", null);
        String token = session.server.push.tokenOf(alice);
        assertEquals(alias, token);
        assertEquals(32, token.length());
        assertNotEquals(MiPushClient.getRegId(app), token);
    }
}
