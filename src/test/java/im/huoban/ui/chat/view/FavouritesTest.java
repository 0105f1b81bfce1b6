package im.huoban.ui.chat.view;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Favourites: alice keeps bob's text (收藏 on its bubble); the + panel's 收藏 lists it, and the
 * row tapped and confirmed sends it to bob again.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private AppSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void keptMessageIsListedAndSent() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        ProtocolClient bob = session.connect(AppSession.BOB);
        bob.sendText(Account.getInstance().getUserId(), "值得收藏");
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> AppSession.shows(list, "值得收藏"));
        ChatScreen.action(ChatScreen.row(list, AppSession.textView(list, "值得收藏")).findViewById(R.id.layout_content), "收藏");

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
}
