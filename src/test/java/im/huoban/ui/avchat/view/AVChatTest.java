package im.huoban.ui.avchat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import im.huoban.R;
import im.huoban.flutter.page.CommonActivity;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.avchat.ui.FloatAVChatService;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicGroupChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.group.view.GroupMemberSelectActivity;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

/**
 * Alice calls bob from their chat; bob, on his own socket, hears the call and answers it; the call
 * screen shrinks to the float window and comes back; alice hangs up and both sides see it end.
 */
@RunWith(RobolectricTestRunner.class)
public class AVChatTest {

    private AppSession session;
    private MainActivity main;
    private ProtocolClient bob;
    private int groupId;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        Store store = session.server.store;
        synchronized (store) {
            Store.Group group = store.createGroup("Alice、Bob", store.findUser(AppSession.ALICE).userId, false);
            group.members.put(store.findUser(AppSession.ALICE).userId, System.currentTimeMillis());
            group.members.put(store.findUser(AppSession.BOB).userId, System.currentTimeMillis());
            groupId = group.groupId;
        }
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        bob = ProtocolClient.connect(session.server, AppSession.BOB);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        bob.close();
        session.stop();
    }

    @Test
    public void singleCallIsAnsweredAndHungUp() throws Exception {
        BaseChatActivity.create(main, bob.userId(), 0, ConversationType.SINGLE.getValue());
        PublicSingleChatActivity chat = session.openNext(main, PublicSingleChatActivity.class);
        AppSession.tapChatTile(chat, chat.getString(R.string.chat_more_voice_call));
        AppSession.clickRow(dialogRoot(), chat.getString(R.string.av_chat_audio));

        MainLooper.idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        SocketProtocol.SocketBodySingleCallCreate create = SocketProtocol.SocketBodySingleCallCreate.parseFrom(
                bob.next(SocketProtocol.SocketBodySingleCallCreate.class).getBody().getData());
        assertEquals(CommonProtocol.CommonCallType.CommonCallTypeVoice, create.getCallType());
        AVSingleChatActivity screen = session.openNext(chat, AVSingleChatActivity.class);
        assertTrue(AppSession.shows(screen.getWindow().getDecorView(), screen.getString(R.string.call_waiting_answer)));

        bob.sendSystem(SocketProtocol.SocketBodySingleCallAccept.newBuilder()
                        .setCallType(create.getCallType()).setChannelName(create.getChannelName()).build(),
                CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat, session.server.store.findUser(AppSession.ALICE).userId);
        MainLooper.idleUntil(() -> screen.findViewById(R.id.tv_chat_time).isShown());

        // The screen shrinks to the float window, whose tap brings it back.
        screen.findViewById(R.id.img_zoom_mode).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        Intent floating = shadowOf(app).getNextStartedService();
        assertEquals(FloatAVChatService.class.getName(), floating.getComponent().getClassName());
        Robolectric.buildService(FloatAVChatService.class, floating).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View window = windows.getViews().get(windows.getViews().size() - 1);
        MainLooper.idleUntil(() -> AppSession.shows(window, "00:0"));
        window.performClick();
        AVSingleChatActivity back = session.open(AVSingleChatActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(back.findViewById(R.id.tv_chat_time).isShown());

        // Hanging up ends the call on both sides and leaves its length in the chat.
        back.findViewById(R.id.layout_calling_hangup).performClick();
        MainLooper.idleUntil(back::isFinishing);
        bob.next(SocketProtocol.SocketBodySingleCallHangUp.class);
        bob.next(SocketProtocol.SocketBodySingleCallFinish.class);
        MainLooper.idleUntil(() -> AppSession.shows(chat.findViewById(R.id.rv_chatting), chat.getString(R.string.system_message_av_chat_finish, "00:0")));
    }

    @Test
    public void callFromBobRingsIsAnsweredAndEndsWhenHeHangsUp() throws Exception {
        String channel = session.server.createCallRoom(AppSession.BOB, 0);
        AVSingleChatActivity screen = callFromBob(CommonProtocol.CommonCallType.CommonCallTypeVoice, channel);
        assertTrue(AppSession.shows(screen.getWindow().getDecorView(), screen.getString(R.string.call_invite_voice_chat)));

        screen.findViewById(R.id.layout_receiver_accept).performClick();
        MainLooper.idleUntil(() -> screen.findViewById(R.id.tv_chat_time).isShown());
        bob.next(SocketProtocol.SocketBodySingleCallAccept.class);

        hangUpFromBob(CommonProtocol.CommonCallType.CommonCallTypeVoice, channel, screen);
        bob.next(SocketProtocol.SocketBodySingleCallFinish.class);
    }

    @Test
    public void answeredVideoCallShowsAlicesOwnPictureOnTheScreen() throws Exception {
        String channel = session.server.createCallRoom(AppSession.BOB, 0);
        AVSingleChatActivity screen = callFromBob(CommonProtocol.CommonCallType.CommonCallTypeVideo, channel);
        View video = screen.findViewById(R.id.layout_chat_video);
        video.findViewById(R.id.layout_receiver_accept).performClick();
        MainLooper.idleUntil(() -> video.findViewById(R.id.layout_calling).isShown());
        ShadowLooper.idleMainLooper();

        // Her own picture, the small preview, lies inside the screen (it was pushed above its top).
        View own = video.findViewById(R.id.layout_small_preview);
        assertTrue(own.getTop() >= 0 && own.getRight() <= video.getWidth());
        hangUpFromBob(CommonProtocol.CommonCallType.CommonCallTypeVideo, channel, screen);
    }

    @Test
    public void groupCallIsJoinedAndHungUp() throws Exception {
        BaseChatActivity.create(main, groupId, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        AppSession.tapChatTile(chat, chat.getString(R.string.chat_more_voice_call));

        // The member picker opens for the call; it answers with bob, as it does when he is ticked.
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupMemberSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra(GroupMemberSelectActivity.GROUP_MEMBER_AV_CHAT, false));
        ArrayList<Integer> picked = new ArrayList<>();
        picked.add(bob.userId());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(GroupMemberSelectActivity.REMIND_GROUP_MEMBER_LIST, picked));
        MainLooper.idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        AVGroupChatActivity screen = session.openNext(chat, AVGroupChatActivity.class);
        SocketProtocol.SocketBodyGroupCallCreate create = SocketProtocol.SocketBodyGroupCallCreate.parseFrom(
                bob.next(SocketProtocol.SocketBodyGroupCallCreate.class).getBody().getData());
        assertTrue(create.getUserIdsList().contains(bob.userId()));
        assertTrue(AppSession.shows(screen.getWindow().getDecorView(), screen.getString(R.string.av_group_chat_waiting)));

        bob.sendSystem(SocketProtocol.SocketBodyGroupCallJoin.newBuilder().setChannelName(create.getChannelName()).build(),
                CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat, groupId);
        MainLooper.idleUntil(() -> AppSession.shows(screen.findViewById(R.id.tv_cancel), screen.getString(R.string.av_chat_hangup)));

        screen.findViewById(R.id.iv_cancel).performClick();
        MainLooper.idleUntil(screen::isFinishing);
        bob.next(SocketProtocol.SocketBodyGroupCallFinish.class);
        MainLooper.idleUntil(() -> AppSession.shows(chat.findViewById(R.id.rv_chatting), chat.getString(R.string.system_message_av_group_chat_finish)));
    }

    /** A call from bob's contact card starts once alice allows the microphone it asks for. */
    @Test
    public void callFromAContactCardStartsWhenTheMicrophoneIsAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ContactInformationActivity.create(main, bob.userId(), AddFriendSource.OTHER);
        CommonActivity card = session.openNext(main, CommonActivity.class);
        card.startSingleAVChat(bob.userId(), CallType.VOICE);
        ShadowActivity.PermissionsRequest asked = shadowOf(card).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        card.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        MainLooper.idleUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
        bob.next(SocketProtocol.SocketBodySingleCallCreate.class);
        AVSingleChatActivity screen = session.openNext(card, AVSingleChatActivity.class);
        screen.findViewById(R.id.layout_caller_cancel).performClick();
        MainLooper.idleUntil(() -> screen.isFinishing() && !AVChatManager.getInstance().isCalling());
    }

    /** Bob calls alice in the room; her app rings with its call screen. */
    private AVSingleChatActivity callFromBob(CommonProtocol.CommonCallType type, String channel) throws Exception {
        bob.sendSystem(SocketProtocol.SocketBodySingleCallCreate.newBuilder().setCallType(type).setChannelName(channel).build(),
                CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat, session.server.store.findUser(AppSession.ALICE).userId);
        Application app = RuntimeEnvironment.getApplication();
        MainLooper.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return session.open(AVSingleChatActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private void hangUpFromBob(CommonProtocol.CommonCallType type, String channel, AVSingleChatActivity screen) throws Exception {
        bob.sendSystem(SocketProtocol.SocketBodySingleCallHangUp.newBuilder().setCallType(type).setChannelName(channel).build(),
                CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat, session.server.store.findUser(AppSession.ALICE).userId);
        MainLooper.idleUntil(screen::isFinishing);
    }

    private static View dialogRoot() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

}
