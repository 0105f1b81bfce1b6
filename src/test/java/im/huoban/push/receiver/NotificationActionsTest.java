package im.huoban.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;

/**
 * alice's app in the background: bob's text shows a notification; its 标记为已读 clears the
 * conversation's unread count, and an answer typed into its 回复 reaches bob.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {

    private AppSession session;
    private ProtocolClient bob;

    @After
    public void stop() {
        if (bob != null) {
            bob.close();
        }
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void markReadAndReplyFromTheNotification() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        bob = ProtocolClient.connect(session.server, AppSession.BOB);
        // Home pressed: every screen the session went through leaves the foreground.
        for (org.robolectric.android.controller.ActivityController<?> screen : session.screens) {
            screen.pause().stop();
        }

        bob.sendText(Account.getInstance().getUserId(), "晚上一起吃饭？");
        Notification first = AppSession.notificationShowing("晚上一起吃饭？");
        assertEquals(1, ConversationMessageManager.getInstance().unreadCount());
        action(first, "标记为已读").actionIntent.send();
        MainLooper.idleUntilTimed(() -> ConversationMessageManager.getInstance().unreadCount() == 0);

        bob.sendText(Account.getInstance().getUserId(), "七点？");
        Notification.Action reply = action(AppSession.notificationShowing("七点？"), "回复");
        Intent answer = new Intent();
        Bundle typed = new Bundle();
        typed.putCharSequence(MessageExtActionReceiver.EXTRA_MESSAGE_REPLY, "好的");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), answer, typed);
        reply.actionIntent.send(RuntimeEnvironment.getApplication(), 0, answer);
        ShadowLooper.idleMainLooper();
        assertEquals("好的", SocketProtocol.SocketBodyText.parseFrom(bob.next(SocketProtocol.SocketBodyText.class).getBody().getData()).getText());
    }

    private static Notification.Action action(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            if (title.contentEquals(action.title)) {
                return action;
            }
        }
        throw new AssertionError("no action " + title);
    }
}
