package im.huoban.ui.login.view;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowToast;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.qrcode.view.CaptureActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page's login code, scanned by the signed-in app and accepted: the web is signed in as that
 * account; the admin console's bind code, scanned and accepted, binds it once.
 */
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

    @Test
    public void scannedAdminBindCodeBindsTheApp() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        String code = adminPage("?type=2").replaceFirst("(?s).*请用手机扫描二维码：([^<]*)<.*", "$1");

        AcceptAdminActivity accept = scanAdmin(code);
        assertEquals("确认将办公通讯账号绑定到管理后台", ((TextView) accept.findViewById(R.id.tv_status_title)).getText().toString());
        assertEquals("取消绑定", ((TextView) accept.findViewById(R.id.finish_login)).getText().toString());
        AppSession.click(accept.getWindow().getDecorView(), "绑定");
        MainLooper.idleUntil(accept::isFinishing);
        assertTrue(adminPage("?code=" + code.substring(code.lastIndexOf('/') + 1)).contains("已确认：Alice"));

        AcceptAdminActivity again = scanAdmin(code);
        AppSession.click(again.getWindow().getDecorView(), "绑定");
        MainLooper.idleUntil(() -> "此二维码已过期或不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private AcceptAdminActivity scanAdmin(String code) {
        CaptureActivity scan = session.open(CaptureActivity.class, null);
        scan.handleDecode(code);
        MainLooper.idleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        return session.openNext(scan, AcceptAdminActivity.class);
    }

    /** The admin console's page that the computer shows. */
    private static String adminPage(String query) throws Exception {
        try (InputStream in = new URL(ServerConfig.getInstance().getHttpUrl() + "/admin/auth" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
