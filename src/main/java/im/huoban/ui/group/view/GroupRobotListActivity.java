/*
 * Lists the robot members of one group. It offers an add action and a settings screen only to
 * users the group's rules allow. onCreate rejects an invalid group id, sets up the action bar and
 * list, and then loads data through initData, which also finishes when the group is not known
 * locally. The two main-thread EventBus handlers rerun initData when this group changes or one of
 * its robots' contact info changes. initData is therefore the single place that sets permissions,
 * the adapter data and the empty view.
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
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.ui.group.adapter.GroupRobotListAdapter;
import im.huoban.widget.EmptyView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupRobotListActivity extends BaseCompatActivity implements GroupRobotListAdapter.OnItemClickListener {
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    @BindView(R.id.rv_group_robot)
    RecyclerView mIvGroupRobot;

    @BindView(R.id.view_empty)
    EmptyView mEmptyView;

    private GroupRobotListAdapter mAdapter;

    private int mGroupId;
    /**
     * mGroup is set by initData, and onItemClick reads it for the permission check.
     */
    private Group mGroup;

    public static void create(Context context, int groupId, boolean hasSafePassword) {
        Intent intent = new Intent(context, GroupRobotListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra("check_safe_password", hasSafePassword);
        if (hasSafePassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);
        // The method returns right after finish() so that initView and initData do not run for an
        // unusable id.
        if (!AppUtils.isValidId(mGroupId)) {
            finish();
            return;
        }
        initView();
        initData();
        register();
        if (isBlackStyle()) {
            mEmptyView.setBlackStyle(R.drawable.secret_blank_page_no_automaton_normal);
            mIvGroupRobot.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
            getActionBarView().setRightTextColor(getResources().getColor(R.color.private_gray_eeeeee));
        }
    }

    private void initView() {
        getActionBarView().setTitleText(R.string.group_robot_list_title);
        getActionBarView().setRightText(R.string.group_robot_list_add);
        // The add text starts hidden, and initData decides whether to show it once the group's
        // rules are known.
        getActionBarView().hideRightText();
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add opens the template list for the same group and forwards the safe-password
                // flag.
                GroupRobotTempletListActivity.create(GroupRobotListActivity.this, mGroupId, getIntent().getBooleanExtra("check_safe_password", false));
            }
        });
        getActionBarView().getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIvGroupRobot.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter is built with the application context and the current style, so its rows
        // match the black or normal look.
        mIvGroupRobot.setAdapter(mAdapter = new GroupRobotListAdapter(getApplicationContext(), isBlackStyle()));
        mAdapter.setOnItemClickListener(this);
    }


    private void initData() {
        mGroup = GroupManager.getInstance().getGroup(mGroupId);
        // A group missing from GroupManager ends the screen. When this happens during an event
        // refresh, the screen closes as well.
        if (mGroup == null) {
            finish();
            return;
        }
        boolean isManager = mGroup.meIsManager();
        // For example, a non-manager in a group where isEveryoneAddRobot() is true sees the add
        // text, while the same user in a group with the flag off does not.
        if (isManager || mGroup.isEveryoneAddRobot()) {
            getActionBarView().showRightText();
        } else {
            getActionBarView().hideRightText();
        }
        // The adapter receives the same two permission inputs used for the action bar, so rows and
        // header follow one rule.
        mAdapter.setIsGroupOwner(isManager);
        mAdapter.setEveryoneAddRobot(mGroup.isEveryoneAddRobot());
        mAdapter.setData(GroupManager.getInstance().getRobotMembers(mGroupId));
        // The full data set is reloaded and the list is fully redrawn on every call, including
        // refreshes triggered by events.
        mAdapter.notifyDataSetChanged();
        // The empty view is updated after setData, so the count reflects the robots just loaded.
        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_robot_list;
    }

    @Override
    public void onItemClick(GroupMember member) {
        GroupRobot robot = ContactManager.getInstance().getGroupRobot(member.getUserId());
        // Managers can open any robot. Other members can open only a robot they created, and only
        // while the group lets everyone add robots. If the group allows everyone, a robot the
        // member did not create is still skipped.
        if (mGroup.meIsManager() || (mGroup.isEveryoneAddRobot() && Account.getInstance().isMe(robot.getCreatorId()))) {
            GroupRobotSettingActivity.create(this, robot.getUserId(), mGroupId, isBlackStyle());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupEvent event) {
        // Only events matching this group's id trigger a reload.
        if (event.matchGroupChangeEvent(mGroupId)) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent event) {
        // The robot id list is fetched fresh for each event, so robots added since the last load
        // are matched too.
        if (event.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE && event.match(GroupManager.getInstance().getRobotMemberIds(mGroupId)))
            initData();
    }
}
