package im.huoban.hbclient.manager;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;

/**
 * alice signed in stays online past the client's retry delay; when the server drops every socket
 * she is online again by herself and gets the text bob sent while she was away.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void theAppComesBackOnlineAfterTheServerDropsItsSocket() throws Exception {
        session = AppSession.start();
        View main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD).getWindow().getDecorView();
        long later = SystemClock.uptimeMillis() + 4000;
        MainLooper.idleUntilTimed(() -> SystemClock.uptimeMillis() > later);
        assertEquals(SocketStatus.CONNECTED, SocketManager.getInstance().getSocketStatus());

        session.server.dropConnections();
        MainLooper.idleUntilTimed(() -> SocketManager.getInstance().getSocketStatus() == SocketStatus.DISCONNECTED);
        session.server.sendText(AppSession.BOB, AppSession.ALICE, "刚才你掉线了");
        MainLooper.idleUntilTimed(() -> SocketManager.getInstance().getSocketStatus() == SocketStatus.CONNECTED
                && AppSession.shows(main, "刚才你掉线了"));
    }
}
