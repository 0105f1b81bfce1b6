package im.huoban.ui.login.view;

import android.app.Dialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import im.huoban.R;
import im.huoban.application.HBApplication;
import im.huoban.testing.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app from its manifest: the Application, the launcher, its privacy agreement, the guide, then sign in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksForAgreementThenOpensSignIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HBApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertTrue(AppSession.shows(agreement.getWindow().getDecorView(), splash.getString(R.string.app_privacy_agreement)));
        assertNull("nothing opens before the user agrees", shadowOf(splash).peekNextStartedActivity());

        AppSession.agreePrivacy();

        assertFalse(agreement.isShowing());
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertEquals("two guide pages", 2, ((ViewPager) guide.findViewById(R.id.vp_welcome)).getAdapter().getCount());
        assertFalse("立即体验 waits for the last page", guide.findViewById(R.id.tv_btn).isShown());
        next = AppSession.passGuide(guide);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.bt_login).isShown());
        assertFalse("sign-in waits for the account, the password and the terms", login.findViewById(R.id.bt_login).isEnabled());
        assertTrue(AppSession.shows(login.getWindow().getDecorView(), login.getString(R.string.title_company_login)));
        assertTrue("云表格", login.findViewById(R.id.ccv_cloud_form).isShown());

        // Agreed once and the guide seen: the next start in the same run goes straight to sign-in.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(agreement, ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
