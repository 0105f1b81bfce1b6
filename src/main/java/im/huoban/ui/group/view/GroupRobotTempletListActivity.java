/*
 * Lists group robot templates and opens the robot-add screen for the one the user taps. onCreate
 * reads the group id, builds the list and its adapter in initView, then initData fills the list
 * from cached templates and refreshes it from the server. A tap hands the group id, the chosen
 * template and the safe-password flag on to GroupRobotAddActivity.
 */
package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.GroupRobotTemplate;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.ui.group.adapter.GroupRobotTempletListAdapter;
import im.huoban.widget.toast.AppToast;

import java.util.List;

public class GroupRobotTempletListActivity extends BaseCompatActivity implements GroupRobotTempletListAdapter.OnItemClickListener {

    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";

    @BindView(R.id.rv_group_robot)
    RecyclerView mRvGroupRobot;
    private GroupRobotTempletListAdapter mAdapter;
    private int mGroupId;

    /**
     * For example, create(ctx, 42, true) stores 42 under both EXTRA_GROUP_ID and
     * "conversation_destroy" and true under "check_safe_password"; with showPwd false the
     * "conversation_destroy" extra is left out.
     */
    public static void create(Context context, int groupId, boolean showPwd) {
        Intent intent = new Intent(context, GroupRobotTempletListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra("check_safe_password", showPwd);
        if (showPwd) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_robot_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Falls back to -1 when the extra is missing, and that value is passed on unchanged in
        // onItemClick.
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);
        // initView must come first because initData uses mAdapter, which initView creates.
        initView();
        initData();
        // Runs after the list is built so the dark-style background overrides the layout's
        // default.
        if (isBlackStyle()) {
            mRvGroupRobot.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
        }
    }


    private void initView() {
        getActionBarView().setTitleText(getString(R.string.group_robot_templet_list_title));
        getActionBarView().getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRvGroupRobot.setLayoutManager(new LinearLayoutManager(getApplication()));
        mAdapter = new GroupRobotTempletListAdapter(getApplication(), isBlackStyle());
        mRvGroupRobot.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // Show cached templates right away, then refresh from the server
        List<GroupRobotTemplate> robotTemplates = GroupManager.getInstance().getGroupRobotTemplates();
        // The loading indicator appears only when the cache is empty, yet both callbacks dismiss
        // it whether or not it was shown.
        if (!EmptyUtils.isEmpty(robotTemplates)) {
            mAdapter.setData(robotTemplates);
            mAdapter.notifyDataSetChanged();
        } else {
            showLoading();
        }
        AppLogic.getGroupLogic().getGroupRobotTemplates(new HttpCallBack<List<GroupRobotTemplate>>() {
            @Override
            public void success(List<GroupRobotTemplate> groupRobotTemplates) {
                dismissLoading();
                // A null or empty server result leaves whatever the list already shows, such as
                // cached templates, in place instead of clearing it.
                if (!EmptyUtils.isEmpty(groupRobotTemplates)) {
                    mAdapter.setData(groupRobotTemplates);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                // On failure the error text is toasted and any cached templates stay on screen.
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    @Override
    public void onItemClick(GroupRobotTemplate robotTemplate) {
        // The safe-password flag defaults to false when the activity was started without it.
        GroupRobotAddActivity.create(this, mGroupId, robotTemplate, getIntent().getBooleanExtra("check_safe_password",false));
    }
}
