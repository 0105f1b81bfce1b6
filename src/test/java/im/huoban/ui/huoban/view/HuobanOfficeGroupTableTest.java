package im.huoban.ui.huoban.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import im.huoban.R;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.SingleEvent;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicGroupChatActivity;
import im.huoban.ui.main.view.MainActivity;
import stubserver.OfficeService;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HuobanOfficeGroupTableTest {

    private AppSession session;

    @After
    public void tearDown() {
        if (session != null) session.stop();
    }

    /**
     * The group's 办公 tile: 添加, a work space, a table, 确定; the group then lists the table beside
     * one bound before, and each opens its own page.
     */
    @Test
    public void tableOfASpaceIsBoundToTheGroupAndOpens() throws Exception {
        session = AppSession.start();
        OfficeService.OfficeAccount office = session.server.office.addAccount("13900000001", "office-pw", "Alice at the office");
        session.server.office.addTable(session.server.office.addSpace(office, "Projects", 0, ""), "Tasks");
        OfficeService.Table budget = session.server.office.addTable(session.server.office.addSpace(office, "Finance", 0, ""), "Budget");
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        boolean[] bound = new boolean[1];
        AppLogic.getHuobanOfficeLogic().bindHbOfficeAccount("13900000001", "office-pw", error -> bound[0] = error == null);
        MainLooper.idleUntil(() -> bound[0]);

        int group = session.createGroup(AppSession.BOB);
        session.server.request(AppSession.ALICE, HttpProtocol.HttpRequestBodyAddGroupBindTable.newBuilder().setGroupId(group).setTableId(budget.tableId).build());
        BaseChatActivity.create(main, group, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ShadowLooper.idleMainLooper();
        AppSession.tap(AppSession.textView(chat.getWindow().getDecorView(), chat.getString(R.string.chat_more_huoban_office)));
        HuobanOfficeTableListActivity tables = session.openNext(chat, HuobanOfficeTableListActivity.class);
        RecyclerView bindings = tables.findViewById(R.id.rv_table_list);
        MainLooper.idleUntil(() -> AppSession.shows(bindings, "Budget"));

        tables.getActionBarView().getTvRight().performClick();
        HuobanOfficeWorkSpaceActivity spaces = session.openNext(tables, HuobanOfficeWorkSpaceActivity.class);
        RecyclerView spaceList = spaces.findViewById(R.id.rv_space_list);
        MainLooper.idleUntil(() -> AppSession.shows(spaceList, "Projects"));
        AppSession.tap(AppSession.textView(spaceList, "Projects"));
        HuobanOfficeWorkGroupActivity spaceTables = session.openNext(spaces, HuobanOfficeWorkGroupActivity.class);
        RecyclerView tableRows = spaceTables.findViewById(R.id.rv_work_group_list);
        MainLooper.idleUntil(() -> AppSession.shows(tableRows, "Tasks"));
        AppSession.tap(AppSession.textView(tableRows, "Tasks"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        MainLooper.idleUntil(spaceTables::isFinishing);

        MainLooper.idleUntil(() -> AppSession.shows(bindings, "Tasks"));
        assertTrue(tablePage(tables, "Tasks").contains("<h1>Tasks</h1><p>工作区：Projects</p>"));
        assertTrue(tablePage(tables, "Budget").contains("<h1>Budget</h1><p>工作区：Finance</p>"));
    }

    /** The group's only table is unbound elsewhere; a table change reloads the list, which empties. */
    @Test
    public void tableUnboundElsewhereLeavesTheList() throws Exception {
        session = AppSession.start();
        OfficeService.OfficeAccount office = session.server.office.addAccount("13900000001", "office-pw", "Alice at the office");
        OfficeService.Table budget = session.server.office.addTable(session.server.office.addSpace(office, "Finance", 0, ""), "Budget");
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        boolean[] bound = new boolean[1];
        AppLogic.getHuobanOfficeLogic().bindHbOfficeAccount("13900000001", "office-pw", error -> bound[0] = error == null);
        MainLooper.idleUntil(() -> bound[0]);

        int group = session.createGroup(AppSession.BOB);
        session.server.request(AppSession.ALICE, HttpProtocol.HttpRequestBodyAddGroupBindTable.newBuilder().setGroupId(group).setTableId(budget.tableId).build());
        BaseChatActivity.create(main, group, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ShadowLooper.idleMainLooper();
        AppSession.tap(AppSession.textView(chat.getWindow().getDecorView(), chat.getString(R.string.chat_more_huoban_office)));
        HuobanOfficeTableListActivity tables = session.openNext(chat, HuobanOfficeTableListActivity.class);
        RecyclerView bindings = tables.findViewById(R.id.rv_table_list);
        MainLooper.idleUntil(() -> AppSession.shows(bindings, "Budget"));

        session.server.request(AppSession.ALICE, HttpProtocol.HttpRequestBodyDeleteGroupBindTable.newBuilder().setGroupId(group).setTableId(budget.tableId).build());
        SingleEvent.getSingleEvent(SingleEvent.HUOBAN_GROUP_TABLE_CHANGE, group).post();
        MainLooper.idleUntil(() -> tables.findViewById(R.id.empty_view).isShown() && !AppSession.shows(bindings, "Budget"));
    }

    /** The page that a tap on the group's table opens in the browser, as its web view gets it. */
    private String tablePage(HuobanOfficeTableListActivity tables, String name) throws Exception {
        AppSession.tap(AppSession.textView(tables.findViewById(R.id.rv_table_list), name));
        WebView page = session.openNext(tables, BrowserActivity.class).findViewById(R.id.web_view);
        MainLooper.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
