/*
 * Shows the tables of one space so that one can be bound to a group. The space id and the tables
 * already bound arrive as intent extras. initData fetches the space's tables, and
 * parseUserTableInfo moves the already-bound ones to the end, marked disabled, before handing the
 * list to the adapter. Tapping an enabled row asks for confirmation in a reused dialog, then
 * addGroupBindTable sends the bind request and closes the screen if it succeeds.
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
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.UserTableInfo;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.ui.huoban.adapter.HuobanOfficeTableAdapter;
import im.huoban.widget.EmptyView;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务空间下的任务组列表
 * 已绑定的任务组置灰排在最后，选择未绑定的任务组后绑定到群组
 */
public class HuobanOfficeWorkGroupActivity extends BaseCompatActivity implements
        HuobanOfficeTableAdapter.OnItemClickListener {

    private static final String EXTRA_WORK_GROUP_NAME = "EXTRA_WORK_GROUP_NAME";
    private static final String EXTRA_TABLE_IDS = "EXTRA_TABLE_IDS";
    private static final String EXTRA_BIND_TABLES = "EXTRA_BIND_TABLES";
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";

    @BindView(R.id.empty_view)
    EmptyView emptyView;
    @BindView(R.id.rv_work_group_list)
    RecyclerView mRvWorkGroupList;

    private HuobanOfficeTableAdapter mAdapter;
    private List<UserTableInfo> allBindTables;
    private DefaultDialog mDefaultDialog;
    private Long mSpaceId;
    private int mGroupId;


    /**
     * The space id is stored under EXTRA_TABLE_IDS, the key initData reads it back from. When
     * isCreateDestroy is true, two more extras carry a true flag and the group id.
     */
    public static void create(final Context context, int groupId, String spaceName, long spaceId, ArrayList<UserTableInfo> tableIds, boolean isCreateDestroy) {
        Intent intent = new Intent(context, HuobanOfficeWorkGroupActivity.class);
        intent.putExtra(EXTRA_BIND_TABLES, tableIds);
        intent.putExtra(EXTRA_WORK_GROUP_NAME, spaceName);
        intent.putExtra(EXTRA_TABLE_IDS, spaceId);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        if (isCreateDestroy) {
            intent.putExtra("check_safe_password", true);
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A missing group id falls back to -1. If AppUtils.isValidId rejects the id, the activity
        // finishes before any view or request is set up, and the return keeps the rest of onCreate
        // from running.
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);
        if (!AppUtils.isValidId(mGroupId)) {
            finish();
            return;
        }
        initView();
        initData();

        if (isBlackStyle()) {
            emptyView.setBlackStyle(R.drawable.secret_blank_page_no_form_normal);
        }
    }

    private void initView() {
        getActionBarView().setTitleText(getIntent().getStringExtra(EXTRA_WORK_GROUP_NAME));
        getActionBarView().getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRvWorkGroupList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new HuobanOfficeTableAdapter(this,false, isBlackStyle());
        mRvWorkGroupList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // A missing space id reads as 0. The bound-table list is read once here and kept for
        // parseUserTableInfo.
        mSpaceId = getIntent().getLongExtra(EXTRA_TABLE_IDS, 0);
        allBindTables = (List<UserTableInfo>) getIntent().getSerializableExtra(EXTRA_BIND_TABLES);
        showLoading(R.string.chat_package_loading);
        AppLogic.getHuobanOfficeLogic().getUserTables(mSpaceId, new HttpCallBack<List<UserTableInfo>>() {
            @Override
            public void success(List<UserTableInfo> data) {
                dismissLoading();
                // A successful but empty result shows the empty view. On error only a toast
                // appears and the list stays empty.
                if (!EmptyUtils.isEmpty(data)) {
                    parseUserTableInfo(data);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(HttpError errorMsg) {
                dismissLoading();
                AppToast.toastMsg(errorMsg.getErrorInfo());
            }
        });
    }

    private void parseUserTableInfo(List<UserTableInfo> tableInfos) {
        if (EmptyUtils.isEmpty(tableInfos)) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // With nothing bound, the fetched list is shown unchanged, in server order.
        if (EmptyUtils.isEmpty(allBindTables)) {
            mAdapter.setData(tableInfos);
            mAdapter.notifyDataSetChanged();
            return;
        }
        List<UserTableInfo> temp = new ArrayList<>();
        // An explicit iterator is used because entries are removed during the loop; removing
        // inside a for-each loop would throw ConcurrentModificationException. On an id match, the
        // bound entry (not the fetched one) is marked disabled and queued in temp. The break stops
        // at the first match, so each fetched table is queued at most once.
        for (Iterator<UserTableInfo> iterator = tableInfos.iterator(); iterator.hasNext(); ) {
            UserTableInfo tableInfo = iterator.next();
            for (UserTableInfo info : allBindTables) {
                if (info.getTableId() == tableInfo.getTableId()) {
                    iterator.remove();
                    info.setDisable(true);
                    temp.add(info);
                    break;
                }
            }
        }
        // Bound tables are appended after the unbound ones. For example, fetched [A, B, C] with A
        // bound gives [B, C, A(disabled)]. The list passed in, which is the callback's data, is
        // changed in place.
        tableInfos.addAll(temp);
        mAdapter.setData(tableInfos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final UserTableInfo tableInfo) {
        // Disabled rows are the already-bound tables, so taps on them are ignored.
        if (tableInfo.isDisable()) {
            return;
        }
        // The dialog is built on the first tap and reused afterwards.
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(this)
                    .setCanceledOnTouchOutside(true)
                    .setCancelable(true);
        }
        mDefaultDialog.setContent(getString(R.string.huoban_office_table_add_hint))
                .show();
        // The sure listener is replaced on every tap so that it captures the table from the latest
        // tap. The dialog closes before the bind request starts.
        mDefaultDialog.setOnSureClickListener(new OnDialogSureClickListener() {
            @Override
            public void onClick(View view) {
                mDefaultDialog.dismiss();
                addGroupBindTable(mGroupId, tableInfo);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; onItemClick passes the field. A null error
     * means the bind succeeded and the screen closes. Otherwise the error text is toasted and the
     * user can pick again.
     */
    private void addGroupBindTable(int mGroupId, UserTableInfo tableInfo) {
        showLoading(R.string.chat_package_loading);
        AppLogic.getHuobanOfficeLogic().addGroupBindTable(mGroupId, tableInfo.getTableId(), new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError error) {
                dismissLoading();
                if (error != null) {
                    AppToast.toastMsg(error.getErrorInfo());
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onItemLongClick(UserTableInfo tableInfo) {
        // do nothing
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_huoban_office_work_group;
    }
}
