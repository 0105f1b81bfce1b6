package im.huoban.ui.form.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.FormGroupRule;
import im.huoban.hbclient.model.enums.FormSortRule;
import im.huoban.hbclient.model.normal.CreateFormRequestBody;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicGroupChatActivity;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FormCreateTest {

    private AppSession session;
    private MainActivity main;
    private Store.Group group;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        group = session.addGroup(AppSession.ALICE, AppSession.BOB);
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void formAliceMakesInTheGroupIsFilledByBobAndHerPasteThenFinished() throws Exception {
        ProtocolClient bob = session.connect(AppSession.BOB);
        BaseChatActivity.create(main, group.groupId, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        AppSession.tapChatTile(chat, chat.getString(R.string.chat_more_form));
        FormActivity form = session.openNext(chat, FormActivity.class);
        RecyclerView content = form.findViewById(R.id.rv_content);
        MainLooper.idleUntil(() -> content.findViewById(R.id.et_title) != null);
        AppSession.type(content.findViewById(R.id.et_title), "Lunch");
        // The first column is named on its own screen, which hands it back as a result.
        content.findViewById(R.id.ll_column_one).performClick();
        FormColumnTypeActivity column = session.openNext(form, FormColumnTypeActivity.class);
        RecyclerView columnContent = column.findViewById(R.id.rv_content);
        MainLooper.idleUntil(() -> columnContent.findViewById(R.id.et_column_name) != null);
        AppSession.type(columnContent.findViewById(R.id.et_column_name), "Dish");
        column.getActionBarView().getTvRight().performClick();
        shadowOf(form).receiveResult(column.getIntent(), shadowOf(column).getResultCode(), shadowOf(column).getResultIntent());
        form.getActionBarView().getTvRight().performClick();
        tapInDialog("直接创建");
        MainLooper.idleUntil(form::isFinishing);

        // The form reaches the group: alice's chat shows it, bob's device gets it and fills in a row.
        SocketProtocol.SocketBodyForm posted = SocketProtocol.SocketBodyForm.parseFrom(bob.next(SocketProtocol.SocketBodyForm.class).getBody().getData());
        assertEquals("Lunch", posted.getTitle());
        RecyclerView messages = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntilTimed(() -> AppSession.shows(messages, "Lunch"));
        session.server.request(AppSession.BOB, HttpProtocol.HttpRequestBodyCreateFormData.newBuilder()
                .setFormId(posted.getFormId()).setGroupId(group.groupId).addColumnValues(CommonProtocol.CommonFormColumnValue.newBuilder()
                        .setColumnName("Dish").setValue("Noodles").setType(CommonProtocol.CommonColumnType.CommonColumnTypeText)).build());
        MainLooper.idleUntilTimed(() -> AppSession.shows(messages, "1. Noodles"));

        AppSession.tap(AppSession.textView(messages, chat.getString(R.string.chat_form_go_write)));
        MainLooper.idleUntilTimed(() -> shadowOf(chat).peekNextStartedActivity() != null);
        FormDetailActivity detail = session.openNext(chat, FormDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.rv_content);
        MainLooper.idleUntilTimed(() -> AppSession.listShows(rows, "Noodles"));
        // Alice pastes two rows, then finishes the form.
        detail.getActionBarView().getCcvMore().performClick();
        tapInDialog(detail.getString(R.string.form_paste_text));
        FormPasteActivity paste = session.openNext(detail, FormPasteActivity.class);
        AppSession.type(paste.findViewById(R.id.et_content), "Rice\nSoup");
        paste.getActionBarView().getTvRight().performClick();
        MainLooper.idleUntilTimed(() -> AppSession.listShows(rows, "Soup"));
        detail.getActionBarView().getCcvMore().performClick();
        tapInDialog(detail.getString(R.string.form_finish));
        AppSession.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        bob.next(SocketProtocol.SocketBodyFormFinishMessage.class);
    }

    @Test
    public void rowsMadeFromTheMembersKeepThePastedRows() throws Exception {
        BaseChatActivity.create(main, group.groupId, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        // A new form of at most 3 rows, whose rows are entered before it is created.
        CreateFormRequestBody body = new CreateFormRequestBody();
        body.setGroupId(group.groupId);
        body.setTitle("Lunch");
        body.setMaxCount(3);
        FormColumnItem name = new FormColumnItem();
        name.setName("Name");
        List<FormColumnItem> columns = new ArrayList<>();
        columns.add(name);
        body.setColumnItems(columns);
        body.setSortRule(FormSortRule.FormSortRuleManual);
        body.setGroupRule(FormGroupRule.GroupRuleNone);
        body.setGroupColumn(0);
        body.setGroupInfos(new ArrayList<FormGroupInfo>());
        FormDetailActivity.create(chat, body);
        FormDetailActivity detail = session.openNext(chat, FormDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.rv_content);
        detail.findViewById(R.id.tv_paste).performClick();
        FormPasteActivity paste = session.openNext(detail, FormPasteActivity.class);
        AppSession.type(paste.findViewById(R.id.et_content), "Rice\nSoup");
        paste.getActionBarView().getTvRight().performClick();
        MainLooper.idleUntil(paste::isFinishing);
        shadowOf(detail).receiveResult(paste.getIntent(), shadowOf(paste).getResultCode(), shadowOf(paste).getResultIntent());
        MainLooper.idleUntil(() -> AppSession.listShows(rows, "Soup"));

        // One row is left: it goes to the first member, alice, and both pasted rows stay.
        detail.findViewById(R.id.tv_auto_create).performClick();
        tapInDialog("Name");
        MainLooper.idleUntil(() -> AppSession.textView(rows, "Alice") != null);
        assertTrue(AppSession.listShows(rows, "Rice"));
        assertTrue(AppSession.listShows(rows, "Soup"));
    }

    /** Taps the row of the latest dialog that shows the text, once it shows. */
    private static void tapInDialog(String text) {
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppSession.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        AppSession.tap(AppSession.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }
}
