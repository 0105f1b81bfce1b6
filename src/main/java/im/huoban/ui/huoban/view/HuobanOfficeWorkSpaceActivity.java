/*
 * Lists the user's spaces in a three-column grid grouped under section headers. A tap opens
 * HuobanOfficeWorkGroupActivity for the chosen space, passing on the group id and bound-table list
 * this screen received. initData fetches the spaces, setUserSpaceInfos builds a mixed list of
 * header strings and UserSpaceInfo entries, and the adapter supplies each position's span size.
 * The screen closes when a table-change event for its group arrives.
 */
package im.huoban.ui.huoban.view;

import android.content.Context;
import android.content.Intent;
import android.util.LongSparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.SingleEvent;
import im.huoban.hbclient.model.normal.UserSpaceInfo;
import im.huoban.hbclient.model.normal.UserTableInfo;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.ui.huoban.adapter.HuobanOfficeWorkSpaceAdapter;
import im.huoban.widget.EmptyView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuobanOfficeWorkSpaceActivity extends BaseCompatActivity implements
        HuobanOfficeWorkSpaceAdapter.OnItemClickListener {
    @BindView(R.id.rv_space_list)
    RecyclerView mRvSpaceList;
    @BindView(R.id.empty_view)
    EmptyView emptyView;

    private HuobanOfficeWorkSpaceAdapter mAdapter;

    private static final String EXTRA_BIND_TABLES = "EXTRA_BIND_TABLES";
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";

    private int mGroupId;


    @Override
    public int getLayoutName() {
        return R.layout.activity_huoban_office_work_space;
    }

    /**
     * Takes the same extras as HuobanOfficeWorkGroupActivity.create, minus the space name and id.
     * The bound tables are only carried through to the next screen in onItemClick.
     */
    public static void create(Context context, int groupId, ArrayList<UserTableInfo> tableInfos, boolean isCreateDestroy) {
        Intent intent = new Intent(context, HuobanOfficeWorkSpaceActivity.class);
        intent.putExtra(EXTRA_BIND_TABLES, tableInfos);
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
        // An invalid group id (the missing-extra default is -1) finishes the activity here, so
        // initView, initData and register() are never reached.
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
        setTitle(getString(R.string.title_huoban_office_work_space));
        getActionBarView().getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new HuobanOfficeWorkSpaceAdapter(getApplication(), isBlackStyle());
        mAdapter.setOnItemClickListener(this);

        // Each row has three spans. How many spans an item takes is decided per position by
        // HuobanOfficeWorkSpaceAdapter.getSpanSize.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getSpanSize(position);
            }
        });
        mRvSpaceList.setLayoutManager(gridLayoutManager);
        mRvSpaceList.setAdapter(mAdapter);
    }

    private void initData() {
        showLoading(R.string.chat_package_loading);
        AppLogic.getHuobanOfficeLogic().getUserSpaces(new HttpCallBack<List<UserSpaceInfo>>() {
            @Override
            public void success(List<UserSpaceInfo> data) {
                dismissLoading();
                setUserSpaceInfos(data);
            }

            @Override
            public void error(HttpError errorMsg) {
                // On error only a toast appears. The grid stays empty and the empty view is not
                // shown.
                dismissLoading();
                AppToast.toastMsg(errorMsg.getErrorInfo());
            }
        });

    }

    private void setUserSpaceInfos(List<UserSpaceInfo> spaceInfos) {
        if (EmptyUtils.isEmpty(spaceInfos)) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        List<Object> temp = new ArrayList<>();
        LongSparseArray<List<UserSpaceInfo>> spacePairs = new LongSparseArray<>();
        List<UserSpaceInfo> myspaceInfos = new ArrayList<>();

        // Spaces with company id 0 go to the user's own section. The rest are grouped by company
        // id, keeping server order within each group.
        for (UserSpaceInfo info : spaceInfos) {
            if (info.getCompanyId() == 0) {
                myspaceInfos.add(info);
            } else {
                List<UserSpaceInfo> infos = spacePairs.get(info.getCompanyId());
                if (infos == null) {
                    infos = new ArrayList<>();
                    spacePairs.put(info.getCompanyId(), infos);
                }
                infos.add(info);
            }
        }

        // LongSparseArray iterates keys in ascending order, so company sections appear by
        // ascending company id. Each section header is the company name of its first space; every
        // group has at least one space, because a list is only created when a space is added to
        // it. For example, [a(0), b(7), c(3), d(7)] becomes [name of 3, c, name of 7, b, d, own
        // header, a].
        for (int i = 0; i < spacePairs.size(); i++) {
            temp.add(spacePairs.valueAt(i).get(0).getCompanyName());
            temp.addAll(spacePairs.valueAt(i));
        }

        // The user's own spaces come last, under a localized header, and only if there are any.
        if (!EmptyUtils.isEmpty(myspaceInfos)) {
            temp.add(ResourceUtils.getString(R.string.huoban_office_work_space_myself));
            temp.addAll(myspaceInfos);
        }

        mAdapter.setData(temp);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(UserSpaceInfo spaceInfo) {
        // The bound tables are re-read from this screen's intent on each tap. The
        // check_safe_password extra is forwarded as isCreateDestroy, so the next screen gets the
        // same pair of extras with the same group id.
        ArrayList<UserTableInfo> allBindTables = (ArrayList<UserTableInfo>) getIntent().getSerializableExtra(EXTRA_BIND_TABLES);
        HuobanOfficeWorkGroupActivity.create(this, mGroupId, spaceInfo.getName(),
                spaceInfo.getSpaceId(), allBindTables,getIntent().getBooleanExtra("check_safe_password",false));
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverMessage(SingleEvent event) {
        if (event.matchStrict(SingleEvent.HUOBAN_GROUP_TABLE_CHANGE, mGroupId)) {
            // 群组绑定的任务组发生变化后关闭页面
            finish();
        }
    }

}
