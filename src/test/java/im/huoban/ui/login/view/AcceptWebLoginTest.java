package im.huoban.ui.login.view;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.qrcode.view.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page's login code, scanned by the signed-in app and accepted: the web is signed in as that account. */
@RunWith(RobolectricTestRunner.class)
public class AcceptWebLoginTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void scannedWebCodeSignsTheWebIn() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        String code = session.server.webLogin.newWebLoginCode(CommonProtocol.CommonPCLoginType.CommonPCLoginTypeWeb);

        CaptureActivity scan = session.open(CaptureActivity.class, null);
        scan.handleDecode(code);
        MainLooper.idleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        AcceptWebLoginActivity accept = session.openNext(scan, AcceptWebLoginActivity.class);
        assertEquals("确认登录办公通讯 网页版", ((TextView) accept.findViewById(R.id.tv_status_title)).getText().toString());

        AppSession.click(accept.getWindow().getDecorView(), "登录");
        MainLooper.idleUntil(accept::isFinishing);
        assertEquals(CommonProtocol.CommonPCLoginType.CommonPCLoginTypeWeb, session.server.store.findUser(AppSession.ALICE).webLogin);
        MainLooper.idleUntil(() -> Account.getInstance().isPcLoginStatus());
        assertEquals(CommonProtocol.CommonPCLoginType.CommonPCLoginTypeWeb, Account.getInstance().getPcLoginType());
    }
}
