package im.huoban.ui.chat.view;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Base64;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.actionbar.ActionBarTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Emotions both ways: alice finds a GIF through the emoji panel's GIF search and sends it to bob;
 * bob's emotion shows in alice's list and chat, opens when tapped and is kept among her own
 * emotions, which the panel (opened before too) and the emotion manager list, and sent from the
 * panel it reaches bob; kept, it is not offered to be added again, and deleted in the manager it
 * leaves the panel and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatEmotionTest {

    private AppSession session;
    private ProtocolClient bob;
    private String gifUrl;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        byte[] gif = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
        gifUrl = session.server.upload(gif, "gif", CommonProtocol.CommonFileType.CommonFileTypeImage);
        session.server.emotions.addOfficialGif(gifUrl, gifUrl, 60, 60, "开心");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void gifFoundBySearchGoesToBob() throws Exception {
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        bob = session.connect(AppSession.BOB);
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());

        chat.findViewById(R.id.chatting_smiley_btn).performClick();
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.iv_0).performClick();
        GifSearchActivity search = session.openNext(chat, GifSearchActivity.class);
        // The hot words come from the server's GIFs.
        MainLooper.idleUntil(() -> AppSession.shows(search.findViewById(R.id.rv_history), "开心"));
        AppSession.type(search, R.id.et_search, "开心");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView results = search.findViewById(R.id.rv_result);
        MainLooper.idleUntil(() -> results.getChildCount() == 1);
        results.getChildAt(0).findViewById(R.id.iv_gif).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.tv_send).performClick();

        SocketProtocol.SocketBodyEmotion sent = SocketProtocol.SocketBodyEmotion.parseFrom(
                bob.next(SocketProtocol.SocketBodyEmotion.class).getBody().getData());
        assertTrue(sent.getItem().getUrl().startsWith("http://127.0.0.1:"));
        assertEquals(60, sent.getItem().getWidth());
    }

    @Test
    public void emotionFromBobOpensAndIsKept() throws Exception {
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        bob = session.connect(AppSession.BOB);
        bob.sendBody(Account.getInstance().getUserId(), SocketProtocol.SocketBodyEmotion.newBuilder()
                .setItem(CommonProtocol.CommonImageInfo.newBuilder().setUrl(gifUrl).setWidth(60).setHeight(60)).build());
        MainLooper.idleUntilTimed(() -> AppSession.shows(main.getWindow().getDecorView(), "[表情]"));

        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> list.findViewById(R.id.iv_chat_emotion) != null);
        // The panel opened and closed before she keeps the emotion has built its pages without it.
        chat.findViewById(R.id.chatting_smiley_btn).performClick();
        ShadowLooper.idleMainLooper();
        ChatScreen.touch(list);
        ChatScreen.tapMessage((View) list.findViewById(R.id.iv_chat_emotion).getParent());
        LookEmotionActivity look = session.openNext(chat, LookEmotionActivity.class);
        look.getActionBarView().getCcvMore().performClick();
        ChatScreen.popupItem(look.getString(R.string.message_action_save_to_emotion));
        MainLooper.idleUntil(() -> Account.getInstance().getEmotions().size() == 1);
        // Kept, it is no longer offered to be added again.
        look.getActionBarView().getCcvMore().performClick();
        ShadowLooper.idleMainLooper();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppSession.shows(menu, look.getString(R.string.message_action_send_friend)));
        assertFalse(AppSession.shows(menu, look.getString(R.string.message_action_save_to_emotion)));

        // Her own emotions' tab of the panel opened again (it asks the server for them again) shows
        // it after the add cell, which opens the emotion manager; tapped, it goes to bob.
        chat.findViewById(R.id.chatting_smiley_btn).performClick();
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.iv_2).performClick();
        MainLooper.idleUntil(() -> ownEmotions(chat).getChildCount() == 2);
        ChatScreen.tapMessage(ownEmotions(chat).getChildAt(1));
        assertEquals(gifUrl, SocketProtocol.SocketBodyEmotion.parseFrom(
                bob.next(SocketProtocol.SocketBodyEmotion.class).getBody().getData()).getItem().getUrl());
        ChatScreen.tapMessage(ownEmotions(chat).getChildAt(0));
        AnimationEmotionManagerActivity manager = session.openNext(chat, AnimationEmotionManagerActivity.class);
        assertEquals(manager.getString(R.string.animation_emotion_manager_title, 1),
                ((ActionBarTextView) manager.findViewById(R.id.tv_title)).getText());

        // Deleted there, it leaves the panel and the server.
        manager.getActionBarView().getTvRight().performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView kept = manager.findViewById(R.id.rv_animation_emotion);
        kept.getChildAt(0).findViewById(R.id.layout_relative_animation_emotion).performClick();
        manager.findViewById(R.id.tv_animation_emotion_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        MainLooper.idleUntil(() -> Account.getInstance().getEmotions().isEmpty());
        MainLooper.idleUntil(() -> ownEmotions(chat).getChildCount() == 1);
        assertTrue(session.server.emotions.added.get(Account.getInstance().getUserId()).isEmpty());
    }

    /** The grid of the panel's own-emotions page. */
    private static RecyclerView ownEmotions(PublicSingleChatActivity chat) {
        androidx.viewpager.widget.ViewPager pages = chat.findViewById(R.id.smiley_panel_flipper);
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView grid = (RecyclerView) pages.getChildAt(i);
            if ((int) grid.getTag(R.id.emotion_pager_position_tag) == 1) {
                return grid;
            }
        }
        throw new AssertionError("the own-emotions page is not there");
    }
}
