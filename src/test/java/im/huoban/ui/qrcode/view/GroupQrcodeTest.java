package im.huoban.ui.qrcode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

import im.huoban.R;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.group.view.DecodeGroupInfoActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.qrcode.QrcodeView;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class GroupQrcodeTest {

    private AppSession session;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** The owner sees the group's code, and 二维码和链接设置 stops it. */
    @Test
    public void groupCodeShowsAndItsSettingsChange() {
        int groupId = session.createGroup(AppSession.BOB);
        GroupQrcodeActivity.create(main, groupId, false);
        GroupQrcodeActivity codes = session.openNext(main, GroupQrcodeActivity.class);
        MainLooper.idleUntilTimed(() -> codes.getActionBarView().getCcvMore().getVisibility() == View.VISIBLE
                && ((QrcodeView) codes.findViewById(R.id.qrcode_view)).getQrcodeImg() != null);

        codes.getActionBarView().getCcvMore().performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String setting = codes.getString(R.string.group_qrcode_link_setting);
        MainLooper.idleUntilTimed(() -> AppSession.textView(menu, setting) != null);
        AppSession.tap(AppSession.textView(menu, setting));
        QrcodeAndLinkSettingActivity settings = session.openNext(codes, QrcodeAndLinkSettingActivity.class);
        settings.findViewById(R.id.sb_open_qrcode_link).performClick();
        MainLooper.idleUntil(() -> !inUse(groupId));
    }

    /** The 二维码 and 链接 tabs each keep 8% of the screen's width clear at either side. */
    @Test
    public void tabsKeepTheirMargins() {
        int groupId = session.createGroup(AppSession.BOB);
        GroupQrcodeActivity.create(main, groupId, false);
        GroupQrcodeActivity codes = session.openNext(main, GroupQrcodeActivity.class);
        TabLayout tabs = codes.findViewById(R.id.layout_tab);
        MainLooper.idleUntilTimed(() -> tabs.getTabCount() == 2);
        int margin = (int) (ScreenUtils.getScreenWidth() * 0.08f);
        for (int i = 0; i < 2; i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabs.getTabAt(i).view.getLayoutParams();
            assertEquals(margin, params.leftMargin);
            assertEquals(margin, params.rightMargin);
        }
    }

    /** A day picked for the code's end, on a device outside the app's zone, ends that day in the app's zone. */
    @Test
    public void pickedEndDayIsTheAppZonesDay() {
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            int groupId = session.createGroup(AppSession.BOB);
            session.server.groupQrcodes.url(groupId);
            long before = expires(groupId);
            QrcodeAndLinkSettingActivity.create(main, groupId, true, before, false);
            QrcodeAndLinkSettingActivity settings = session.openNext(main, QrcodeAndLinkSettingActivity.class);
            settings.findViewById(R.id.ll_open_time).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_complete).performClick();
            MainLooper.idleUntil(() -> expires(groupId) != before);

            Calendar day = Calendar.getInstance(DateUtils.TIME_ZONE);
            day.setTimeInMillis(TimeManager.getInstance().getCurrentTimestamp());
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            assertEquals(day.getTimeInMillis() + 86399999L, expires(groupId));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    /** 扫一扫 of a group's code opens the group's screen, whose 加入群聊 joins it. */
    @Test
    public void scannedGroupCodeJoinsTheGroup() {
        Store.User bob = session.server.store.findUser(AppSession.BOB);
        Store.Group team;
        synchronized (session.server.store) {
            team = session.server.store.createGroup("Team", bob.userId, false);
            team.members.put(bob.userId, System.currentTimeMillis());
        }
        String code = session.server.groupQrcodes.url(team.groupId);

        CaptureActivity.create(main);
        CaptureActivity capture = session.openNext(main, CaptureActivity.class);
        // The camera runs once the preview has its surface: the decoder's handler exists.
        assertNotNull(capture.getHandler());
        // What the scanner's decoder hands on once the camera's picture holds the code.
        capture.handleDecode(code);
        DecodeGroupInfoActivity join = session.open(DecodeGroupInfoActivity.class, started(main, DecodeGroupInfoActivity.class));
        MainLooper.idleUntil(() -> AppSession.shows(join.getWindow().getDecorView(), "Team"));
        join.findViewById(R.id.tv_join_group).performClick();
        MainLooper.idleUntil(join::isFinishing);
        assertTrue(team.members.containsKey(session.server.store.findUser(AppSession.ALICE).userId));
    }

    private long expires(int groupId) {
        synchronized (session.server.store) {
            return session.server.groupQrcodes.codes.get(groupId).expires;
        }
    }

    private boolean inUse(int groupId) {
        synchronized (session.server.store) {
            return session.server.groupQrcodes.codes.get(groupId).inUse;
        }
    }

    /** The next screen of that type the activity started, skipping others (the main screen brought to the front). */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        MainLooper.idleUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        ShadowLooper.idleMainLooper();
        assertFalse(intent.getComponent() == null);
        return intent;
    }
}
