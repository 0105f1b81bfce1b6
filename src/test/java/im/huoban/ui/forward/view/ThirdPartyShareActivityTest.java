package im.huoban.ui.forward.view;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.huoban.R;

import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyShareActivityTest {

    private AppSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void linkSharedFromAnotherAppOffersTheFriendsToSendTo() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Minutes of Monday's meeting")
                .putExtra(Intent.EXTRA_TEXT, "Minutes of Monday's meeting http://127.0.0.1:18080/minutes")
                .setClass(RuntimeEnvironment.getApplication(), ThirdPartyShareActivity.class);
        ThirdPartyShareActivity share = session.open(ThirdPartyShareActivity.class, send);

        // The screen lists the send-to-friends row first; tapping it opens the friend list.
        View root = share.getWindow().getDecorView();
        MainLooper.idleUntil(() -> AppSession.shows(root, share.getString(R.string.forward_to_friend)));
        View row = text(root, share.getString(R.string.forward_to_friend));
        while (row.getId() != R.id.rl_click) {
            row = (View) row.getParent();
        }
        row.performClick();
        MainLooper.idleUntil(() -> AppSession.shows(share.findViewById(R.id.rv_other), "Bob"));
        org.junit.Assert.assertFalse(share.isFinishing());
    }

    @Test
    public void imageSharedWithoutItsFileIsRefusedAndTheScreenCloses() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Another app shares an image but leaves out the extras that carry its file.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .setClass(RuntimeEnvironment.getApplication(), ThirdPartyShareActivity.class);
        ThirdPartyShareActivity share = session.open(ThirdPartyShareActivity.class, send);

        MainLooper.idleUntil(share::isFinishing);
        org.junit.Assert.assertEquals(share.getString(R.string.third_party_share_donot_share_type),
                ShadowToast.getTextOfLatestToast());
    }

    private static View text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
