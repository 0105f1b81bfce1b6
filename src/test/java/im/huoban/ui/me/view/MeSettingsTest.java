package im.huoban.ui.me.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.manager.HttpOfflineTaskManager;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.login.view.LoginActivity;
import im.huoban.widget.switchbutton.SwitchButton;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.Store;

/**
 * The media settings switches and the name field's rules, on the screens themselves; the
 * notification and privacy switches (each answered without an error) and binding an email,
 * against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    private AppSession session;
    private final PrintStream log = System.err;

    @After
    public void tearDown() {
        System.setErr(log);
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void mediaSwitchIsStoredAndShownAgain() {
        ActivityController<MediaSettingActivity> first = Robolectric.buildActivity(MediaSettingActivity.class).setup();
        SwitchButton image = first.get().findViewById(R.id.sb_media_setting_image);
        SwitchButton video = first.get().findViewById(R.id.sb_media_setting_video);
        assertTrue("saving images defaults to on", image.isChecked());

        image.performClick();
        assertFalse(UserSharedPreferences.getInstance().isMediaSaveLocationImage());
        assertTrue("the other switch is untouched", UserSharedPreferences.getInstance().isMediaSaveLocationVideo());
        first.pause().stop().destroy();

        MediaSettingActivity again = Robolectric.buildActivity(MediaSettingActivity.class).setup().get();
        assertFalse(((SwitchButton) again.findViewById(R.id.sb_media_setting_image)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.sb_media_setting_video)).isChecked());
    }

    @Test
    public void nameFieldDropsLineBreaksAndSaveFollowsTheText() {
        PersonalNameActivity activity = Robolectric.buildActivity(PersonalNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_personal_name);
        TextView save = activity.getActionBarView().getTvRight();

        name.setText("");
        name.append("Ann\nLee\r");
        assertEquals("AnnLee", name.getText().toString());
        assertTrue(save.isEnabled());

        name.setText("   ");
        assertFalse("blank text cannot be saved", save.isEnabled());
        name.getText().insert(0, "Bo\n");
        assertEquals("Bo   ", name.getText().toString());
        assertTrue(save.isEnabled());
    }

    @Test
    public void notificationAndPrivacySwitchesAreKeptForTheNextSignIn() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        Store.User alice = session.server.store.findUser(AppSession.ALICE);
        session.server.addUser("carol", "secret3", "Carol");
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                log.write(b);
                errors.write(b);
            }
        }, true));

        session.open(MessageNotifySettingActivity.class, null).findViewById(R.id.sb_sound).performClick();
        SettingSecretActivity secret = session.open(SettingSecretActivity.class, null);
        // 加我为好友时需要验证: off, on and off again, each answered by the server.
        for (boolean verify : new boolean[]{false, true, false}) {
            secret.findViewById(R.id.sb_add_friend_verify).performClick();
            MainLooper.idleUntil(() -> HttpOfflineTaskManager.getInstance().hasTask(alice.userId + "setAddFriendVerify") == null);
            synchronized (session.server.store) {
                assertEquals(verify, alice.settings.addFriendVerify);
            }
        }
        secret.findViewById(R.id.layout_ll_add_friend_type).performClick();
        session.openNext(secret, SettingSecretAddTypeActivity.class).findViewById(R.id.sb_add_by_qrcode).performClick();
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return !alice.settings.sound && !alice.settings.qrcodeAddFriend;
            }
        });
        MainLooper.idleUntil(() -> HttpOfflineTaskManager.getInstance().hasTask(alice.userId + "setQrcodeAddFriend") == null);
        // 免打扰 switched on, sent to the server as its screen goes.
        ActivityController<PersonalMuteNotificationActivity> mute = Robolectric.buildActivity(PersonalMuteNotificationActivity.class).setup();
        mute.get().findViewById(R.id.sb_mute_notification).performClick();
        mute.pause();
        MainLooper.idleUntil(() -> HttpOfflineTaskManager.getInstance().hasTask(alice.userId + "setGlobalMuteNotification") == null);
        synchronized (session.server.store) {
            assertTrue(alice.settings.muteNotification);
        }
        assertFalse("a reply of a type the app does not hold", errors.toString().contains("ClassNotFoundException"));
        try {
            session.server.request("carol", HttpProtocol.HttpRequestBodySendFriendRequest.newBuilder().setUserId(alice.userId)
                    .setAddFriendSource(CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceQRCode).build());
            throw new AssertionError("alice's QR code still adds friends");
        } catch (ApiServer.ApiError refused) {
            assertEquals(ApiServer.ApiError.USER_NOT_SUPPORT_ADD_FRIEND, refused.code);
        }

        PersonalSettingActivity settings = session.open(PersonalSettingActivity.class, null);
        settings.findViewById(R.id.tv_settings_login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        MainLooper.idleUntilTimed(() -> shadowOf(settings).peekNextStartedActivity() != null);
        session.signIn(session.openNext(settings, LoginActivity.class), AppSession.ALICE, AppSession.ALICE_PASSWORD);

        assertFalse(((SwitchButton) session.open(MessageNotifySettingActivity.class, null).findViewById(R.id.sb_sound)).isChecked());
        assertFalse(((SwitchButton) session.open(SettingSecretActivity.class, null).findViewById(R.id.sb_add_friend_verify)).isChecked());
        SettingSecretAddTypeActivity addType = session.open(SettingSecretAddTypeActivity.class, null);
        assertFalse(((SwitchButton) addType.findViewById(R.id.sb_add_by_qrcode)).isChecked());
        assertTrue(((SwitchButton) addType.findViewById(R.id.sb_add_by_card)).isChecked());
    }

    @Test
    public void muteIsSentWithTheDeviceTimezone() throws Exception {
        session = AppSession.start();
        Store.User alice = session.server.store.findUser(AppSession.ALICE);
        String device = TimeZone.getDefault().getID();
        // The timezone kept from another place, e.g. before travelling.
        String kept = "Asia/Tokyo".equals(device) ? "Europe/Paris" : "Asia/Tokyo";
        synchronized (session.server.store) {
            alice.settings.timezone = kept;
        }
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);

        ActivityController<PersonalMuteNotificationActivity> mute = Robolectric.buildActivity(PersonalMuteNotificationActivity.class).setup();
        mute.get().findViewById(R.id.sb_mute_notification).performClick();
        mute.pause();
        MainLooper.idleUntil(() -> HttpOfflineTaskManager.getInstance().hasTask(alice.userId + "setGlobalMuteNotification") == null);
        synchronized (session.server.store) {
            assertTrue(alice.settings.muteNotification);
            assertEquals(device, alice.settings.timezone);
        }
    }

    @Test
    public void anEmailIsBoundByTheCodeSentToIt() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        String email = "alice@example.com";

        PersonalAccountSecureActivity secure = session.open(PersonalAccountSecureActivity.class, null);
        secure.findViewById(R.id.ll_email).performClick();
        ModifyPhoneAndEmailActivity bind = session.openNext(secure, ModifyPhoneAndEmailActivity.class);
        AppSession.type(bind, R.id.et_input, email);
        bind.findViewById(R.id.tv_bind_button).performClick();
        MainLooper.idleUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        ModifyPhoneAndEmailActivity code = session.openNext(bind, ModifyPhoneAndEmailActivity.class);
        String sent = session.server.lastVerificationCode("bind", email);
        int[] boxes = {R.id.tv_auth_code_one, R.id.tv_auth_code_two, R.id.tv_auth_code_three,
                R.id.tv_auth_code_four, R.id.tv_auth_code_five, R.id.tv_auth_code_six};
        for (int i = 0; i < boxes.length; i++) {
            AppSession.type(code, boxes[i], sent.substring(i, i + 1));
        }

        TextView shown = secure.findViewById(R.id.tv_email);
        MainLooper.idleUntil(() -> email.equals(shown.getText().toString()));
        assertTrue("the code screen closes", code.isFinishing());
        assertEquals(email, session.server.store.findUser(AppSession.ALICE).email);
    }
}
