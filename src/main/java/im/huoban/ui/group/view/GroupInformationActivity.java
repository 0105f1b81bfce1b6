/*
 * Shows one group's settings screen: name, avatar, notice, group type, QR-code entry and a grid of
 * robot members. Each row's text, visibility and enabled state come from the Group that
 * GroupManager returns for the id in the launch intent. onCreate reads that id and the private
 * flag, builds the robot grid, fills every row through refreshData, then calls register() for the
 * two @Subscribe handlers. A matching GroupEvent re-runs refreshData, while a ContactEvent only
 * redraws the robot cells. Row clicks open other screens for the same group id, and checkGroup
 * leaves the screen when the group no longer exists.
 */
package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.group.adapter.ChatGroupDetailsRobotAdapter;
import im.huoban.ui.qrcode.view.GroupQrcodeActivity;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.ViewLine;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the robot grid's click listener through onClick and as a Translate target through
 * translate(), so the adapter and theme code call back into this activity.
 */
public class GroupInformationActivity extends BaseCompatActivity implements ChatGroupDetailsRobotAdapter.OnGroupMemberClickListener, Translate {
    @BindView(R.id.tv_group_name)
    TextView mTvGroupName;

    @BindView(R.id.tv_group_robot)
    TextView mTvGroupRobot;

    @BindView(R.id.rv_group_robot)
    RecyclerView mRvGroupRobot;

    @BindView(R.id.tv_group_avatar)
    TextView mTvGroupAvatar;

    @BindView(R.id.tv_group_name_left)
    TextView mTvGroupNameLeft;

    @BindView(R.id.tv_group_avatar_left)
    TextView mTvGroupAvatarLeft;

    @BindView(R.id.tv_group_qr_code_left)
    TextView mTvGroupQrCodeLeft;

    @BindView(R.id.img_group_name_right)
    ImageView imgGroupNameRight;

    @BindView(R.id.tv_group_notice)
    TextView mTvGroupNotice;

    @BindView(R.id.tv_group_notice_left)
    TextView mTvGroupNoticeLeft;

    @BindView(R.id.iv_qr_code_right)
    ImageView ivQrCodeRight;

    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;

    @BindView(R.id.tv_group_notice_setting)
    TextView mTvGroupNoticeSetting;

    @BindView(R.id.layout_linear_group_name)
    LinearLayout mLinearLayoutGroupName;

    @BindView(R.id.ll_group_avatar)
    LinearLayout mLinearLayoutGroupAvatar;

    @BindView(R.id.layout_linear_group_notice)
    LinearLayout mLinearLayoutGroupNotice;

    @BindView(R.id.img_group_notice_right)
    ImageView mImgGroupNoticeRight;

    @BindView(R.id.img_group_robot_right)
    ImageView mImgGroupRobotRight;

    @BindView(R.id.view_line_group_name)
    ViewLine viewLineGroupName;

    @BindView(R.id.view_line_group_avatar)
    ViewLine viewLineGroupAvatar;

    @BindView(R.id.view_line_1)
    ViewLine viewLine1;

    @BindView(R.id.layout_linear_group_qr_code)
    LinearLayout layoutLinearGroupQrCode;

    @BindView(R.id.iv_group_type_right)
    ImageView ivGroupTypeRight;

    @BindView(R.id.tv_group_type_hint)
    TextView tvGroupTypeHint;

    @BindView(R.id.tv_group_type)
    TextView tvGroupType;

    @BindView(R.id.view_line_group_type)
    ViewLine viewLineGroupType;

    @BindView(R.id.ll_group_type)
    LinearLayout llGroupType;

    @BindView(R.id.layout_linear_group_robot)
    LinearLayout llGroupRobot;

    @BindView(R.id.tv_group_type_left)
    TextView tvGroupTypeLeft;

    @BindView(R.id.tv_group_robot_left)
    TextView mTvGroupRobotLeft;

    @BindView(R.id.view_line_height_1)
    View viewLineHeight1;

    @BindView(R.id.view_line_height_2)
    View viewLineHeight2;

