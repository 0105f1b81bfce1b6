/*
 * Lists the tables bound to one group and lets permitted members add or delete them. The group id
 * comes from an intent extra, and an invalid id closes the screen before anything is set up. The
 * group is read from GroupManager; its permission decides the empty-view text, whether the add
 * button shows and whether long-press delete works. The table list is then fetched from AppLogic.
 * Events reload the table list on a table change and re-check permissions on a group change.
 */
package im.huoban.ui.huoban.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.SingleEvent;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.UserTableInfo;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.huoban.adapter.HuobanOfficeTableAdapter;
import im.huoban.widget.EmptyView;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuobanOfficeTableListActivity extends BaseCompatActivity
        implements HuobanOfficeTableAdapter.OnItemClickListener {

    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";

    @BindView(R.id.rv_table_list)
    RecyclerView mRvTableList;
    @BindView(R.id.empty_view)
    EmptyView emptyView;

    /**
     * Created in initView; the add button, the delete callback and setGroupBindTableInfos all use
     * it.
     */
    private HuobanOfficeTableAdapter mAdapter;

    /**
     * Built on the first permitted long-press and reused afterwards.
     */
    private MiddleListDialog mMiddleListDialog;
    private int mGroupId;
    /**
     * Set by initGroupData, and onItemLongClick reads it for the permission check.
     */
    private Group mGroup;


    /**
     * When checkSafePassword is true, the group id is also stored under "conversation_destroy",
     * and "check_safe_password" is later passed on to the workspace screen.
     */
    public static void create(Context context, int groupId, boolean checkSafePassword) {
        Intent intent = new Intent(context, HuobanOfficeTableListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        if (checkSafePassword) {
            intent.putExtra("check_safe_password", true);
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_huoban_office_table_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Defaults to -1 when the extra is missing; if AppUtils.isValidId rejects the id, the
        // screen finishes and returns before views, data or register() are set up.
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);
        if (!AppUtils.isValidId(mGroupId)) {
            finish();
            return;
        }
        initView();
        initData();
        register();
        if (isBlackStyle()) {
            emptyView.setBlackStyle(R.drawable.secret_blank_page_no_form_normal);
        }
    }

    private void initView() {
        getActionBarView().setTitleText(R.string.title_huoban_office);
        getActionBarView().setRightText(R.string.huoban_office_table_add);
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the adapter's current rows into a new list; with no rows an empty list is
                // passed to the workspace screen.
                ArrayList<UserTableInfo> tableInfos = new ArrayList<>();
                if (!EmptyUtils.isEmpty(mAdapter.getDatas())) {
                    tableInfos.addAll(mAdapter.getDatas());
                }
                HuobanOfficeWorkSpaceActivity.create(HuobanOfficeTableListActivity.this, mGroupId, tableInfos,
                        getIntent().getBooleanExtra("check_safe_password", false));
            }
        });
        getActionBarView().getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Raises the pool for view type 0 to 20 recycled holders, above RecyclerView's default of
        // 5.
        mRvTableList.getRecycledViewPool().setMaxRecycledViews(0, 20);
        mRvTableList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new HuobanOfficeTableAdapter(this, true, isBlackStyle());
        mRvTableList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // Tables are requested only when the group exists locally.
        if (initGroupData()) {
            initGroupTableData();
        }
    }

    private boolean initGroupData() {
        mGroup = GroupManager.getInstance().getGroup(mGroupId);
        // If the group is not found, the screen finishes, and false stops the table request.
        if (mGroup == null) {
            finish();
            return false;
        }
        // Managers, or any member when everyone may bind tables, get the add button and the "can
        // add" empty text; others get neither.
        if (mGroup.meIsManager() || mGroup.isEveryoneBindTable()) {
            emptyView.setEmptyText(R.string.huoban_office_work_table_blank_can_add);
            getActionBarView().showRightText();
        } else {
            emptyView.setEmptyText(R.string.huoban_office_work_table_blank);
            getActionBarView().hideRightText();
        }
        return true;
    }

    private void initGroupTableData() {
        showLoading(R.string.chat_package_loading);
        AppLogic.getHuobanOfficeLogic().getGroupBindTables(mGroupId, new HttpCallBack<List<UserTableInfo>>() {
            @Override
            public void success(List<UserTableInfo> tableInfos) {
                dismissLoading();
                setGroupBindTableInfos(tableInfos);
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    private void setGroupBindTableInfos(List<UserTableInfo> infos) {
        // The empty view is shown for a null or empty list, and the adapter is cleared.
        if (EmptyUtils.isEmpty(infos)) {
            emptyView.setVisibility(View.VISIBLE);
            mAdapter.setData(new ArrayList<UserTableInfo>());
            mAdapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.GONE);
            mAdapter.setData(infos);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(UserTableInfo info) {
        // Clicks on disabled tables are ignored; other tables open their URL in the browser
        // screen.
        if (!info.isDisable()) {
            BrowserActivity.create(this, info.getUrl(), isBlackStyle());
        }
    }

    @Override
    public void onItemLongClick(final UserTableInfo tableInfo) {
        // Uses the same permission rule as initGroupData, applied to the cached mGroup.
        if (!mGroup.meIsManager() && !mGroup.isEveryoneBindTable()) {
            return;
        }
        // The only entry is delete, so any item click in the dialog deletes the table.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.chat_delete));
        if (mMiddleListDialog == null) {
            mMiddleListDialog = MiddleListDialog.build(this);
        }
        mMiddleListDialog.setContent(list)
                .setOnItemCLickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(View view, String text, int position) {
                        mMiddleListDialog.dismiss();
                        deleteGroupBindTable(tableInfo);
                    }
                }).show();
    }

    private void deleteGroupBindTable(final UserTableInfo tableInfo) {
        showLoading(R.string.chat_package_loading);
        // The row is removed only after the server reports success, and the empty view appears
        // when that was the last row.
        AppLogic.getHuobanOfficeLogic().deleteGroupBindTable(mGroupId, tableInfo.getTableId(), new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError arg) {
                dismissLoading();
                if (arg == null) {
                    mAdapter.remove(tableInfo);
                    if (mAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    AppToast.toastMsg(arg.getErrorInfo());
                }
            }
        });
    }

    /**
     * Delivered on the main thread so it can update views, and only a table change for this group
     * id reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverMessage(SingleEvent event) {
        if (event.matchStrict(SingleEvent.HUOBAN_GROUP_TABLE_CHANGE, mGroupId)) {
            initGroupTableData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverMessage(GroupEvent event) {
        // Re-runs initGroupData, which updates the add button and empty text or closes the screen
        // if the group is gone; the table list is not refetched here.
        if (event.matchGroupChangeEvent(mGroupId)) {
            initGroupData();
        }
    }
}
