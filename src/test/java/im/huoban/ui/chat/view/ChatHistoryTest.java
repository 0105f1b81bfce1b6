package im.huoban.ui.chat.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.ui.me.view.ChatBackgroundActivity;
import im.huoban.ui.me.view.SelectBackgroundActivity;
import im.huoban.ui.me.view.PrivateChatSettingActivity;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the chat keeps: alice withdraws her text (it goes on both sides and from the server, and
 * what she sends next still reaches bob); she clears her history with bob from the chat's details
 * (it goes from her chat and from what the server finds for her, and bob's next message shows); she
 * deletes bob's message (删除), for herself alone; she clears her private chats from their settings, and
 * bob, who had written to her privately, hears that theirs is destroyed. The background she picks
 * for the chat shows behind its messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    private AppSession session;
    private MainActivity main;
    private ProtocolClient bob;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        // The water mark is on, drawn over the chat as over the other lists.
        session.server.config.commonConfig.setWatermark(1);
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        bob = session.connect(AppSession.BOB);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void withdrawnTextGoesOnBothSides() throws Exception {
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        RecyclerView list = ChatScreen.list(chat);
        AppSession.type(chat, R.id.chatting_content_et, "说错了");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        String sent = bob.next(SocketProtocol.SocketBodyText.class).getBaseInfo().getMessageId();
        // The row shows its read state once the message is marked sent, and only then offers 撤回.
        MainLooper.idleUntil(() -> {
            View state = ChatScreen.row(list, AppSession.textView(list, "说错了")).findViewById(R.id.ll_chat_unread_state);
            return state != null && state.getVisibility() == View.VISIBLE;
        });

        ChatScreen.action(ChatScreen.row(list, AppSession.textView(list, "说错了")).findViewById(R.id.layout_content), "撤回");
        SocketProtocol.SocketBodyCancelMessage cancel = SocketProtocol.SocketBodyCancelMessage.parseFrom(
                bob.next(SocketProtocol.SocketBodyCancelMessage.class).getBody().getData());
        assertEquals(sent, cancel.getMessageId());
        MainLooper.idleUntil(() -> AppSession.shows(list, "你撤回了一条消息"));
        assertNull(AppSession.textView(list, "说错了"));
        assertFalse(inbox(AppSession.BOB).contains(sent));

        AppSession.type(chat, R.id.chatting_content_et, "七点见");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        assertEquals("七点见", SocketProtocol.SocketBodyText.parseFrom(bob.next(SocketProtocol.SocketBodyText.class).getBody().getData()).getText());
    }

    @Test
    public void clearedHistoryGoesFromTheChatAndTheServer() throws Exception {
        bob.sendText(Account.getInstance().getUserId(), "第一条");
        bob.sendText(Account.getInstance().getUserId(), "第二条");
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> AppSession.shows(list, "第二条"));

        chat.getActionBarView().getCcvDetails().performClick();
        ChatSingleDetailsActivity details = session.openNext(chat, ChatSingleDetailsActivity.class);
        AppSession.tap(details.findViewById(R.id.tv_chat_details_clear_message));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppSession.shows(confirm.getWindow().getDecorView(), "确定清空聊天记录吗？"));
        confirm.findViewById(R.id.tv_sure).performClick();

        MainLooper.idleUntil(() -> !AppSession.shows(list, "第二条"));
        assertFalse(AppSession.shows(list, "第一条"));
        synchronized (session.server.store) {
            Store.User alice = session.server.store.findUser(AppSession.ALICE);
            assertTrue(alice.clearedSequences.get(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat_VALUE + ":" + bob.userId()) > 0);
        }
        bob.sendText(Account.getInstance().getUserId(), "第三条");
        MainLooper.idleUntil(() -> AppSession.shows(list, "第三条"));
    }

    @Test
    public void deletedMessageGoesFromTheChatAndTheServer() throws Exception {
        bob.sendText(Account.getInstance().getUserId(), "删掉这条");
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> AppSession.shows(list, "删掉这条"));

        ChatScreen.action(ChatScreen.row(list, AppSession.textView(list, "删掉这条")).findViewById(R.id.layout_content), "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        MainLooper.idleUntil(() -> !AppSession.shows(list, "删掉这条"));
        synchronized (session.server.store) {
            assertEquals(1, session.server.store.findUser(AppSession.ALICE).deletedMessageIds.size());
        }
    }

    /**
     * Syncing the chat with bob into a new group: the messages she picks show their ticks, and the
     * new group's chat shows them in the chat's order, for her and for bob.
     */
    @Test
    public void messagesPickedForSyncGoIntoTheNewGroup() throws Exception {
        bob.sendText(Account.getInstance().getUserId(), "同步这条");
        bob.sendText(Account.getInstance().getUserId(), "还有这条");
        MainLooper.idleUntilTimed(() -> AppSession.shows(main.getWindow().getDecorView(), "还有这条"));
        SyncSingleHistoryActivity.create(main, bob.userId(), new java.util.ArrayList<>(java.util.Arrays.asList(bob.userId())),
                new java.util.ArrayList<>(), new java.util.ArrayList<>());
        SyncSingleHistoryActivity sync = session.openNext(main, SyncSingleHistoryActivity.class);
        RecyclerView list = sync.findViewById(R.id.rv_content);
        MainLooper.idleUntilTimed(() -> AppSession.shows(list, "还有这条"));
        for (String text : new String[]{"还有这条", "同步这条"}) {
            ChatScreen.tapMessage(ChatScreen.row(list, AppSession.textView(list, text)).findViewById(R.id.layout_content));
            android.widget.CompoundButton tick = ChatScreen.row(list, AppSession.textView(list, text)).findViewById(R.id.iv_chat_select);
            assertTrue(tick.isShown() && tick.isChecked());
        }
        sync.findViewById(R.id.tv_create).performClick();

        assertEquals("同步这条", SocketProtocol.SocketBodyText.parseFrom(bob.next(SocketProtocol.SocketBodyText.class).getBody().getData()).getText());
        CommonProtocol.CommonMessage second = bob.next(SocketProtocol.SocketBodyText.class);
        assertEquals("还有这条", SocketProtocol.SocketBodyText.parseFrom(second.getBody().getData()).getText());
        assertEquals(CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat, second.getBaseInfo().getConversationType());
        MainLooper.idleUntilTimed(sync::isFinishing);
        PublicGroupChatActivity group = session.openNext(sync, PublicGroupChatActivity.class);
        RecyclerView messages = ChatScreen.list(group);
        MainLooper.idleUntil(() -> AppSession.shows(messages, "还有这条") && AppSession.shows(messages, "同步这条"));
        View first = ChatScreen.row(messages, AppSession.textView(messages, "同步这条"));
        assertTrue(messages.indexOfChild(first) < messages.indexOfChild(ChatScreen.row(messages, AppSession.textView(messages, "还有这条"))));
    }

    @Test
    public void clearedPrivateChatsAreDestroyedForBob() throws Exception {
        bob.sendIn(CommonProtocol.CommonConversationType.CommonConversationTypePrivateSingleChat, Account.getInstance().getUserId(),
                SocketProtocol.SocketBodyText.newBuilder().setText("悄悄话").build());
        main.getActionBarView().findViewById(R.id.img_secret).performClick();
        PrivateConversationActivity privates = session.openNext(main, PrivateConversationActivity.class);

        privates.getActionBarView().getCcvSearch().performClick();
        PrivateChatSettingActivity settings = session.openNext(privates, PrivateChatSettingActivity.class);
        settings.findViewById(R.id.ll_secret_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(Account.getInstance().getUserId(), SocketProtocol.SocketBodyPrivateConversationDestroy.parseFrom(
                bob.next(SocketProtocol.SocketBodyPrivateConversationDestroy.class).getBody().getData()).getConversationId());
    }

    /**
     * The chat's background (设置聊天背景 in its details, 选择背景图): the picture alice picks from the
     * server's shows behind the messages, the company's water mark light on the dark one and dark on
     * the light one; before she picks one, and once she picks 默认 again, the chat shows its own backdrop.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedBackgroundShowsBehindTheMessages() {
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        Drawable own = chat.getWindow().getDecorView().getBackground();
        assertFalse(own instanceof BitmapDrawable);

        pick(chat, 1);
        MainLooper.idleUntil(() -> shows(chat, 0xDCEBF7));
        assertFalse("a dark mark on the light picture", markIsLight(chat));

        pick(chat, 5);
        MainLooper.idleUntil(() -> shows(chat, 0x2B2F36));
        assertTrue("a light mark on the dark picture", markIsLight(chat));

        pick(chat, 0);
        assertEquals(own.getClass(), chat.getWindow().getDecorView().getBackground().getClass());
        assertFalse("the default mark", markIsLight(chat));
        pick(chat, 5);
        MainLooper.idleUntil(() -> shows(chat, 0x2B2F36));
    }

    /** 选择背景图 left at once, before its grid is laid out, closes without a fault. */
    @Test
    public void backgroundsLeftAtOnceClose() {
        Robolectric.buildActivity(SelectBackgroundActivity.class).create().destroy();
    }

    /** Picks the picture of that row (row 0 is the default) from the chat's details, and comes back to the chat. */
    private void pick(PublicSingleChatActivity chat, int row) {
        chat.getActionBarView().getCcvDetails().performClick();
        ChatSingleDetailsActivity details = session.openNext(chat, ChatSingleDetailsActivity.class);
        details.findViewById(R.id.tv_chat_details_background).performClick();
        ChatBackgroundActivity backgrounds = session.openNext(details, ChatBackgroundActivity.class);
        backgrounds.findViewById(R.id.tv_select_background).performClick();
        SelectBackgroundActivity select = session.openNext(backgrounds, SelectBackgroundActivity.class);
        RecyclerView pictures = select.findViewById(R.id.rv_select_background);
        MainLooper.idleUntil(() -> pictures.getChildCount() > row);
        pictures.getChildAt(row).performClick();
        // Downloaded, the picture is kept for the chat, and the screens above the chat close.
        MainLooper.idleUntil(select::isFinishing);
        for (ActivityController<?> screen : session.screens) {
            if (screen.get() == chat) {
                screen.pause().resume();
            }
        }
    }

    /** Whether the window behind the messages shows the picture of that colour. */
    private static boolean shows(PublicSingleChatActivity chat, int color) {
        Drawable background = chat.getWindow().getDecorView().getBackground();
        if (!(background instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap picture = ((BitmapDrawable) background).getBitmap();
        return (picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) & 0xFFFFFF) == color;
    }

    /** Whether the water mark over the messages is drawn in white (the mark of a dark background). */
    private static boolean markIsLight(PublicSingleChatActivity chat) {
        View parent = chat.findViewById(R.id.layout_linear_rv_parent);
        Bitmap mark = ((BitmapDrawable) parent.getBackground()).getBitmap();
        for (int x = 0; x < mark.getWidth(); x++) {
            for (int y = 0; y < mark.getHeight(); y++) {
                int pixel = mark.getPixel(x, y);
                if (Color.alpha(pixel) > 0) {
                    return Color.red(pixel) > 128;
                }
            }
        }
        throw new AssertionError("the water mark draws nothing");
    }

    /** The ids of the messages in the account's stream on the server. */
    private java.util.List<String> inbox(String account) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        synchronized (session.server.store) {
            for (Store.StoredMessage stored : session.server.store.findUser(account).inbox) {
                ids.add(stored.message.getBaseInfo().getMessageId());
            }
        }
        return ids;
    }
}