    /**
     * Built once in initRobotRv with mRobotData; refreshGroupRobotList calls notifyDataSetChanged
     * on it after changing that list.
     */
    private ChatGroupDetailsRobotAdapter mRobotAdapter;
    /**
     * Holds at most the members returned by getSortRobotMember. It is cleared and refilled in
     * place, never reassigned, so the adapter built with it and onGroupRobotClick see the same
     * list.
     */
    private List<Object> mRobotData;

    /**
     * Intent extra key for the group id; create writes it and onCreate reads it.
     */
    public static String GROUP_ID = "GROUP_ID";

    /**
     * Null when GroupManager has no group for mGroupId; checkGroup tests this before most uses.
     */
    private Group mGroup;
    /**
     * -1 when the intent carries no GROUP_ID extra.
     */
    private int mGroupId;
    /**
     * Read from the "check_safe_password" extra; picks the dark styling in onCreate, is passed to
     * most child screens and hides the group-type row.
     */
    private boolean mIsPrivate;

    /**
     * Always puts the id and the private flag; a private launch also adds "conversation_destroy"
     * with the same id. For example, create(ctx, 42, true) sends GROUP_ID=42,
     * check_safe_password=true and conversation_destroy=42.
     */
    public static void create(Context context, int groupId, boolean isPrivate) {
        Intent intent = new Intent(context, GroupInformationActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra("check_safe_password", isPrivate);
        if (isPrivate) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mGroupId = getIntent().getIntExtra(GROUP_ID, -1);
        mIsPrivate = getIntent().getBooleanExtra("check_safe_password", false);

        // Order matters: initRobotRv must run before refreshData, because refreshGroupRobotList
        // reads mRobotData and mRobotAdapter, which are null until the grid is built.
        translate();
        initView();
        initRobotRv();
        refreshData();
        register();

        // The private styling runs after refreshData but only changes colors, backgrounds and
        // icons. In private mode refreshGroupInfo never sets those, so a later refresh from a
        // GroupEvent keeps the dark look.
        if (mIsPrivate) {
            int groupDetailBg = getResources().getColor(R.color.private_gray_1b1b1b);
            viewLineHeight1.setBackgroundColor(groupDetailBg);
            viewLineHeight2.setBackgroundColor(groupDetailBg);
            viewLine1.setBlackStyle();
            viewLineGroupName.setBlackStyle();
            viewLineGroupAvatar.setBlackStyle();
            viewLineGroupType.setBlackStyle();

            //设置水印背景
            int bgColor = getResources().getColor(R.color.private_gray_222222);
            // The watermark is drawn on the layout_water_mask container over the private
            // background color.
            WaterMarkUtils.setWaterMarkBackground(findViewById(R.id.layout_water_mask), bgColor);

            // Each clickable row gets the watermark selector, so pressed states match the dark
            // background.
            layoutLinearGroupQrCode.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            mLinearLayoutGroupName.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            mLinearLayoutGroupAvatar.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            mLinearLayoutGroupNotice.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            llGroupType.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            llGroupRobot.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);

            int title = getResources().getColor(R.color.private_gray_eeeeee);
            mTvGroupNameLeft.setTextColor(title);
            mTvGroupAvatarLeft.setTextColor(title);
            mTvGroupNoticeLeft.setTextColor(title);
            mTvGroupQrCodeLeft.setTextColor(title);
            tvGroupTypeLeft.setTextColor(title);
            mTvGroupRobotLeft.setTextColor(title);

            int content = getResources().getColor(R.color.private_gray_666666);
            mTvGroupAvatar.setTextColor(content);
            mTvGroupNoticeSetting.setTextColor(content);
            mTvGroupNotice.setTextColor(content);
            tvGroupType.setTextColor(content);
            tvGroupTypeHint.setTextColor(content);
            mTvGroupRobot.setTextColor(content);

            ivQrCode.setImageResource(R.drawable.secret_common_icon_code_normal);

            imgGroupNameRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
            mImgGroupNoticeRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
            ivQrCodeRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
            ivGroupTypeRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
            mImgGroupRobotRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);


        }
    }

    private void initView() {
        setTitle(R.string.group_information_title);
        // The action bar's back view closes only this activity.
        getActionBarView().setOnBackViewClickListener(v -> finish());
    }

    /**
     * Fetches the group again on every call, so a GroupEvent refresh shows current data. If the
     * group is gone, checkGroup navigates away and neither row update runs.
     */
    private void refreshData() {
        mGroup = GroupManager.getInstance().getGroup(mGroupId);
        if (checkGroup()) return;
        refreshGroupInfo();
        refreshGroupRobotList();
    }

    /**
     * Only whether the list is empty matters here: with robots the list screen opens. With none,
     * the template screen opens for managers or when everyone may add robots; anyone else gets no
     * response.
     */
    @OnClick(R.id.layout_linear_group_robot)
    public void onGroupRobotClick() {
        if (checkGroup()) return;
        if (mRobotData.size() > 0) {
            GroupRobotListActivity.create(this, mGroupId, mIsPrivate);
        } else if (mGroup.meIsManager() || mGroup.isEveryoneAddRobot()) {
            GroupRobotTempletListActivity.create(this, mGroupId, mIsPrivate);
        }
    }

    /**
     * Renaming needs meIsManager(). The row is also shown to admins who are not managers (see
     * refreshGroupInfo), and for them a tap does nothing.
     */
    @OnClick(R.id.layout_linear_group_name)
    public void onGroupNameClick() {
        if (mGroup.meIsManager())
            ChangeGroupNameActivity.create(this, mGroupId, mIsPrivate);
    }

    /**
     * A blacklisted group shows the HttpError text and stops before the QR screen opens.
     */
    @OnClick(R.id.layout_linear_group_qr_code)
    public void onGroupQrCode() {
        if (mGroup.isInBlackList()) {
            AppToast.toastMsg(HttpError.GroupInBlackListError.getErrorInfo());
            return;
        }
        GroupQrcodeActivity.create(this, mGroupId, mIsPrivate);
    }

    @OnClick(R.id.layout_linear_group_notice)
    public void onGroupNoticeClick() {
        GroupNoticeActivity.create(this, mGroupId, mIsPrivate);
    }

    /**
     * Passes no private flag. The row is hidden in private mode and enabled only for an admin of
     * an upgradeable group while companies exist.
     */
    @OnClick(R.id.ll_group_type)
    public void onGroupTypeClick() {
        SelectGroupCompanyActivity.create(this, mGroupId);
    }

    /**
     * Changing the avatar needs meIsManager(); the editor opens through FlutterRouter with the
     * group id only.
     */
    @OnClick(R.id.ll_group_avatar)
    public void onGroupAvatarClick() {
        if (mGroup.meIsManager())
            FlutterRouter.openGroupHeadPage(this, mGroupId);
    }

    /**
     * A vertical grid of seven columns. With the 14 members requested in refreshGroupRobotList,
     * that fills two rows.
     */
    private void initRobotRv() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvGroupRobot.setLayoutManager(gridLayoutManager);
        mRobotData = new ArrayList();
        mRobotAdapter = new ChatGroupDetailsRobotAdapter(mRobotData, mIsPrivate);
        mRobotAdapter.setOnGroupMemberClickListener(this);
        mRvGroupRobot.setAdapter(mRobotAdapter);
    }

    /**
     * Fills every info row from mGroup; callers must have checked it is non-null. It writes texts
     * and visibility but no colors, so private styling survives repeated calls.
     */
    private void refreshGroupInfo() {
        // The name is used only when it is both marked as set and non-empty; otherwise the
        // placeholder string appears.
        if (mGroup.isSetGroupName() && !StringUtils.isEmpty(mGroup.getGroupName())) {
            mTvGroupName.setText(mGroup.getGroupName());
        } else {
            mTvGroupName.setText(R.string.chat_group_details_null_name);
        }
        mTvGroupName.requestLayout();

        if (mGroup.getAvatarType() == CommonProtocol.CommonGroupAvatarType.CommonGroupAvatarTypeDefault) {
            mTvGroupAvatar.setText(R.string.chat_group_details_group_avatar_normal);
        } else {
            mTvGroupAvatar.setText(R.string.chat_group_details_group_avatar_custom);
        }

        // With no notice, the hint shows and the row is tappable only by managers. With a notice,
        // the text shows and everyone can tap through to read it.
        if (StringUtils.isEmpty(mGroup.getGroupNotice())) {
            mTvGroupNotice.setVisibility(View.GONE);
            if (mGroup.meIsManager()) {
                mImgGroupNoticeRight.setVisibility(View.VISIBLE);
                mLinearLayoutGroupNotice.setEnabled(true);
            } else {
                mImgGroupNoticeRight.setVisibility(View.GONE);
                mLinearLayoutGroupNotice.setEnabled(false);
            }
            mTvGroupNoticeSetting.setVisibility(View.VISIBLE);
        } else {
            mImgGroupNoticeRight.setVisibility(View.VISIBLE);
            mLinearLayoutGroupNotice.setEnabled(true);
            mTvGroupNoticeSetting.setVisibility(View.GONE);
            mTvGroupNotice.setVisibility(View.VISIBLE);
            mTvGroupNotice.setText(mGroup.getGroupNotice());
        }

        // The type row appears only outside private mode and when the custom pack allows company
        // groups; otherwise the else branch hides it and clears the action-bar subtitle.
        if (!mIsPrivate && CustomPackDataManager.getInstance().isGroupCompanySupport()) {
            // A company group cannot change its type, so the row is shown disabled with the
            // organization icon. The action-bar subtitle becomes the company name, or null when
            // CompanyManager does not know the company.
            if (mGroup.getGroupType() == GroupType.GroupTypeCompany) {
                viewLineGroupType.setVisibility(View.VISIBLE);
                tvGroupType.setText("");
                llGroupType.setVisibility(View.VISIBLE);
                ivGroupTypeRight.setImageResource(R.drawable.common_icon_organization_normal);
                ivGroupTypeRight.setVisibility(View.VISIBLE);
                tvGroupTypeHint.setText(R.string.group_information_group_company_hint);
                tvGroupTypeHint.setVisibility(View.VISIBLE);
                llGroupType.setEnabled(false);

                Company company = CompanyManager.getInstance().getCompanyById(mGroup.getCompanyId());
                String lineStateText = company != null ? company.getCompanyName() : null;
                getActionBarView().setOnLineStateText(lineStateText, mIsPrivate);
            } else if (mGroup.getGroupType() == GroupType.GroupTypeDepartment) {
                viewLineGroupType.setVisibility(View.VISIBLE);
                tvGroupType.setText("");
                llGroupType.setVisibility(View.VISIBLE);
                ivGroupTypeRight.setImageResource(R.drawable.common_icon_department_normal);
                ivGroupTypeRight.setVisibility(View.VISIBLE);
                tvGroupTypeHint.setText(R.string.group_information_group_department_hint);
                tvGroupTypeHint.setVisibility(View.VISIBLE);
                llGroupType.setEnabled(false);


                // The subtitle joins company and department as "prefix / name". A missing
                // department leaves just the company name, and a missing company leaves an empty
                // prefix: company null with department "Sales" gives " / Sales".
                CompanyDepartment department = CompanyManager.getInstance().getCompanyDepartment(mGroup.getCompanyId(), mGroup.getDepartmentId());
                Company company = CompanyManager.getInstance().getCompanyById(mGroup.getCompanyId());
                String prefix = company != null ? company.getCompanyName() : "";
                String lineStateText = department != null ? prefix + " / " + department.getDepartmentName() : prefix;
                getActionBarView().setOnLineStateText(lineStateText, mIsPrivate);
            } else {
                // Normal, system and region groups get a type label, and the arrow icon is set
                // here because the company branches replace it.
                getActionBarView().setOnLineStateText("", mIsPrivate);
                llGroupType.setVisibility(View.VISIBLE);
                if (mGroup.getGroupType() == GroupType.GroupTypeSystem) {
                    tvGroupType.setText(R.string.group_type_system);
                } else if (mGroup.getGroupType() == GroupType.GroupTypeRegion) {
                    tvGroupType.setText(R.string.group_type_region);
                } else {
                    tvGroupType.setText(R.string.group_type_normal);
                }
                ivGroupTypeRight.setImageResource(R.drawable.common_icon_right_arrow_normal);
                // 如果没有公司则隐藏该功能
                if (mGroup.meIsAdmin()) {
                    if (EmptyUtils.isEmpty(CompanyManager.getInstance().getCompanies())) {
                        tvGroupTypeHint.setVisibility(View.GONE);
                        ivGroupTypeRight.setVisibility(View.GONE);
                        llGroupType.setEnabled(false);
                    } else {
                        llGroupType.setEnabled(true);
                        tvGroupTypeHint.setText(R.string.group_information_group_upgrade_hint);
                        tvGroupTypeHint.setVisibility(View.VISIBLE);
                        ivGroupTypeRight.setVisibility(View.VISIBLE);
                    }
                } else {
                    llGroupType.setEnabled(false);
                    tvGroupTypeHint.setVisibility(View.GONE);
                    ivGroupTypeRight.setVisibility(View.GONE);
                }

            }
        } else {// 私密模式或不支持公司群
            llGroupType.setVisibility(View.GONE);
            tvGroupTypeHint.setVisibility(View.GONE);
            viewLineGroupType.setVisibility(View.GONE);
            getActionBarView().setOnLineStateText("", mIsPrivate);
        }

        // The QR row is hidden when link sharing is unsupported, for system or region groups, or
        // when sharing is off and the user is not a manager. Its divider viewLine1 follows the
        // same rule.
        if (!CustomPackDataManager.getInstance().isShareGroupLinkSupport() || mGroup.getGroupType() == GroupType.GroupTypeSystem || mGroup.getGroupType() == GroupType.GroupTypeRegion || (!mGroup.isCanShareGroup() && !mGroup.meIsManager())) {
            layoutLinearGroupQrCode.setVisibility(View.GONE);
            viewLine1.setVisibility(View.GONE);
        } else {
            layoutLinearGroupQrCode.setVisibility(View.VISIBLE);
            viewLine1.setVisibility(View.VISIBLE);
        }
        // 仅管理员和管理者可以设置
        if (!mGroup.meIsAdmin() && !mGroup.meIsManager()) {
            mLinearLayoutGroupName.setVisibility(View.GONE);
            mLinearLayoutGroupAvatar.setVisibility(View.GONE);
            viewLineGroupName.setVisibility(View.GONE);
            viewLineGroupAvatar.setVisibility(View.GONE);
        } else {
            mLinearLayoutGroupName.setVisibility(View.VISIBLE);
            mLinearLayoutGroupAvatar.setVisibility(View.VISIBLE);
            viewLineGroupName.setVisibility(View.VISIBLE);
            viewLineGroupAvatar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The counts have two sources: the label uses the size of getRobotMembers, while the grid is
     * shown only when getRobotCount() is non-zero. The row arrow and enabled state depend on
     * permissions or on at least one member being shown.
     */
    private void refreshGroupRobotList() {
        if (checkGroup()) return;

        ArrayList<GroupMember> allRobotMember = GroupManager.getInstance().getRobotMembers(mGroupId);
        mTvGroupRobot.setText(String.format(getString(R.string.chat_group_details_robot_count), allRobotMember.size()));
        List<GroupMember> robotMembers = new ArrayList<>();
        if (mGroup.getRobotCount() == 0) {
            mRvGroupRobot.setVisibility(View.GONE);
            // When the grid is hidden, the bottom padding from normal_8 is set as well, so it is
            // already in place if the grid later becomes visible.
            mRvGroupRobot.setPadding(0, 0, 0, (int) ResourceUtils.getDimension(R.dimen.normal_8));
        } else {
            mRvGroupRobot.setPadding(0, 0, 0, 0);
            mRvGroupRobot.setVisibility(View.VISIBLE);
            // 14 fills two rows of the seven-column grid built in initRobotRv.
            int requestCount = 14;
            robotMembers.addAll(GroupManager.getInstance().getSortRobotMember(mGroupId, requestCount));
        }
        if (mGroup.meIsManager() || mGroup.isEveryoneAddRobot() || robotMembers.size() > 0) {
            mImgGroupRobotRight.setVisibility(View.VISIBLE);
            llGroupRobot.setEnabled(true);
        } else {
            mImgGroupRobotRight.setVisibility(View.GONE);
            llGroupRobot.setEnabled(false);
        }

        // Change detection compares sizes, then references with !=, not equals. The same objects
        // in the same order skip the redraw; old [a, b] against new [a, c] differs at index 1 and
        // rebuilds the list.
        boolean isChanged = mRobotData.size() != robotMembers.size();
        if (!isChanged) {
            for (int i = 0; i < robotMembers.size(); i++) {
                if (mRobotData.get(i) != robotMembers.get(i)) {
                    isChanged = true;
                    break;
                }
            }
        }
        // The list is refilled in place so the adapter keeps working on the same instance.
        if (isChanged) {
            mRobotData.clear();
            mRobotData.addAll(robotMembers);
            mRobotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(GroupMember member, String tag) {
        if (checkGroup()) return;
        if ("GROUP_ROBOT_DETAILS".equals(tag)) {
            GroupRobot robot = ContactManager.getInstance().getGroupRobot(member.getUserId());
            // Settings open for managers, or when everyone may add robots and the current account
            // created this robot. Everyone else gets the no-permission toast.
            if (mGroup.meIsManager() || (mGroup.isEveryoneAddRobot() && Account.getInstance().isMe(robot.getCreatorId()))) {
                GroupRobotSettingActivity.create(this, member.getUserId(), member.getGroupId(), mIsPrivate);
            } else {
                AppToast.toastMsg(R.string.group_robot_no_edit_permission);
            }
        }
    }

    /**
     * Returns true when mGroup is null, after sending the user to the private conversation screen
     * or to the main screen, depending on mIsPrivate. Every caller returns at once on true, so
     * nothing after it touches the null group.
     */
    private boolean checkGroup() {
        if (mGroup == null) {
            if (mIsPrivate) {
                ActivityManager.getInstance().goToPrivateConversation(false);
            } else {
                ActivityManager.getInstance().goToMain();
            }
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent event) {
        // Only contact info changes matter here. The ids come from the robot cells currently
        // shown, and a match redraws cells without re-fetching the list or the group.
        if (event.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE) {
            ArrayList<Integer> allId = new ArrayList<>();
            // The instanceof check is needed because the list is typed as Object.
            for (Object object : mRobotData) {
                if (object instanceof GroupMember) {
                    allId.add(((GroupMember) object).getUserId());
                }
            }
            if (event.match(allId))
                mRobotAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupEvent event) {
        // Any change event for this group id re-reads the group and rebuilds both the info rows
        // and the robot grid.
        if (event.matchGroupChangeEvent(mGroupId)) {
            refreshData();
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_information;
    }

    @Override
    public void translate() {
        Theme.translateTextView(mTvGroupRobotLeft);
        Theme.translateTextView(mTvGroupRobot);
        Theme.translateTextView(mTvGroupName);
        Theme.translateTextView(mTvGroupAvatar);
        Theme.translateTextView(mTvGroupNameLeft);
        Theme.translateTextView(mTvGroupAvatarLeft);
        Theme.translateTextView(mTvGroupQrCodeLeft);
        Theme.translateTextView(mTvGroupNotice);
        Theme.translateTextView(mTvGroupNoticeLeft);
        Theme.translateTextView(mTvGroupNoticeSetting);
        Theme.translateTextView(tvGroupTypeHint);
        Theme.translateTextView(tvGroupTypeLeft);
        Theme.translateTextView(tvGroupType);
    }
}
