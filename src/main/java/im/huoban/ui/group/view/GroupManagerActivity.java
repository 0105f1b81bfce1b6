/*
 * Builds the group management screen for one group, whose id comes in through the launching
 * intent: it shows switches for the group's permissions, the group admin grid, the black and white
 * list counts, and owner-only actions to change the admin or dissolve the group. onCreate reads
 * the id, then runs initView, initRv and initData in that order, because the data binding depends
 * on the row visibility and the adapter those two set up. Each switch goes through
 * onCheckedChanged to a setting method that sends the change and, on failure, resets the switch
 * from the cached Group. A GroupEvent for this group re-runs initData, and the
 * "check_safe_password" extra decides which screen navigation falls back to.
 */
package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.GroupMemberGetHistoryType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.group.adapter.ChatGroupDetailsAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.ViewLine;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:群管理
 */
public class GroupManagerActivity extends BaseCompatActivity implements Translate, CompoundButton.OnCheckedChangeListener,
        ChatGroupDetailsAdapter.OnGroupMemberClickListener {

    /**
     * Intent extra key for the group id; onCreate treats a missing value (default -1) as fatal and
     * finishes.
     */
    public static final String GROUP_ID = "GROUP_ID";

    //管理员审核
    @BindView(R.id.ll_admin_check)
    LinearLayout llAdminCheck;
    //查看管理员审核列表
    @BindView(R.id.ll_admin_check_list)
    LinearLayout llAdminCheckList;
    //白名单
    @BindView(R.id.ll_white_list)
    LinearLayout llWhiteList;
    //黑名单
    @BindView(R.id.ll_black_list)
    LinearLayout llBlackList;
    //限制添加好友
    @BindView(R.id.ll_not_add_friend)
    LinearLayout llNotAddFriend;
    //不允许@All
    @BindView(R.id.ll_not_at_all)
    LinearLayout llNotAtAll;
    //群管理员头像
    @BindView(R.id.ll_group_admin)
    LinearLayout llGroupAdmin;
    //水印布局
    @BindView(R.id.layout_water_mask)
    LinearLayout layoutWaterMask;
    //允许开启关闭管理员审核
    @BindView(R.id.sb_admin_check)
    SwitchButton mSbAdminCheck;
    //管理员审核说明
    @BindView(R.id.tv_admin_check_hint)
    TextView mTvAdminCheckHint;
    /**
     * Row holding the everyone-send switch; its state also decides whether the white list row is
     * shown.
     */
    @BindView(R.id.ll_everyone_send)
    LinearLayout llEveryoneSend;
    //管理员列表左边内容
    @BindView(R.id.tv_group_admin_left)
    TextView tvGroupAdminLeft;
    //群管理员列表人数
    @BindView(R.id.tv_group_admin)
    TextView tvGroupAdmin;
    //允许添加机器人开关
    @BindView(R.id.sb_can_add_robot)
    SwitchButton mSbCanAddRobot;
    //限制添加好友开关
    @BindView(R.id.sb_not_add_friend)
    SwitchButton sbNotAddFriend;
    //不允许通过群进行分享开关
    @BindView(R.id.sb_not_share_group)
    SwitchButton sbNotShareGroup;
    //不允许@All
    @BindView(R.id.sb_not_at_all)
    SwitchButton sbNotAtAll;
    //新的管理员指定
    @BindView(R.id.tv_change_admin)
    TextView mTvChangeAdmin;
    //解散群
    @BindView(R.id.tv_dissolve_group)
    TextView mTvDissolveGroup;
    //管理员审核
    @BindView(R.id.tv_admin_check_left)
    TextView mTvAdminCheckLeft;
    //管理员审核数量
    @BindView(R.id.tv_admin_check_count)
    TextView mTvAdminCheckCount;
    //查看管理员审核列表
    @BindView(R.id.tv_admin_check_list)
    TextView mTvAdminCheckList;
    //允许开启关闭白名单
    @BindView(R.id.sb_everyone_send)
    SwitchButton sbEveryoneSend;
    //白名单数量
    @BindView(R.id.tv_white_list_count)
    TextView tvWhiteListCount;
    //白名单左边Left
    @BindView(R.id.tv_white_list)
    TextView tvWhiteList;
    //白名单解释说明
    @BindView(R.id.tv_everyone_send_hint)
    TextView tvEveryoneSendHint;
    //黑名单Left
    @BindView(R.id.tv_black_list)
    TextView tvBlackList;
    //黑名单数量
    @BindView(R.id.tv_black_list_count)
    TextView tvBlackListCount;
    @BindView(R.id.tv_every_send_left)
    TextView tvEverySendLeft;
    //限制添加好友 Left
    @BindView(R.id.tv_not_add_friend_left)
    TextView tvNotAddFriendLeft;
    @BindView(R.id.tv_not_share_group_left)
    TextView tvNotShareGroupLeft;
    @BindView(R.id.tv_not_at_all)
    TextView tvNotAtAll;
    //白名单分割线
    @BindView(R.id.view_line_white)
    ViewLine viewLineWhite;
    @BindView(R.id.view_line_1)
    ViewLine viewLine1;
    @BindView(R.id.view_line_2)
    ViewLine viewLine2;

    /**
     * The plain spacer Views from here down only get their background recoloured when the black
     * style is active.
     */
    @BindView(R.id.view_line_height_1)
    View viewLineHeight1;
    @BindView(R.id.view_line_height_2)
    View viewLineHeight2;
    @BindView(R.id.view_line_height_3)
    View viewLineHeight3;
    @BindView(R.id.view_line_height_4)
    View viewLineHeight4;
    @BindView(R.id.view_line_height_41)
    View viewLineHeight41;
    @BindView(R.id.view_line_height_bottom)
    View viewLineHeightBottom;

    @BindView(R.id.view_line_change_admin)
    View viewLineChangeAdmin;

    @BindView(R.id.view_line_dissolve_group)
    View viewLineDissolveGroup;

    @BindView(R.id.ll_get_history)
    LinearLayout mLlGetHistory;

    @BindView(R.id.sb_get_history)
    SwitchButton mSbGetHistory;

    @BindView(R.id.tv_get_history)
    TextView mTvGetHistory;

    @BindView(R.id.tv_get_history_hint)
    TextView mTvGetHistoryHint;

    @BindView(R.id.ll_can_add_robot)
    LinearLayout llCanAddRobot;

    @BindView(R.id.ll_send_remind_message)
    LinearLayout mLlSendRemindMessage;

    @BindView(R.id.sb_send_remind_message)
    SwitchButton mSbSendRemindMessage;

    @BindView(R.id.tv_can_add_robot_left)
    TextView mTvCanAddRobotLeft;

    @BindView(R.id.tv_send_remind_message)
    TextView mTvSendRemindMessage;

    @BindView(R.id.view_send_remind_message_divider)
    ViewLine mViewSendRemindMessageDivider;

    @BindView(R.id.view_can_add_robot_divider)
    ViewLine mViewCanAddRobotDivider;

    //群管理员列表
    @BindView(R.id.rv_group_admin)
    RecyclerView rvGroupAdmin;

    /**
     * Confirmation dialog for dissolving the group, built on the first tap of the dissolve row and
     * reused after that.
     */
    private DefaultDialog mDefaultDialog;

    //群id
    private int mGroupId;

    //群管理员列表适配器
    private ChatGroupDetailsAdapter mAdapter;

    //群详情
    private Group mGroup;
    /**
     * Backing list shared with mAdapter. It mixes GroupMember entries with the String tags
     * "INVITE_GROUP_MEMBER" and "DELETE_GROUP_MEMBER", hence Object elements; it is cleared and
     * refilled in place so the adapter keeps the same reference.
     */
    private List<Object> mData;

    /**
     * Bind-table row, made visible in initView only when the office function is supported.
     */
    @BindView(R.id.ll_everyone_bind_table)
    LinearLayout mLlEveryoneBindTable;

    @BindView(R.id.sb_everyone_bind_table)
    SwitchButton mSbEveryoneBindTable;

    @BindView(R.id.tv_every_bind_table_left)
    TextView mTvEveryoneBindTableLeft;

    /**
     * Starts this screen for a group. isFromPrivate is stored as the "check_safe_password" flag,
     * which later decides whether the history row is hidden and where navigation goes after
     * dissolving or losing the group. The group id is copied into "conversation_destroy" only in
     * that case.
     */
    public static void create(Context context, int groupId, boolean isFromPrivate) {
        Intent intent = new Intent(context, GroupManagerActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra("check_safe_password", isFromPrivate);
        if (isFromPrivate) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // -1 is the sentinel for a missing extra, so a launch without GROUP_ID closes the screen
        // before any view is touched.
        mGroupId = getIntent().getIntExtra(GROUP_ID, -1);
        if (mGroupId == -1) {
            finish();
            return;
        }
        // The order matters: initView sets the history row visibility that settingGetHistoryView
        // checks, and initRv creates mData and mAdapter, which refreshGroupMemberList inside
        // initData fills.
        initView();
        initRv();
        initData();
        translate();
        register();
        // Asks for a fresh pending-invite count. On success the count is read back from the
        // GroupManager cache rather than from the callback; on error the label keeps whatever
        // onResume or a previous call wrote.
        AppLogic.getGroupLogic().syncGroupProcessingInviteCount(mGroupId, error -> {
            if (error == null) {
                mTvAdminCheckCount.setText(String.valueOf(GroupManager.getInstance().getGroupProcessingInviteCount(mGroupId)));
            }
        });

        // Dark theme: recolours dividers, spacer backgrounds, left labels (light grey) and
        // right-hand values (dark grey), swaps the arrow icons, item backgrounds and switch track
        // colours, then paints the watermark layout.
        if (isBlackStyle()) {
            mViewSendRemindMessageDivider.setBlackStyle();
            mViewCanAddRobotDivider.setBlackStyle();
            viewLine1.setBlackStyle();
            viewLine2.setBlackStyle();
            viewLineWhite.setBlackStyle();

            int backgroundColor = getResources().getColor(R.color.private_gray_1b1b1b);
            viewLineHeight1.setBackgroundColor(backgroundColor);
            viewLineHeight2.setBackgroundColor(backgroundColor);
            viewLineHeight3.setBackgroundColor(backgroundColor);
            viewLineHeight4.setBackgroundColor(backgroundColor);
            viewLineHeight41.setBackgroundColor(backgroundColor);
            mTvAdminCheckHint.setBackgroundColor(backgroundColor);
            tvEveryoneSendHint.setBackgroundColor(backgroundColor);
            viewLineHeightBottom.setBackgroundColor(backgroundColor);
            viewLineDissolveGroup.setBackgroundColor(backgroundColor);
            viewLineChangeAdmin.setBackgroundColor(backgroundColor);

            int left = getResources().getColor(R.color.private_gray_eeeeee);
            tvGroupAdminLeft.setTextColor(left);
            mTvAdminCheckLeft.setTextColor(left);
            mTvAdminCheckList.setTextColor(left);
            mTvGetHistory.setTextColor(left);
            mTvSendRemindMessage.setTextColor(left);
            mTvCanAddRobotLeft.setTextColor(left);
            mTvEveryoneBindTableLeft.setTextColor(left);
            tvEverySendLeft.setTextColor(left);
            tvWhiteList.setTextColor(left);
            tvBlackList.setTextColor(left);
            tvNotAddFriendLeft.setTextColor(left);
            tvNotShareGroupLeft.setTextColor(left);
            tvNotAtAll.setTextColor(left);
            mTvChangeAdmin.setTextColor(left);

            int right = getResources().getColor(R.color.private_gray_666666);
            tvGroupAdmin.setTextColor(right);
            mTvAdminCheckCount.setTextColor(right);
            mTvAdminCheckHint.setTextColor(right);
            mTvGetHistoryHint.setTextColor(right);
            tvWhiteListCount.setTextColor(right);
            tvEveryoneSendHint.setTextColor(right);
            tvBlackListCount.setTextColor(right);

            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // the intrinsic size first or the arrow would not be visible. The same Drawable
            // instance is attached to all five TextViews.
            Drawable drawable = getResources().getDrawable(R.drawable.secret_common_icon_right_arrow_normal);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvGroupAdmin.setCompoundDrawables(null, null, drawable, null);
            mTvAdminCheckCount.setCompoundDrawables(null, null, drawable, null);
            tvWhiteListCount.setCompoundDrawables(null, null, drawable, null);
            tvBlackListCount.setCompoundDrawables(null, null, drawable, null);
            mTvChangeAdmin.setCompoundDrawables(null, null, drawable, null);

            llGroupAdmin.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            llAdminCheckList.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            llWhiteList.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            llBlackList.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            mTvChangeAdmin.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            mTvDissolveGroup.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);

            sbEveryoneSend.setBackColorRes(R.color.ksw_private_bg_color);
            sbNotAddFriend.setBackColorRes(R.color.ksw_private_bg_color);
            sbNotShareGroup.setBackColorRes(R.color.ksw_private_bg_color);
            sbNotAtAll.setBackColorRes(R.color.ksw_private_bg_color);
            mSbEveryoneBindTable.setBackColorRes(R.color.ksw_private_bg_color);
            mSbGetHistory.setBackColorRes(R.color.ksw_private_bg_color);
            mSbSendRemindMessage.setBackColorRes(R.color.ksw_private_bg_color);
            mSbAdminCheck.setBackColorRes(R.color.ksw_private_bg_color);
            mSbCanAddRobot.setBackColorRes(R.color.ksw_private_bg_color);

            // Looked up by id again instead of through layoutWaterMask, and null-checked, so the
            // watermark is applied only when the layout contains that view.
            View viewWaterMask = findViewById(R.id.layout_water_mask);
            if (viewWaterMask != null) {
                WaterMarkUtils.setWaterMarkBackground(viewWaterMask, getResources().getColor(R.color.private_gray_222222));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cached pending-invite count each time the screen comes back, e.g. after
        // returning from the check list opened by ll_admin_check_list.
        mTvAdminCheckCount.setText(String.valueOf(GroupManager.getInstance().getGroupProcessingInviteCount(mGroupId)));
    }

    private void initView() {
        getActionBarView().setTitleText(R.string.group_manager_title);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bind-table row and the divider above it are shown or hidden together depending on
        // the office function support flag.
        if (CustomPackDataManager.getInstance().isHuobanOfficeFunctionSupport()) {
            mLlEveryoneBindTable.setVisibility(View.VISIBLE);
            mViewCanAddRobotDivider.setVisibility(View.VISIBLE);
        } else {
            mLlEveryoneBindTable.setVisibility(View.GONE);
            mViewCanAddRobotDivider.setVisibility(View.GONE);
        }

        // The history row and its hint appear only when the app-wide history type is not NONE and
        // the screen was not opened with the "check_safe_password" flag; settingGetHistoryView
        // later uses the hint's visibility as this decision.
        GroupMemberGetHistoryType historyType = AppManager.getInstance().getHistoryType();
        if (historyType != GroupMemberGetHistoryType.NONE && !this.getIntent().getBooleanExtra("check_safe_password", false)) {
            mLlGetHistory.setVisibility(View.VISIBLE);
            mTvGetHistoryHint.setVisibility(View.VISIBLE);
        } else {
            mLlGetHistory.setVisibility(View.GONE);
            mTvGetHistoryHint.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Reloads the group from GroupManager each time, so a call from onReceiverMessage picks up
        // the changed settings. If the group is no longer cached the screen finishes.
        mGroup = GroupManager.getInstance().getGroup(mGroupId);
        if (mGroup == null) {
            finish();
            return;
        }
        // Each setting view method sets its switch from the cached group value and registers this
        // activity as the listener, so onCheckedChanged receives later user toggles.
        settingAdminCheckView(mGroup.isInvitationVerification());
        settingCanAddRobotView(mGroup.isEveryoneAddRobot());
        settingCanBindTableView(mGroup.isEveryoneBindTable());
        settingRemindCheckView(mGroup.isEveryoneSendRemindMessage());
        settingGetHistoryView(mGroup.isCanGetHistoryBeforeJoinedTimestamp());
        settingEveryoneSendView(mGroup.isEveryoneSendMessage());
        settingNotAddFriendView(mGroup.isNotAllowAddFriend());
        // The switch reads "not share", so it shows the inverse of isCanShareGroup: a shareable
        // group gives an unchecked switch.
        settingNotShareGroupView(!mGroup.isCanShareGroup());
        settingNotAtAllView(mGroup.isAdminAtAllSupport());
        refreshGroupMemberList();
        tvBlackListCount.setText(String.valueOf(mGroup.getAllBlackIds().size()));
        // Only the admin sees the change-admin and dissolve rows with their dividers; managers and
        // other members get all four hidden.
        if (mGroup.meIsAdmin()) {
            mTvChangeAdmin.setVisibility(View.VISIBLE);
            viewLineChangeAdmin.setVisibility(View.VISIBLE);
            mTvDissolveGroup.setVisibility(View.VISIBLE);
            viewLineDissolveGroup.setVisibility(View.VISIBLE);
        } else if (mGroup.meIsManager()) {
            mTvChangeAdmin.setVisibility(View.GONE);
            viewLineChangeAdmin.setVisibility(View.GONE);
            mTvDissolveGroup.setVisibility(View.GONE);
            viewLineDissolveGroup.setVisibility(View.GONE);
        } else {
            mTvChangeAdmin.setVisibility(View.GONE);
            viewLineChangeAdmin.setVisibility(View.GONE);
            mTvDissolveGroup.setVisibility(View.GONE);
            viewLineDissolveGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Also rewrites the hint text. Called from initData and again from settingAdminCheck to
     * restore the switch after a failed request.
     */
    private void settingAdminCheckView(boolean isOpen) {
        mSbAdminCheck.initChecked(isOpen);
        mSbAdminCheck.setOnCheckedChangeListener(this);
        mTvAdminCheckHint.setText(R.string.group_manager_group_admin_check_hint);
    }

    private void settingGetHistoryView(boolean isOpen) {
        // Acts only when initView made the history hint visible; otherwise the switch gets neither
        // a value nor a listener.
        if (mTvGetHistoryHint.getVisibility() == View.VISIBLE) {
            mSbGetHistory.initChecked(isOpen);
            mSbGetHistory.setOnCheckedChangeListener(this);

            GroupMemberGetHistoryType historyType = AppManager.getInstance().getHistoryType();
            // With type All the hint is a fixed string; any other type formats the app's history
            // row count into the hint, e.g. a count of 50 is inserted into the string's
            // placeholder.
            if (historyType == GroupMemberGetHistoryType.All) {
                mTvGetHistoryHint.setText(R.string.group_manager_group_get_history_hint);
            } else {
                mTvGetHistoryHint.setText(String.format(getString(R.string.group_manager_group_get_history_count_hint), AppManager.getInstance().getHistoryRowCount()));
            }
        }
    }

    private void settingRemindCheckView(boolean isOpen) {
        // Hides the remind row when opened with the "check_safe_password" flag or when remind
        // messages are unsupported. It never sets the row VISIBLE, so otherwise the layout's own
        // visibility stays. The switch is bound either way.
        if (getIntent().getBooleanExtra("check_safe_password", false) || !CustomPackDataManager.getInstance().isRemindMessageSupport()) {
            mLlSendRemindMessage.setVisibility(View.GONE);
            mViewSendRemindMessageDivider.setVisibility(View.GONE);
        }

        mSbSendRemindMessage.initChecked(isOpen);
        mSbSendRemindMessage.setOnCheckedChangeListener(this);
    }

    private void settingCanAddRobotView(boolean isOpen) {
        mSbCanAddRobot.initChecked(isOpen);
        mSbCanAddRobot.setOnCheckedChangeListener(this);
    }

    private void settingCanBindTableView(boolean isOpen) {
        mSbEveryoneBindTable.initChecked(isOpen);
        mSbEveryoneBindTable.setOnCheckedChangeListener(this);
    }

    private void settingEveryoneSendView(boolean isOpen) {
        sbEveryoneSend.initChecked(isOpen);
        sbEveryoneSend.setOnCheckedChangeListener(this);
        // Everyone-send on hides the white list row and its divider. Off shows the row with the
        // number of white-listed ids, so the count is refreshed only while the row is visible.
        if (isOpen) {
            llWhiteList.setVisibility(View.GONE);
            viewLineWhite.setVisibility(View.GONE);
        } else {
            llWhiteList.setVisibility(View.VISIBLE);
            viewLineWhite.setVisibility(View.VISIBLE);
            tvWhiteListCount.setText(String.valueOf(mGroup.getAllWhiteIds().size()));
        }
    }


    private void settingNotAddFriendView(boolean isOpen) {
        sbNotAddFriend.initChecked(isOpen);
        sbNotAddFriend.setOnCheckedChangeListener(this);
    }

    private void settingNotShareGroupView(boolean isOpen) {
        sbNotShareGroup.initChecked(isOpen);
        sbNotShareGroup.setOnCheckedChangeListener(this);
    }

    private void settingNotAtAllView(boolean isOpen) {
        sbNotAtAll.initChecked(isOpen);
        sbNotAtAll.setOnCheckedChangeListener(this);
    }

    private void initRv() {
        // Seven admin avatars per row in a vertical grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvGroupAdmin.setLayoutManager(layoutManager);
        mData = new ArrayList<>();
        // The adapter is built over mData, so refreshGroupMemberList updates it by mutating that
        // list and notifying.
        mAdapter = new ChatGroupDetailsAdapter(mData, isBlackStyle());
        mAdapter.setOnGroupMemberClickListener(this);
        rvGroupAdmin.setAdapter(mAdapter);
    }

    /**
     * Rebuilds the admin grid from the group's admin ids, skipping ids with no cached GroupMember.
     * If mGroup is null, checkGroup has already navigated away.
     */
    private void refreshGroupMemberList() {
        if (checkGroup()) {
            return;
        }
        //群管理员详情，后面追加添加/删除入口
        List<Object> groupMembers = new ArrayList<>();
        for (Integer ownerId : mGroup.getAllAdminIds()) {
            GroupMember groupAdmin = GroupManager.getInstance().getGroupMember(mGroup.getGroupId(), ownerId);
            if (groupAdmin != null) {
                groupMembers.add(groupAdmin);
            }
        }
        // The count label uses only real members, before the action tags are appended below.
        tvGroupAdmin.setText(String.format(getString(R.string.chat_group_details_member_count), groupMembers.size()));
        // Only the admin gets the action cells. With 3 admins the list becomes 3 members + INVITE
        // + DELETE; with 0 only INVITE (nothing to delete); with 10 or more only DELETE, so no
        // invite cell is offered.
        if (mGroup.meIsAdmin()) {
            boolean isShowDelete = groupMembers.size() > 0;
            if (groupMembers.size() < 10) {
                groupMembers.add("INVITE_GROUP_MEMBER");
                if (isShowDelete) {
                    groupMembers.add("DELETE_GROUP_MEMBER");
                }
            } else {
                groupMembers.add("DELETE_GROUP_MEMBER");
            }

        }
        mData.clear();
        mData.addAll(groupMembers);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true, after navigating away, when the group is gone. The "check_safe_password" flag
     * picks the private conversation screen over the main screen.
     */
    private boolean checkGroup() {
        if (mGroup == null) {
            if (this.getIntent().getBooleanExtra("check_safe_password", false)) {
                ActivityManager.getInstance().goToPrivateConversation(false);
            } else {
                ActivityManager.getInstance().goToMain();
            }
            return true;
        }
        return false;
    }

    @OnClick({R.id.ll_group_admin, R.id.ll_admin_check_list, R.id.ll_white_list, R.id.ll_black_list})
    public void onViewClicked(View view) {
        // Each row opens its list screen for this group and passes on the "check_safe_password"
        // flag.
        switch (view.getId()) {
            case R.id.ll_group_admin:
                GroupMemberListActivity.createGroupManagerMember(this, mGroupId, getIntent().getBooleanExtra("check_safe_password", false));
                break;
            case R.id.ll_admin_check_list:
                GroupCheckListActivity.create(this, mGroupId, getIntent().getBooleanExtra("check_safe_password", false));
                break;
            case R.id.ll_white_list:
                GroupMemberListActivity.createWhiteMember(this, mGroupId, getIntent().getBooleanExtra("check_safe_password", false));
                break;
            case R.id.ll_black_list:
                GroupMemberListActivity.createBlackMember(this, mGroupId, getIntent().getBooleanExtra("check_safe_password", false));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.sb_admin_check:
                settingAdminCheck(isChecked);
                break;
            case R.id.sb_can_add_robot:
                settingCanAddRobot(isChecked);
                break;
            case R.id.sb_everyone_bind_table:
                settingCanBindTable(isChecked);
                break;
            case R.id.sb_everyone_send:
                settingEveryoneSend(isChecked);
                break;
            case R.id.sb_not_add_friend:
                settingNotAddFriend(isChecked);
                break;
            case R.id.sb_not_share_group:
                settingNotShareGroup(isChecked);
                break;
            case R.id.sb_not_at_all:
                settingAdminAtAll(isChecked);
                break;
            case R.id.sb_send_remind_message:
                settingCanSendRemindMessage(isChecked);
                break;
            case R.id.sb_get_history:
                settingGetHistory(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread. Only events that match this group's id rebind the whole screen
     * via initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverMessage(GroupEvent event) {
        if (event.matchGroupChangeEvent(mGroupId)) {
            initData();
        }
    }

    /**
     * Same pattern as the other setting methods: show a loading dialog, send the new value, and on
     * success toast open or close. On error it toasts the error and rebinds the switch from
     * mGroup, which turns the switch back to the cached value.
     */
    private void settingAdminCheck(boolean isChecked) {
        showLoading(R.string.setting_pwd_loading);
        AppLogic.getGroupLogic().modifyGroupInvitationVerification(mGroupId, isChecked, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError arg) {
                dismissLoading();
                if (arg == null) {
                    if (isChecked) {
                        AppToast.toastMsg(R.string.group_manager_check_open);
                    } else {
                        AppToast.toastMsg(R.string.group_manager_check_close);
                    }
                } else {
                    AppToast.toastMsg(arg.getErrorInfo());
                    // mGroup still holds the value from the last initData, so this puts the switch
                    // back to its state before the user's toggle.
                    settingAdminCheckView(mGroup.isInvitationVerification());
                }
            }
        });
    }

    /**
     * Follows the settingAdminCheck pattern for the everyone-add-robot permission.
     */
    private void settingCanAddRobot(boolean isChecked) {
        showLoading(R.string.setting_pwd_loading);
        AppLogic.getGroupLogic().modifyGroupEveryoneAddRobot(mGroupId, isChecked, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError arg) {
                dismissLoading();
                if (arg == null) {
                    if (isChecked) {
                        AppToast.toastMsg(R.string.group_manager_check_open);
                    } else {
                        AppToast.toastMsg(R.string.group_manager_check_close);
                    }
                } else {
                    AppToast.toastMsg(arg.getErrorInfo());
                    settingCanAddRobotView(mGroup.isEveryoneAddRobot());
                }
            }
        });
    }

    /**
     * Follows the settingAdminCheck pattern for the everyone-bind-table permission.
     */
    private void settingCanBindTable(boolean isChecked) {
        showLoading(R.string.setting_pwd_loading);
        AppLogic.getGroupLogic().modifyGroupEveryoneBindTable(mGroupId, isChecked, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError arg) {
                dismissLoading();
                if (arg == null) {
                    if (isChecked) {
                        AppToast.toastMsg(R.string.group_manager_check_open);
                    } else {
                        AppToast.toastMsg(R.string.group_manager_check_close);
                    }
                } else {
                    AppToast.toastMsg(arg.getErrorInfo());
                    settingCanBindTableView(mGroup.isEveryoneBindTable());
                }
            }
        });
    }

    /**
     * Follows the settingAdminCheck pattern. The rollback goes through settingRemindCheckView,
     * which also re-applies its hide rule.
     */
    private void settingCanSendRemindMessage(boolean isChecked) {
        showLoading(R.string.setting_pwd_loading);
        AppLogic.getGroupLogic().modifyGroupEveryoneSendRemindMessage(mGroupId, isChecked, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError arg) {
                dismissLoading();
                if (arg == null) {
                    if (isChecked) {
                        AppToast.toastMsg(R.string.group_manager_check_open);
                    } else {
                        AppToast.toastMsg(R.string.group_manager_check_close);
                    }
                } else {
                    AppToast.toastMsg(arg.getErrorInfo());
                    settingRemindCheckView(mGroup.isEveryoneSendRemindMessage());
                }
            }
        });
    }

    /**
     * Follows the settingAdminCheck pattern for reading history from before joining. The rollback
     * goes through settingGetHistoryView, so it does nothing if the history row is hidden.
     */
    private void settingGetHistory(boolean isChecked) {
        showLoading(R.string.setting_pwd_loading);
        AppLogic.getGroupLogic().modifyGroupMemberCanGetHistoryBeforeJoinedTimestamp(mGroupId, isChecked, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError arg) {
                dismissLoading();
                if (arg == null) {
                    if (isChecked) {
                        AppToast.toastMsg(R.string.group_manager_check_open);
                    } else {
                        AppToast.toastMsg(R.string.group_manager_check_close);
                    }
                } else {
                    AppToast.toastMsg(arg.getErrorInfo());
                    settingGetHistoryView(mGroup.isCanGetHistoryBeforeJoinedTimestamp());
                }
            }
        });
    }

    /**
     * Follows the settingAdminCheck pattern. The rollback also resets the white list row
     * visibility through settingEveryoneSendView.
     */
    private void settingEveryoneSend(boolean isChecked) {
        showLoading(R.string.setting_pwd_loading);
        AppLogic.getGroupLogic().setGroupEveryoneSendMessagePermission(mGroupId, isChecked, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError arg) {
                dismissLoading();
                if (arg == null) {
                    if (isChecked) {
                        AppToast.toastMsg(R.string.group_manager_check_open);
                    } else {
                        AppToast.toastMsg(R.string.group_manager_check_close);
                    }
                } else {
                    AppToast.toastMsg(arg.getErrorInfo());
                    settingEveryoneSendView(mGroup.isEveryoneSendMessage());
                }
            }
        });
    }


    /**
     * Follows the settingAdminCheck pattern for the no-add-friend permission; the switch value is
     * sent unchanged.
     */
    private void settingNotAddFriend(boolean isChecked) {
        showLoading(R.string.setting_pwd_loading);
        AppLogic.getGroupLogic().setGroupNotAllowAddFriendPermission(mGroupId, isChecked, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError arg) {
                dismissLoading();
                if (arg == null) {
                    if (isChecked) {
                        AppToast.toastMsg(R.string.group_manager_check_open);
                    } else {
                        AppToast.toastMsg(R.string.group_manager_check_close);
                    }
                } else {
                    AppToast.toastMsg(arg.getErrorInfo());
                    settingNotAddFriendView(mGroup.isNotAllowAddFriend());
                }
            }
        });
    }

    private void settingNotShareGroup(boolean isChecked) {
        showLoading(R.string.setting_pwd_loading);
        // The request carries the inverse of the switch: turning "not share" on sends canShare =
        // false, and the success toast still follows the switch state.
        AppLogic.getGroupLogic().setGroupCanShareGroup(mGroupId, !isChecked, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError arg) {
                dismissLoading();
                if (arg == null) {
                    if (isChecked) {
                        AppToast.toastMsg(R.string.group_manager_check_open);
                    } else {
                        AppToast.toastMsg(R.string.group_manager_check_close);
                    }
                } else {
                    AppToast.toastMsg(arg.getErrorInfo());
                    // The rollback inverts again so the switch matches the stored isCanShareGroup.
                    settingNotShareGroupView(!mGroup.isCanShareGroup());
                }
            }
        });
    }

    private void settingAdminAtAll(boolean isChecked) {
        showLoading(R.string.setting_pwd_loading);
        // The switch value is passed to setGroupAdminAtAllSupport unchanged, and the rollback
        // reads isAdminAtAllSupport with no inversion.
        AppLogic.getGroupLogic().setGroupAdminAtAllSupport(mGroupId, isChecked, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError arg) {
                dismissLoading();
                if (arg == null) {
                    if (isChecked) {
                        AppToast.toastMsg(R.string.group_manager_check_open);
                    } else {
                        AppToast.toastMsg(R.string.group_manager_check_close);
                    }
                } else {
                    AppToast.toastMsg(arg.getErrorInfo());
                    settingNotAtAllView(mGroup.isAdminAtAllSupport());
                }
            }
        });
    }

    @Override
    public void translate() {
        Theme.translateTextView(mTvAdminCheckLeft);
        Theme.translateTextView(mTvAdminCheckHint);
        Theme.translateTextView(mTvCanAddRobotLeft);
        Theme.translateTextView(mTvGetHistory);
        Theme.translateTextView(mTvGetHistoryHint);
        Theme.translateTextView(mTvEveryoneBindTableLeft);
        Theme.translateTextView(mTvSendRemindMessage);
        Theme.translateTextView(mTvAdminCheckList);
        Theme.translateTextView(mTvAdminCheckCount);
        Theme.translateTextView(tvGroupAdminLeft);
        Theme.translateTextView(tvNotAddFriendLeft);
        Theme.translateTextView(tvNotShareGroupLeft);
        Theme.translateTextView(tvNotAtAll);
        Theme.translateTextView(tvEverySendLeft);
        Theme.translateTextView(tvWhiteList);
        Theme.translateTextView(tvWhiteListCount);
        Theme.translateTextView(tvEveryoneSendHint);
        Theme.translateTextView(tvBlackList);
        Theme.translateTextView(tvBlackListCount);
        Theme.translateTextView(tvGroupAdmin);
        Theme.translateTextView(mTvChangeAdmin);
        Theme.translateTextView(mTvDissolveGroup);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_manager;
    }

    /**
     * Adapter callback for a grid cell. checkGroup runs first so no screen is opened for a group
     * that is gone.
     */
    @Override
    public void onClick(Object itemData, String tag) {
        if (checkGroup()) {
            return;
        }
        boolean isCheckPwd = getIntent().getBooleanExtra("check_safe_password", false);
        // An empty tag means a member avatar. It opens that user's contact page with GROUP_CHAT as
        // the friend source, tagged with this group id.
        if (StringUtils.isEmpty(tag)) {
            if (itemData instanceof GroupMember) {
                ContactInformationActivity.create(this, isCheckPwd, ((GroupMember) itemData).getUserId(), AddFriendSource.GROUP_CHAT.setGroupId(mGroupId));
            }
        } else if ("INVITE_GROUP_MEMBER".equals(tag)) {
            // The tags match the strings appended in refreshGroupMemberList; the boolean is false
            // for adding managers and true for removing them.
            GroupMemberSelectActivity.createGroupManagerMember(this, mGroupId, false, isCheckPwd);
        } else if ("DELETE_GROUP_MEMBER".equals(tag)) {
            GroupMemberSelectActivity.createGroupManagerMember(this, mGroupId, true, isCheckPwd);
        }
    }

    @OnClick(R.id.tv_change_admin)
    public void onChangeAdmin() {
        // Opens the member list in change-admin mode, passing on the "check_safe_password" flag.
        GroupMemberListActivity.createChangeAdmin(this, mGroupId, getIntent().getBooleanExtra("check_safe_password", false));
    }

    @OnClick(R.id.tv_dissolve_group)
    public void onDissolveGroupClick() {
        // Department groups cannot be dissolved, so a toast with that error is shown and no dialog
        // opens.
        if (mGroup.getGroupType() == GroupType.GroupTypeDepartment) {
            AppToast.toastMsg(HttpError.GroupNotSupportDissolveError.getErrorInfo());
        } else {
            // The dialog is built once and reused; the title, texts and sure listener are set
            // again on every tap.
            if (mDefaultDialog == null) {
                mDefaultDialog = DefaultDialog.build(this);
            }
            mDefaultDialog.setTitle(getString(R.string.chat_group_details_dissolve_group_title))
                    .setContent(getString(R.string.chat_group_details_dissolve_group_content))
                    .setSureText(getString(R.string.app_sure))
                    .setCancelText(getString(R.string.text_cancel)).show();
            // The dialog is dismissed before the request starts, so the loading dialog from
            // dissolveGroupSure is not shown under it.
            mDefaultDialog.setOnSureClickListener(v -> {
                mDefaultDialog.dismiss();
                dissolveGroupSure();
            });
        }
    }

    private void dissolveGroupSure() {
        showLoading();
        // On success it leaves for the private conversation screen when opened with the
        // "check_safe_password" flag, or closes the search view and goes to the main screen
        // otherwise. On failure only the error toast is shown and this screen stays.
        AppLogic.getGroupLogic().dissolveGroup(mGroupId, error -> {
            dismissLoading();
            if (error == null) {
                if (this.getIntent().getBooleanExtra("check_safe_password", false)) {
                    ActivityManager.getInstance().goToPrivateConversation(true);
                } else {
                    ActivityManager.getInstance().closeSearchView();
                    ActivityManager.getInstance().goToMain();
                }
            } else {
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }
}
