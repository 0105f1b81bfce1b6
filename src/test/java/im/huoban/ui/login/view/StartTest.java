package im.huoban.ui.login.view;

import android.app.Dialog;
import android.content.Intent;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app from its manifest: the Application, the launcher, its privacy agreement, then sign in. */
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
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.bt_login).isShown());
        assertFalse("sign-in waits for the account, the password and the terms", login.findViewById(R.id.bt_login).isEnabled());

        // Agreed once: the next start goes straight on, with no dialog.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(agreement, ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }
}
