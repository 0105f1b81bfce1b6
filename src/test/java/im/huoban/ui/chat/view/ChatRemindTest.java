package im.huoban.ui.chat.view;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

import im.huoban.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.main.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A reminder alice writes from the chat's + panel (the server's templates offered) reaches bob with its spoken voice. */
@RunWith(RobolectricTestRunner.class)
public class ChatRemindTest {

    private AppSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void reminderReachesBobWithItsVoice() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        ProtocolClient bob = session.connect(AppSession.BOB);
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        AppSession.tapChatTile(chat, chat.getString(R.string.chat_more_remind));
        ChatRemindActivity remind = session.openNext(chat, ChatRemindActivity.class);
        RecyclerView content = remind.findViewById(R.id.rv_remind_content);
        MainLooper.idleUntil(() -> AppSession.listShows(content, "会议马上开始，请准时参加"));
        content.scrollToPosition(0);

        AppSession.type(content.findViewById(R.id.et_remind), "三点开会");
        remind.getActionBarView().getTvRight().performClick();
        MainLooper.idleUntil(remind::isFinishing);

        SocketProtocol.SocketBodyRemindMessage sent = SocketProtocol.SocketBodyRemindMessage.parseFrom(
                bob.next(SocketProtocol.SocketBodyRemindMessage.class).getBody().getData());
        assertEquals("三点开会", sent.getText());
        try (InputStream voice = new URL(sent.getPlayFileUrl()).openStream()) {
            assertTrue(new String(voice.readNBytes(12)).startsWith("RIFF"));
        }
        MainLooper.idleUntil(() -> AppSession.listShows(ChatScreen.list(chat), "三点开会"));
    }
}
