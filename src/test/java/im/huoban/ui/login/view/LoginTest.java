package im.huoban.ui.login.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;

import com.huoban.sdk.Huoban;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import im.huoban.R;
import im.huoban.hbclient.model.enums.LoginType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.main.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign in through the sign-in screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void signsInByPasswordAndConnects() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        assertFalse(main.isFinishing());
        assertEquals(session.server.store.findUser(AppSession.ALICE).userId, Account.getInstance().getUserId());
        assertEquals("Alice", Account.getInstance().getName());
    }

    @Test
    public void signsInByEmailAsAnEmailLogin() throws Exception {
        session = AppSession.start();
        synchronized (session.server.store) {
            session.server.store.findUser(AppSession.ALICE).email = "alice@example.com";
        }
        session.signIn("alice@example.com", AppSession.ALICE_PASSWORD);
        assertEquals(LoginType.Email, Account.getInstance().getLoginType());
    }

    @Test
    public void wrongPasswordStaysOnSignInWithTheServersReason() throws Exception {
        session = AppSession.start();
        LoginActivity login = session.openSignIn();
        AppSession.type(login, R.id.csv_accounts, AppSession.ALICE);
        AppSession.type(login, R.id.csv_password, "not-her-password");
        ((CheckBox) login.findViewById(R.id.cb_login_check)).performClick();
        login.findViewById(R.id.bt_login).performClick();
        MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(Account.getInstance().isLogin());
    }

    @Test
    public void newDeviceSignsInWithTheCodeTheServerSent() throws Exception {
        session = AppSession.start(true);
        session.server.store.findUser(AppSession.ALICE).knownDevices.add("her-other-phone");
        LoginActivity login = session.openSignIn();
        AppSession.type(login, R.id.csv_accounts, AppSession.ALICE_PHONE);
        AppSession.type(login, R.id.csv_password, AppSession.ALICE_PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_login_check)).performClick();
        login.findViewById(R.id.bt_login).performClick();
        MainLooper.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegisterCheckVerifyCodeActivity check = session.openNext(login, RegisterCheckVerifyCodeActivity.class);

        // The screen asks for a code through the captcha; the server makes one and logs it.
        AppSession.solveCaptcha();
        MainLooper.idleUntil(() -> session.server.lastVerificationCode("login", AppSession.ALICE_PHONE) != null);
        AppSession.type(check, R.id.csv_identifying_code, session.server.lastVerificationCode("login", AppSession.ALICE_PHONE));
        check.findViewById(R.id.tv_reg_next).performClick();

        MainLooper.idleUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        session.openNext(check, MainActivity.class);
        AppSession.waitUntilSynced();
        assertEquals(session.server.store.findUser(AppSession.ALICE).userId, Account.getInstance().getUserId());
        assertEquals("this device is now known too", 2, session.server.store.findUser(AppSession.ALICE).knownDevices.size());
    }

    /** 云表格 on the sign-in screen hands over to the partner app installed beside this one. */
    @Test
    public void cloudFormHandsOverToThePartnerApp() throws Exception {
        session = AppSession.start();
        ResolveInfo partner = new ResolveInfo();
        partner.activityInfo = new ActivityInfo();
        partner.activityInfo.packageName = "com.example.partner";
        partner.activityInfo.name = "com.example.partner.AuthActivity";
        partner.activityInfo.exported = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Huoban.ACTION_AUTH), partner);
        LoginActivity login = session.openSignIn();
        login.findViewById(R.id.ccv_cloud_form).performClick();
        Intent handover = shadowOf(login).getNextStartedActivity();
        assertEquals(Huoban.ACTION_AUTH, handover.getAction());
        assertEquals("com.example.partner", handover.getComponent().getPackageName());
        assertEquals(login.getPackageName(), handover.getStringExtra(Huoban.EXTRA_CALLER_PACKAGE));
    }
}
