package im.huoban.ui.chat.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.R;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.database.dao.MessageDao;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.EvaluationBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.UploadResult;
import im.huoban.hbclient.network.updown.upload.UploadProgressListener;
import im.huoban.hbclient.network.updown.upload.Uploader;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

    private AppSession session;
    private MainActivity main;
    private int bob;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        session.server.addUser("carol", "secret3", "Carol");
        session.server.makeFriends(AppSession.ALICE, "carol");
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        bob = session.server.store.findUser(AppSession.BOB).userId;
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private PublicSingleChatActivity openChatWithBob() {
        BaseChatActivity.create(main, bob, 0, ConversationType.SINGLE.getValue());
        return session.openNext(main, PublicSingleChatActivity.class);
    }

    @Test
    public void typedTextIsSentToTheListTheStoreAndThePeer() {
        PublicSingleChatActivity chat = openChatWithBob();
        EditText input = chat.findViewById(R.id.chatting_content_et);
        input.requestFocus();
        input.setText("hello bob");
        chat.findViewById(R.id.chatting_send_btn).performClick();

        RecyclerView list = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntil(() -> AppSession.shows(list, "hello bob"));
        assertEquals("", input.getText().toString());

        // The server acknowledges it: the local copy is marked sent, and bob's stream holds it.
        MainLooper.idleUntil(() -> {
            Message stored = latest(bob);
            return stored != null && stored.getSendStatus() == MessageSendStatus.SUCCESS;
        });
        assertEquals("hello bob", ((TextBody) latest(bob).getMessageBody()).getText());
        assertTrue(holds(AppSession.BOB, "hello bob"));
    }

    @Test
    public void messageFromThePeerAppearsInTheOpenChat() {
        PublicSingleChatActivity chat = openChatWithBob();
        session.server.sendText(AppSession.BOB, AppSession.ALICE, "hi alice");

        RecyclerView list = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntil(() -> AppSession.shows(list, "hi alice"));
        Message stored = latest(bob);
        assertEquals(bob, stored.getSenderId());
        assertEquals("hi alice", ((TextBody) stored.getMessageBody()).getText());
    }

    /**
     * Two colour-tagged labels in one message both lose their tags and quotes; a label with a
     * three-digit colour is laid out in it.
     */
    @Test
    public void colourTaggedLabelsShowWithoutTheirTags() {
        PublicSingleChatActivity chat = openChatWithBob();
        session.server.sendText(AppSession.BOB, AppSession.ALICE, "'Hi'{#ff0000} and 'Yo'{#00ff00} there");
        session.server.sendText(AppSession.BOB, AppSession.ALICE, "'Red'{#f00} here");
        RecyclerView list = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntil(() -> AppSession.shows(list, " there") && AppSession.shows(list, " here"));
        assertTrue(AppSession.shows(list, "Hi and Yo there"));
        assertTrue(AppSession.shows(list, "Red here"));
    }

    /** The + panel offers 私密聊天, which opens the private chat with the same friend. */
    @Test
    public void thePanelOpensThePrivateChatWithTheFriend() {
        PublicSingleChatActivity chat = openChatWithBob();
        AppSession.tapChatTile(chat, chat.getString(R.string.secret_conversation_title));
        PrivateSingleChatActivity secret = session.openNext(chat, PrivateSingleChatActivity.class);
        assertEquals(bob, secret.getIntent().getIntExtra("CONVERSATION_ID", 0));
    }

    @Test
    public void receivedMessageIsForwardedToAnotherFriend() {
        PublicSingleChatActivity chat = openChatWithBob();
        session.server.sendText(AppSession.BOB, AppSession.ALICE, "pass it on");
        RecyclerView list = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntil(() -> AppSession.shows(list, "pass it on"));

        // Long-press the bubble, then 转发 in its action popup.
        View row = ChatScreen.row(list, AppSession.textView(list, "pass it on"));
        ChatScreen.action(row.findViewById(R.id.layout_content), "转发");

        ForwardActivity forward = session.openNext(chat, ForwardActivity.class);
        clickRow(forward.getWindow().getDecorView(), forward.getString(R.string.forward_to_friend));
        clickRow(forward.getWindow().getDecorView(), "Carol");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppSession.shows(confirm.getWindow().getDecorView(), "pass it on"));
        confirm.findViewById(R.id.tv_sure).performClick();

        MainLooper.idleUntil(() -> holds("carol", "pass it on"));
    }

    /**
     * Bob's message with a 确认 button: alice taps it and bob's answer for that button comes back;
     * bob's evaluation: alice gives 4 stars and submits it, and it is kept finished on both sides.
     */
    @Test
    public void buttonsAndEvaluationOfRichMessagesReachTheSender() {
        PublicSingleChatActivity chat = openChatWithBob();
        RecyclerView list = chat.findViewById(R.id.rv_chatting);
        synchronized (session.server.store) {
            session.server.store.findUser(AppSession.BOB).callbackReplies.put("http://bob.example/confirm", "已为你确认");
        }
        session.server.sendMessage(AppSession.BOB, AppSession.ALICE, SocketProtocol.SocketBodyText.newBuilder().setText("明天十点开会")
                .setButtonOptions(SocketProtocol.SocketBodyExtButtonOptions.newBuilder()
                        .setButtonType(CommonProtocol.CommonExtButtonType.CommonExtButtonTypeGroup)
                        .addItems(SocketProtocol.SocketBodyGroupButtonItem.newBuilder().setTitle("确认")
                                .setActionType(CommonProtocol.CommonExtButtonActionType.CommonExtButtonActionTypeClick)
                                .setUrl("http://bob.example/confirm"))).build());
        clickRow(list, "确认");
        MainLooper.idleUntil(() -> AppSession.shows(list, "已为你确认"));

        session.server.sendMessage(AppSession.BOB, AppSession.ALICE, SocketProtocol.SocketBodyEvaluation.newBuilder().setText("请评价本次服务")
                .addItems(CommonProtocol.CommonEvaluationItem.newBuilder().setType(CommonProtocol.CommonEvaluationType.CommonEvaluationTypeAttitude)
                        .setName("服务态度").setIsShow(true)).build());
        MainLooper.idleUntil(() -> AppSession.shows(list, "服务态度"));
        list.findViewById(R.id.iv_score_4).performClick();
        list.findViewById(R.id.tv_chat_evaluation).performClick();
        MainLooper.idleUntil(() -> latest(bob).getMessageBody() instanceof EvaluationBody
                && ((EvaluationBody) latest(bob).getMessageBody()).isFinish());
        assertEquals(4, ((EvaluationBody) latest(bob).getMessageBody()).getItems().get(0).getScore());
    }

    /**
     * Bob's file shows in alice's list and chat; tapped, it opens the download screen, which fetches
     * it from the file server and then offers to open it; bob hears that she has it. Her file,
     * picked through the + panel's 文件, reaches bob through the file server.
     */
    @Test
    public void filesGoBothWays() throws Exception {
        byte[] minutes = "minutes of the meeting".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        String url = session.server.upload(minutes, "txt", CommonProtocol.CommonFileType.CommonFileTypeFile);
        ProtocolClient bobDevice = session.connect(AppSession.BOB);
        bobDevice.sendBody(Account.getInstance().getUserId(), SocketProtocol.SocketBodyFile.newBuilder()
                .setFileName("minutes.txt").setFileSize(minutes.length).setUrl(url).build());
        MainLooper.idleUntilTimed(() -> AppSession.shows(main.getWindow().getDecorView(), "[文件] minutes.txt"));
        PublicSingleChatActivity chat = openChatWithBob();
        RecyclerView list = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntil(() -> AppSession.shows(list, "minutes.txt"));
        ChatScreen.tapMessage(ChatScreen.row(list, AppSession.textView(list, "minutes.txt")).findViewById(R.id.layout_message_body));

        FileDownloadActivity download = session.openNext(chat, FileDownloadActivity.class);
        TextView button = download.findViewById(R.id.tv_btn_single);
        assertEquals(download.getString(R.string.file_down_start), button.getText());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        button.performClick();
        MainLooper.idleUntilTimed(() -> download.getString(R.string.message_action_open_by_other).contentEquals(button.getText()));
        FileBody file = (FileBody) latest(bob).getMessageBody();
        assertArrayEquals(minutes, java.nio.file.Files.readAllBytes(new java.io.File(file.getLocalPath()).toPath()));
        MainLooper.idleUntil(() -> AppSession.shows(list, chat.getString(R.string.chat_file_receive_success)));
        assertEquals("minutes.txt", SocketProtocol.SocketBodyFileDownloaded.parseFrom(
                bobDevice.next(SocketProtocol.SocketBodyFileDownloaded.class).getBody().getData()).getFileName());

        java.io.File plan = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "plan.txt");
        byte[] planText = "the plan for monday".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.nio.file.Files.write(plan.toPath(), planText);
        AppSession.tapChatTile(chat, "文件");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(plan)));
        SocketProtocol.SocketBodyFile sent = SocketProtocol.SocketBodyFile.parseFrom(
                bobDevice.next(SocketProtocol.SocketBodyFile.class).getBody().getData());
        assertEquals("plan.txt", sent.getFileName());
        try (java.io.InputStream in = new java.net.URL(sent.getUrl()).openStream()) {
            assertArrayEquals(planText, in.readAllBytes());
        }
    }

    /**
     * A file's upload is cancelled and at once started again: the first task's own late cancel
     * leaves the new upload running, and it completes.
     */
    @Test
    public void uploadStartedAgainAfterCancelCompletes() throws Exception {
        java.io.File plan = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "again.txt");
        java.nio.file.Files.write(plan.toPath(), "uploaded twice".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        List<String> events = new ArrayList<>();
        UploadProgressListener listener = new UploadProgressListener() {
            public void onProgress(String id, long process, long fileSize, long uploadSize) {}
            public void onCompleted(String id, UploadResult result) { events.add(id + " completed"); }
            public void onFailed(String id, String error) { events.add(id + " failed"); }
            public void onCancel(String id) { events.add(id + " cancelled"); }
        };
        Uploader.getInstance().upload("first", plan.getPath(), listener);
        Uploader.getInstance().cancel("first");
        Uploader.getInstance().upload("second", plan.getPath(), listener);
        MainLooper.idleUntil(() -> events.size() == 2);
        assertEquals(Arrays.asList("first cancelled", "second completed"), events);
    }

    /** Taps the row (the nearest clickable view, or a list row's click area) that shows the text. */
    private static void clickRow(View root, String text) {
        MainLooper.idleUntil(() -> AppSession.textView(root, text) != null);
        View view = AppSession.textView(root, text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        // A list row is tapped on its click area.
        View area = view.findViewById(R.id.rl_click);
        (area != null && area.hasOnClickListeners() ? area : view).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the account's stream on the server holds a text message from another with this text. */
    private boolean holds(String account, String text) {
        synchronized (session.server.store) {
            Store.User user = session.server.store.findUser(account);
            for (Store.StoredMessage stored : user.inbox) {
                CommonProtocol.CommonMessageBody body = stored.message.getBody();
                try {
                    if (stored.message.getBaseInfo().getFrom().getChatId() != user.userId
                            && SocketProtocol.SocketBodyText.class.getSimpleName().equals(body.getBodyType())
                            && text.equals(SocketProtocol.SocketBodyText.parseFrom(body.getData()).getText())) {
                        return true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new AssertionError(e);
                }
            }
            return false;
        }
    }

    private static Message latest(int conversationId) {
        AtomicReference<Message> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        DBManager.getInstance().getDao(MessageDao.class).loadLatestMessage(conversationId, ConversationType.SINGLE, 0, message -> {
            result.set(message);
            done.set(true);
        });
        MainLooper.idleUntil(done::get);
        return result.get();
    }
}
