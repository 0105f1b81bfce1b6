package im.huoban.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import im.huoban.R;
import im.huoban.helper.LiveHelper;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.LiveChatActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.chat.LiveMediaController;
import stubserver.Store;

/**
 * The server's live groups open their live chat: alice watches bob's live in its chat, in full
 * screen and in the float live window; in her own group she goes live from the stream screen,
 * which shrinks to the float live window.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private AppSession session;
    private MainActivity main;
    private Store.Group lectured;
    private Store.Group watched;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        lectured = session.server.addLiveGroup("周会直播", AppSession.ALICE, AppSession.BOB);
        watched = session.server.addLiveGroup("产品发布会", AppSession.BOB, AppSession.ALICE);
        synchronized (session.server.store) {
            session.server.live.start(session.server.store.findUser(AppSession.BOB), watched);
        }
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void viewerWatchesInFullScreenAndInTheFloatWindow() {
        // The player device takes the live's pull address.
        String pullUrl;
        synchronized (session.server.store) {
            pullUrl = watched.live.getLiveRoom().getRtmpPullUrl();
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pullUrl), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        BaseChatActivity.create(main, watched.groupId, 0, ConversationType.GROUP.getValue());
        LiveChatActivity chat = session.openNext(main, LiveChatActivity.class);
        MainLooper.idleUntil(() -> LiveHelper.getInstance().getVideoViewNullable() != null
                && pullUrl.equals(LiveHelper.getInstance().getVideoViewNullable().getVideoPath()));
        LiveMediaController player = LiveHelper.getInstance().getVideoViewNullable();
        MainLooper.idleUntil(() -> player.findViewById(R.id.pl_video_view).isShown() && !player.isFirstPlay());

        player.findViewById(R.id.iv_full_screen_live).performClick();
        LivePlayerActivity full = session.openNext(chat, LivePlayerActivity.class);
        assertEquals(LiveMediaController.LivePlayerType.LIVING_FULL_SCREEN, player.getType());
        assertTrue(player.isShown());

        player.findViewById(R.id.iv_small_window_live).performClick();
        assertTrue(full.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        Intent floating = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FloatLiveChatService.class, floating).create().startCommand(0, 1);
        assertEquals(LiveMediaController.LivePlayerType.LIVING_SMALL_WINDOW, player.getType());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View window = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(window.findViewById(R.id.pl_video_view).isShown());
    }

    @Test
    public void lecturerGoesLiveAndShrinksToTheFloatWindow() {
        BaseChatActivity.create(main, lectured.groupId, 0, ConversationType.GROUP.getValue());
        LiveChatActivity chat = session.openNext(main, LiveChatActivity.class);
        TextView start = chat.findViewById(R.id.tv_live_action);
        MainLooper.idleUntil(() -> start.isShown() && chat.getString(R.string.chat_live_start).contentEquals(start.getText()));
        start.performClick();

        MainLooper.idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        LiveStreamActivity stream = session.openNext(chat, LiveStreamActivity.class);
        stream.findViewById(R.id.tv_start_live).performClick();
        MainLooper.idleUntil(() -> LiveManager.getInstance().isLiving(false));
        synchronized (session.server.store) {
            assertEquals(CommonProtocol.CommonLiveStatus.CommonLiveStatusLive, lectured.live.getLiveCourse().getCourseStatus());
        }
        TextView upDown = stream.findViewById(R.id.tv_up_down);
        MainLooper.idleUntil(() -> upDown.isShown() && stream.getString(R.string.chat_live_down).contentEquals(upDown.getText()));

        stream.findViewById(R.id.img_back).performClick();
        MainLooper.idleUntilTimed(stream::isFinishing);
        Application app = RuntimeEnvironment.getApplication();
        Intent floating = shadowOf(app).getNextStartedService();
        assertEquals(FloatLiveChatService.class.getName(), floating.getComponent().getClassName());
        Robolectric.buildService(FloatLiveChatService.class, floating).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View window = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals(1, ((ViewGroup) window.findViewById(R.id.layout_local_preview)).getChildCount());
    }
}
