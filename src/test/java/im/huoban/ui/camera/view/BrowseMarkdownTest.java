package im.huoban.ui.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.camera.largeimage.LargeImageView;
import im.huoban.widget.markdown.MarkdownRenderer;
import im.huoban.widget.markdown.expand.HBLinkSpan;
import im.huoban.widget.markdown.expand.HBOrderedListItemSpan;

@RunWith(RobolectricTestRunner.class)
public class BrowseMarkdownTest {

    private AppSession session;

    @After
    public void tearDown() {
        if (session != null) session.stop();
    }

    /** Tapping the picture of a received markdown message opens it whole. */
    @Test
    public void pictureOfAMarkdownMessageOpens() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        BaseChatActivity.create(main, session.server.store.findUser(AppSession.BOB).userId, 0, ConversationType.SINGLE.getValue());
        PublicSingleChatActivity chat = session.openNext(main, PublicSingleChatActivity.class);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = session.server.files.urlOf(session.server.files.storeWhole(png.toByteArray(), "png",
                CommonProtocol.CommonFileType.CommonFileTypeImage));
        session.server.sendMessage(AppSession.BOB, AppSession.ALICE,
                SocketProtocol.SocketBodyMarkdown.newBuilder().setBody("the plan\n\n![plan](" + url + ")").build());

        RecyclerView messages = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntil(() -> AppSession.shows(messages, "the plan"));
        TextView content = find(messages);
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), HBLinkSpan.class)[0].onClick(content);

        BrowseMarkdownActivity browse = session.openNext(chat, BrowseMarkdownActivity.class);
        LargeImageView picture = browse.findViewById(R.id.iv_content);
        MainLooper.idleUntil(() -> picture.getImageWidth() == 60);
        assertTrue(browse.findViewById(R.id.rl_base).getHeight() > 0);
        assertFalse(browse.isFinishing());
    }

    /** Two views showing the same markdown each send their link taps to their own resolver. */
    @Test
    public void sameMarkdownInTwoViewsKeepsEachResolver() {
        TextView first = new TextView(RuntimeEnvironment.getApplication());
        TextView second = new TextView(RuntimeEnvironment.getApplication());
        StringBuilder taps = new StringBuilder();
        MarkdownRenderer.getInstance().setMarkdown(first, "see [plan](http://example.com/plan)", (v, url, type, rect) -> taps.append("first"));
        MarkdownRenderer.getInstance().setMarkdown(second, "see [plan](http://example.com/plan)", (v, url, type, rect) -> taps.append("second"));
        first.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Spanned text = (Spanned) first.getText();
        text.getSpans(0, text.length(), HBLinkSpan.class)[0].onClick(first);
        assertEquals("first", taps.toString());
    }

    /** An ordered list leaves room for its numbers at the view's text size before it is first drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void orderedListLeavesRoomForItsNumbers() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setTextSize(16);
        MarkdownRenderer.getInstance().setMarkdown(view, "1. one\n2. two", null);
        Spanned text = (Spanned) view.getText();
        HBOrderedListItemSpan item = text.getSpans(0, text.length(), HBOrderedListItemSpan.class)[0];
        assertTrue(item.getLeadingMargin(true) >= view.getPaint().measureText("1. "));
    }

    private static TextView find(RecyclerView messages) {
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView content = messages.getChildAt(i).findViewById(R.id.tv_chat_text_content);
            if (content != null && content.getText() instanceof Spanned
                    && ((Spanned) content.getText()).getSpans(0, content.length(), HBLinkSpan.class).length > 0) {
                return content;
            }
        }
        throw new AssertionError("no markdown picture in the chat");
    }
}
