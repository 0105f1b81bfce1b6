package im.huoban.ui.task.view;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.main.view.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    private AppSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void aTaskAddedInTheChatWithAFriendIsKeptByTheServer() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        int bob = session.server.store.findUser(AppSession.BOB).userId;

        TaskActivity.createConversationTask(main, bob, ConversationType.SINGLE, 0);
        TaskActivity tasks = session.openNext(main, TaskActivity.class);
        // An empty list opens with one blank row, focused for typing; Enter saves it.
        MainLooper.idleUntil(() -> tasks.findViewById(R.id.et_task_content) != null
                && tasks.findViewById(R.id.et_task_content).isShown());
        AppSession.type(tasks, R.id.et_task_content, "Send the weekly report");
        EditText row = tasks.findViewById(R.id.et_task_content);
        row.setSelection(row.length());
        RecyclerView list = tasks.findViewById(R.id.rv_task);
        int rows = list.getAdapter().getItemCount();
        assertTrue(row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));

        // Once the server has saved it, the next blank row opens below it.
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() > rows);
        assertTrue(AppSession.shows(list, "Send the weekly report"));

        // Opened again, the list comes from the server.
        TaskActivity.createConversationTask(main, bob, ConversationType.SINGLE, 0);
        TaskActivity again = session.openNext(main, TaskActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(again.findViewById(R.id.rv_task), "Send the weekly report"));
    }
}
