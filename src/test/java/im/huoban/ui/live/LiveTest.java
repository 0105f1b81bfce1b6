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

import java.util.Collections;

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

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import im.huoban.R;
import im.huoban.helper.LiveHelper;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.LiveChatActivity;
import im.huoban.ui.group.view.GroupLiveConnectMicMemberActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.chat.LiveMediaController;
import stubserver.Store;

/**
 * The server's live groups open their live chat: alice watches bob's live in its chat, in full
 * screen and in the float live window; in her own group she goes live from the stream screen,
 * which shrinks to the float live window; live, she holds and frees the mics of her connect-mic
 * page (控麦, 放麦); invited to bob's mic, she goes up to it, and his 控麦 holds her microphone.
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

    @Test
    public void lecturerHoldsAndFreesTheMembersMicrophones() throws Exception {
        Store.User alice;
        synchronized (session.server.store) {
            alice = session.server.store.findUser(AppSession.ALICE);
            session.server.live.start(alice, lectured);
        }
        int bob = session.server.store.findUser(AppSession.BOB).userId;
        session.server.request(AppSession.ALICE, HttpProtocol.HttpRequestBodyJoinLiveRoom.newBuilder().setGroupId(lectured.groupId).setUserId(bob).build());
        MainLooper.idleUntil(() -> LiveRoomMember.getMemberListWithUserId(GroupManager.getInstance().getGroup(lectured.groupId).getRoomMembers(), bob) != null);

        // The live chat's Flutter details page opens the connect-mic page by its route.
        FlutterBoost.instance().open(new FlutterBoostRouteOptions.Builder().pageName("sardine://live_chat_connect_mic_members_page")
                .arguments(Collections.singletonMap("groupId", lectured.groupId)).build());
        GroupLiveConnectMicMemberActivity page = session.openNext(main, GroupLiveConnectMicMemberActivity.class);
        TextView tip = page.findViewById(R.id.tv_live_tip);
        TextView control = page.findViewById(R.id.tv_live_switch_mic);
        MainLooper.idleUntil(() -> control.isShown() && "控麦".contentEquals(control.getText()));
        assertTrue(AppSession.listShows(page.findViewById(R.id.rv_check_group_member), "Bob"));

        // 控麦 lies below the title bar, where a finger's tap reaches it.
        ChatScreen.touch(control);
        MainLooper.idleUntil(() -> "放麦".contentEquals(control.getText()));
        assertEquals("当前为控麦状态", tip.getText().toString());
        synchronized (session.server.store) {
            assertEquals(CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateDisable, lectured.live.getRoomMembers(0).getMicrophoneState());
        }
        ChatScreen.touch(control);
        MainLooper.idleUntil(() -> "控麦".contentEquals(control.getText()));
        synchronized (session.server.store) {
            assertEquals(CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateClose, lectured.live.getRoomMembers(0).getMicrophoneState());
        }
    }

    @Test
    public void connectMicPageOfAGroupThePhoneDoesNotHoldCloses() {
        GroupLiveConnectMicMemberActivity.create(main, watched.groupId + 1000);
        GroupLiveConnectMicMemberActivity page = session.openNext(main, GroupLiveConnectMicMemberActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void invitedMemberGoesUpToTheMic() throws Exception {
        int alice = session.server.store.findUser(AppSession.ALICE).userId;
        session.server.request(AppSession.BOB, HttpProtocol.HttpRequestBodyJoinLiveRoom.newBuilder().setGroupId(watched.groupId).setUserId(alice).build());
        BaseChatActivity.create(main, watched.groupId, 0, ConversationType.GROUP.getValue());
        LiveChatActivity chat = session.openNext(main, LiveChatActivity.class);
        TextView action = chat.findViewById(R.id.tv_live_action);
        MainLooper.idleUntil(() -> action.isShown() && chat.getString(R.string.chat_mic_up).contentEquals(action.getText()));
        ProtocolClient lecturer = session.connect(AppSession.BOB);

        action.performClick();
        SocketProtocol.SocketBodyLiveInfoModify heard = SocketProtocol.SocketBodyLiveInfoModify.parseFrom(
                lecturer.next(SocketProtocol.SocketBodyLiveInfoModify.class).getBody().getData());
        assertEquals(alice, heard.getInfo().getRoomMembers(0).getUserId());
        MainLooper.idleUntilTimed(() -> chat.getString(R.string.chat_mic_down).contentEquals(action.getText()));
        assertTrue(LiveManager.getInstance().isLiveUpMic(watched.groupId));

        // Bob's 控麦 holds her microphone, as her live chat shows.
        session.server.request(AppSession.BOB, HttpProtocol.HttpRequestBodySetDisableMicrophoneSupport.newBuilder().setGroupId(watched.groupId).setDisableMicrophone(true).build());
        TextView mic = chat.findViewById(R.id.tv_live_mic);
        MainLooper.idleUntil(() -> mic.isShown() && mic.getTag() == CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateDisable);
    }
}
