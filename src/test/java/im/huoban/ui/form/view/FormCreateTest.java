package im.huoban.ui.form.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicGroupChatActivity;
import im.huoban.ui.main.view.MainActivity;
import stubserver.FormService;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FormCreateTest {

    private AppSession session;
    private MainActivity main;
    private int groupId;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        Store store = session.server.store;
        synchronized (store) {
            int alice = store.findUser(AppSession.ALICE).userId;
            Store.Group group = store.createGroup("Alice、Bob", alice, false);
            group.members.put(alice, System.currentTimeMillis());
            group.members.put(store.findUser(AppSession.BOB).userId, System.currentTimeMillis());
            groupId = group.groupId;
        }
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void formMadeInTheChatWithBobIsKeptByTheServer() {
        BaseChatActivity.create(main, groupId, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ShadowLooper.idleMainLooper();
        // A panel tile takes the click on its icon.
        View tile = chat.getWindow().getDecorView();
        MainLooper.idleUntil(() -> textView(tile, chat.getString(R.string.chat_more_form)) != null);
        ((View) textView(tile, chat.getString(R.string.chat_more_form)).getParent()).findViewById(R.id.img_chat_more).performClick();
        ShadowLooper.idleMainLooper();

        FormActivity form = session.openNext(chat, FormActivity.class);
        RecyclerView content = form.findViewById(R.id.rv_content);
        MainLooper.idleUntil(() -> content.findViewById(R.id.et_title) != null);
        type(content.findViewById(R.id.et_title), "Lunch");
        // The first column is named on its own screen, which hands it back as a result.
        content.findViewById(R.id.ll_column_one).performClick();
        FormColumnTypeActivity column = session.openNext(form, FormColumnTypeActivity.class);
        RecyclerView columnContent = column.findViewById(R.id.rv_content);
        MainLooper.idleUntil(() -> columnContent.findViewById(R.id.et_column_name) != null);
        type(columnContent.findViewById(R.id.et_column_name), "Dish");
        column.getActionBarView().getTvRight().performClick();
        assertTrue(column.isFinishing());
        shadowOf(form).receiveResult(column.getIntent(),
                shadowOf(column).getResultCode(), shadowOf(column).getResultIntent());
        ShadowLooper.idleMainLooper();
        form.getActionBarView().getTvRight().performClick();
        ShadowLooper.idleMainLooper();
        Dialog choice = ShadowDialog.getLatestDialog();
        clickRow(choice.getWindow().getDecorView(), "直接创建");

        MainLooper.idleUntil(() -> form.isFinishing());
        synchronized (session.server.store) {
            assertEquals(1, session.server.forms.forms.size());
            FormService.Form kept = session.server.forms.forms.values().iterator().next();
            assertEquals(groupId, kept.groupId);
            assertEquals("Lunch", kept.definition.getTitle());
            assertEquals("Dish", kept.definition.getColumnItems(0).getName());
        }
    }

    private static void type(View edit, String text) {
        edit.requestFocus();
        ((EditText) edit).setText(text);
        ShadowLooper.idleMainLooper();
    }

    private static TextView textView(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the nearest clickable view around the text. */
    private static void clickRow(View root, String text) {
        MainLooper.idleUntil(() -> textView(root, text) != null);
        View view = textView(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
