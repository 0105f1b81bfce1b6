package im.huoban.ui.chat.view;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.ui.me.view.FavoriteActivity;
import im.huoban.ui.me.view.FavoriteInformationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Favourites: alice keeps bob's text (收藏 on its bubble); the + panel's 收藏 lists it, and the
 * row tapped and confirmed sends it to bob again. Of two she keeps, 我 → 收藏 lists both; a long press
 * on either offers its actions, and 删除 takes it off the list and off the server. A kept link is
 * listed with its sender's name.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private AppSession session;
    private MainActivity main;
    private ProtocolClient bob;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void keptMessageIsListedAndSent() throws Exception {
        PublicSingleChatActivity chat = keepFromBob("值得收藏");

        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ShadowLooper.idleMainLooper();
        AppSession.tap(AppSession.textView(chat.findViewById(R.id.chatting_bottom_panel), "收藏"));
        FavoriteActivity favourites = session.openNext(chat, FavoriteActivity.class);
        RecyclerView kept = favourites.findViewById(R.id.rv_collect);
        MainLooper.idleUntilTimed(() -> AppSession.shows(kept, "值得收藏"));
        assertTrue(AppSession.shows(kept, "Bob"));
        // A finger on the text reaches the row's tap area.
        ChatScreen.touch(AppSession.textView(kept, "值得收藏"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppSession.shows(confirm.getWindow().getDecorView(), "值得收藏"));
        confirm.findViewById(R.id.tv_sure).performClick();

        assertEquals("值得收藏", SocketProtocol.SocketBodyText.parseFrom(
                bob.next(SocketProtocol.SocketBodyText.class).getBody().getData()).getText());
    }

    @Test
    public void keptMessagesAreDeletedFromMe() throws Exception {
        keepFromBob("先收藏的", "后收藏的");
        MainLooper.idleUntil(() -> favourites(AppSession.ALICE) == 2);

        FavoriteActivity favourites = openFromMe();
        RecyclerView kept = favourites.findViewById(R.id.rv_collect);
        MainLooper.idleUntilTimed(() -> AppSession.shows(kept, "先收藏的") && AppSession.shows(kept, "后收藏的"));
        for (String text : new String[]{"后收藏的", "先收藏的"}) {
            ChatScreen.hold(AppSession.textView(kept, text));
            AppSession.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            MainLooper.idleUntilTimed(() -> !AppSession.shows(kept, text));
        }
        assertEquals(0, favourites(AppSession.ALICE));
    }

    @Test
    public void keptMessageDeletedFromItsPageGoesFromTheSearch() throws Exception {
        keepFromBob("苹果一", "苹果二", "香蕉");
        MainLooper.idleUntil(() -> favourites(AppSession.ALICE) == 3);

        FavoriteActivity favourites = openFromMe();
        MainLooper.idleUntilTimed(() -> AppSession.shows(favourites.findViewById(R.id.rv_collect), "香蕉"));
        AppSession.type(favourites, R.id.csv_search, "苹果");
        RecyclerView found = favourites.findViewById(R.id.rv_search_collect);
        MainLooper.idleUntilTimed(() -> AppSession.shows(found, "苹果一") && AppSession.shows(found, "苹果二"));

        ChatScreen.touch(AppSession.textView(found, "苹果一"));
        FavoriteInformationActivity kept = session.openNext(favourites, FavoriteInformationActivity.class);
        kept.getActionBarView().getCcvMore().performClick();
        ChatScreen.popupItem(kept.getString(R.string.message_action_favorite_del));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        MainLooper.idleUntilTimed(kept::isFinishing);
        MainLooper.idleUntilTimed(() -> !AppSession.shows(found, "苹果一"));
        assertTrue(AppSession.shows(found, "苹果二"));
        assertEquals(2, favourites(AppSession.ALICE));
    }

    @Test
    public void keptLinkIsListedWithItsSender() throws Exception {
        PublicSingleChatActivity chat = keepFromBob("先收藏的");
        bob.sendBody(Account.getInstance().getUserId(), SocketProtocol.SocketBodyShareUrl.newBuilder()
                .setTitle("值得一读").setUrl("https://example.com/read").build());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> AppSession.shows(list, "值得一读"));
        ChatScreen.action(ChatScreen.row(list, AppSession.textView(list, "值得一读")).findViewById(R.id.layout_message_body), "收藏");
        MainLooper.idleUntil(() -> favourites(AppSession.ALICE) == 2);

        FavoriteActivity favourites = openFromMe();
        RecyclerView kept = favourites.findViewById(R.id.rv_collect);
        MainLooper.idleUntilTimed(() -> AppSession.shows(kept, "值得一读"));
        assertTrue(AppSession.shows(ChatScreen.row(kept, AppSession.textView(kept, "值得一读")), "Bob"));
    }

    /** Bob's texts to alice, signed in, each kept with 收藏 on its bubble in their chat, which stays open. */
    private PublicSingleChatActivity keepFromBob(String... texts) throws Exception {
        session = AppSession.start();
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        bob = session.connect(AppSession.BOB);
        for (String text : texts) {
            bob.sendText(Account.getInstance().getUserId(), text);
        }
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> AppSession.shows(list, texts[texts.length - 1]));
        for (String text : texts) {
            ChatScreen.action(ChatScreen.row(list, AppSession.textView(list, text)).findViewById(R.id.layout_content), "收藏");
        }
        return chat;
    }

    /** 我 → 收藏 from the main screen. */
    private FavoriteActivity openFromMe() {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.layout_linear_collect).performClick();
        return session.openNext(main, FavoriteActivity.class);
    }

    /** How many favourites the account has on the server. */
    private int favourites(String account) {
        synchronized (session.server.store) {
            return session.server.store.findUser(account).favorites.size();
        }
    }
}
