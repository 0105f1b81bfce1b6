package im.huoban.ui.task.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.chat.view.TaskSettingActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    private AppSession session;
    private MainActivity main;

    @After
    public void tearDown() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void aTaskAddedInTheChatWithAFriendIsKeptByTheServer() throws Exception {
        TaskActivity tasks = openTasksWithBob();
        RecyclerView list = tasks.findViewById(R.id.rv_task);
        int rows = addTask(tasks, "Send the weekly report");

        // Once the server has saved it, the next blank row opens below it.
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() > rows);
        assertTrue(AppSession.shows(list, "Send the weekly report"));

        // Opened again, the list comes from the server.
        TaskActivity again = openTasksWithBob();
        MainLooper.idleUntil(() -> AppSession.shows(again.findViewById(R.id.rv_task), "Send the weekly report"));
    }

    @Test
    public void theSwitchesSetInTheTaskSettingsAreKept() throws Exception {
        TaskActivity tasks = openTasksWithBob();
        TaskSettingActivity settings = openSettings(tasks);
        settings.findViewById(R.id.sb_task_created).performClick();
        MainLooper.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        settings.findViewById(R.id.sb_task_finished).performClick();
        MainLooper.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        settings.finish();

        TaskSettingActivity again = openSettings(tasks);
        MainLooper.idleUntil(() -> ((SwitchButton) again.findViewById(R.id.sb_task_created)).isChecked()
                && ((SwitchButton) again.findViewById(R.id.sb_task_finished)).isChecked());
        again.finish();

        // With 新建任务时发送 on, a new task is sent into the chat.
        ProtocolClient bob = session.connect(AppSession.BOB);
        addTask(tasks, "Book the room");
        assertEquals("Book the room", SocketProtocol.SocketBodyTask.parseFrom(
                bob.next(SocketProtocol.SocketBodyTask.class).getBody().getData()).getContent());
    }

    @Test
    public void theRowMenuSendsConvertsMovesAndPastesTasks() throws Exception {
        session = AppSession.start();
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        int above = 0;
        for (String content : new String[]{"Groceries", "Milk", "Tea"}) {
            above = ((HttpProtocol.HttpResponseBodyCreateTask) session.server.request(AppSession.ALICE, HttpProtocol.HttpRequestBodyCreateTask.newBuilder()
                    .setContent(content).setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat)
                    .setConversationId(session.server.store.findUser(AppSession.BOB).userId).setPreSortIndex(above).build()))
                    .getTaskInfo().getSortIndex();
        }
        TaskActivity tasks = openTasksWithBob();
        ProtocolClient bob = session.connect(AppSession.BOB);
        rowMenu(tasks, "Tea", R.string.task_send_to_conversation);
        assertEquals("Tea", SocketProtocol.SocketBodyTask.parseFrom(
                bob.next(SocketProtocol.SocketBodyTask.class).getBody().getData()).getContent());

        rowMenu(tasks, "Groceries", R.string.task_convert_to_group);
        // Tea cut and pasted at the group's row moves into the group.
        rowMenu(tasks, "Tea", R.string.task_cut);
        AppSession.tap(row(tasks, "Groceries").findViewById(R.id.cipv_base));
        AppSession.tap(tasks.findViewById(R.id.ll_paste));
        MainLooper.idleUntil(() -> !tasks.findViewById(R.id.ll_paste).isShown());
        // Two lines pasted at Milk become two tasks below it.
        ClipboardUtils.copyText("Bread\nEggs");
        rowMenu(tasks, "Milk", R.string.task_paste);
        MainLooper.idleUntil(() -> AppSession.listShows(tasks.findViewById(R.id.rv_task), "Eggs"));

        TaskActivity again = openTasksWithBob();
        RecyclerView list = again.findViewById(R.id.rv_task);
        MainLooper.idleUntil(() -> AppSession.listShows(list, "Eggs"));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.et_task_content)).getText().toString());
        }
        assertEquals(Arrays.asList("Groceries", "Tea", "Milk", "Bread", "Eggs"), rows.subList(0, 5));
        assertEquals(again.getString(R.string.task_group_hint),
                ((TextView) row(again, "Groceries").findViewById(R.id.et_task_content)).getHint().toString());
    }

    /** The row of the task list showing the text. */
    private static View row(TaskActivity tasks, String text) {
        RecyclerView list = tasks.findViewById(R.id.rv_task);
        MainLooper.idleUntil(() -> AppSession.textView(list, text) != null);
        return list.findContainingItemView(AppSession.textView(list, text));
    }

    /** Long-presses the task's row and taps the entry of its menu, paging the menu on to it. */
    private static void rowMenu(TaskActivity tasks, String text, int entry) {
        row(tasks, text).performLongClick();
        MainLooper.idleUntilTimed(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The finger lifts: the drag the long press began ends where it started.
        ((RecyclerView) tasks.findViewById(R.id.rv_task)).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_content);
        for (int page = 0; !AppSession.click(menu, tasks.getString(entry)); page++) {
            assertTrue(page < 3);
            menu.getChildAt(menu.getChildCount() - 1).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Alice's tasks in her chat with bob, opened as the chat opens them (signing in first). */
    private TaskActivity openTasksWithBob() throws Exception {
        if (session == null) {
            session = AppSession.start();
            main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        }
        TaskActivity.createConversationTask(main, session.server.store.findUser(AppSession.BOB).userId, ConversationType.SINGLE, 0);
        return session.openNext(main, TaskActivity.class);
    }

    /** Types the task into the blank row and saves it with Enter; the rows before it is saved. */
    private static int addTask(TaskActivity tasks, String text) {
        // An empty list opens with one blank row, focused for typing; Enter saves it.
        MainLooper.idleUntil(() -> tasks.findViewById(R.id.et_task_content) != null
                && tasks.findViewById(R.id.et_task_content).isShown());
        AppSession.type(tasks, R.id.et_task_content, text);
        EditText row = tasks.findViewById(R.id.et_task_content);
        row.setSelection(row.length());
        int rows = ((RecyclerView) tasks.findViewById(R.id.rv_task)).getAdapter().getItemCount();
        assertTrue(row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        return rows;
    }

    private TaskSettingActivity openSettings(TaskActivity tasks) {
        tasks.findViewById(R.id.img_more).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppSession.click(menu, tasks.getString(R.string.setting)));
        return session.openNext(tasks, TaskSettingActivity.class);
    }
}
