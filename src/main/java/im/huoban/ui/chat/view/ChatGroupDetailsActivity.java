/*
 * Shows and edits the settings of one group conversation: the member preview grid, header info,
 * five switches, nickname, background, leaving or dissolving the group, and message destruction.
 * onCreate reads the group id and private flag from the intent, builds the views and the
 * seven-column grid, then refreshData loads the Group from GroupManager and fills member tiles,
 * switch states and header info. Each of those refresh steps first calls checkGroup, which leaves
 * the screen when the group no longer exists. Switch changes go through onCheckedChanged to
 * network calls, three of which flip the switch back on error. EventBus handlers for group,
 * contact and classify events re-run refreshData or repaint the grid, and the private flag chooses
 * between private and public sections and the conversation type passed to other screens.
 */
package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ConversationClassifyManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.MessageDestroyTimeSpaceType;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.group.adapter.ChatGroupDetailsAdapter;
import im.huoban.ui.group.view.ChangeGroupNickNameActivity;
import im.huoban.ui.group.view.CreateAndInviteGroupActivity;
import im.huoban.ui.group.view.GroupInformationActivity;
import im.huoban.ui.group.view.GroupManagerActivity;
import im.huoban.ui.group.view.GroupMemberListActivity;
import im.huoban.ui.group.view.GroupMemberSelectActivity;
import im.huoban.ui.me.view.ChatBackgroundActivity;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.ui.task.view.TaskActivity;
import im.huoban.utils.UIUtil;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.ViewLine;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.DefaultEditTextDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天详情-群组界面
 */
public class ChatGroupDetailsActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener, Translate, ChatGroupDetailsAdapter.OnGroupMemberClickListener {
    /**
     * Intent extra key for the group id; create writes it and onCreate reads it with -1 as the
     * fallback.
     */
    public static final String GROUP_ID = "GROUP_ID";
    /**
     * Column count of the member grid. refreshGroupMemberList budgets two rows, so SPAN_COUNT * 2
     * = 14 tiles, and the action tiles come out of that budget.
     */
    public static final int SPAN_COUNT = 7;

    @BindView(R.id.tv_clear_message)
    TextView mTvClearMessage;
    @BindView(R.id.tv_delete_group)
    TextView mTvDeleteGroup;
    @BindView(R.id.tv_message_not_disturb_left)
    TextView mTvMessageNotDisturbLeft;
    @BindView(R.id.tv_message_top_left)
    TextView mTvMessageTopLeft;
    @BindView(R.id.tv_group_member_left)
    TextView mTvGroupMemberLeft;
    @BindView(R.id.tv_group_member)
    TextView mTvGroupMember;
    @BindView(R.id.sb_message_top)
    SwitchButton mSbMessageTop;
    @BindView(R.id.tv_chat_details_gather_left)
    TextView tvGatherLeft;
    @BindView(R.id.tv_chat_details_gather_right)
    TextView tvGatherRight;
    @BindView(R.id.ll_gather)
    LinearLayout llGather;
    @BindView(R.id.view_line_gather)
    View vGather;
    @BindView(R.id.sb_message_not_disturb)
    SwitchButton mSbMessageNotDisturb;
    @BindView(R.id.tv_group_my_nick_name_left)
    TextView mTvGroupMyNickNameLeft;
    /**
     * Overlay over the pin-to-top row. Its clicks go to the empty enableClick handler, which takes
     * the touch so it does not reach the views underneath.
     */
    @BindView(R.id.v_message_top_enable)
    View vMessageTopEnable;
    /**
     * Overlay over the gather row, handled by enableClick in the same way as vMessageTopEnable.
     */
    @BindView(R.id.v_gather_enable)
    View vGatherEnable;
    @BindView(R.id.tv_search_message)
    TextView mTvSearchMessage;
    @BindView(R.id.rv_group_member)
    RecyclerView mRvGroupMember;
    @BindView(R.id.tv_group_my_nick_name)
    TextView mTvGroupMyNickName;
    @BindView(R.id.layout_linear_group_my_nick_name)
    LinearLayout layoutLinearGroupMyNickName;
    @BindView(R.id.view_search_message)
    View mViewSearchMessage;
    @BindView(R.id.iv_group_avatar)
    CircleImageView ivGroupAvatar;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_chat_details_count_down_time)
    TextView tvChatDetailsCountDownTime;
    @BindView(R.id.tv_chat_details_count_down)
    TextView tvChatDetailsCountDown;
    @BindView(R.id.img_group_count_down_right)
    ImageView imgGroupCountRight;
    @BindView(R.id.tv_chat_details_destroy)
    TextView tvChatDetailsDestroy;
    @BindView(R.id.sb_avatar_mosaic)
    SwitchButton sbAvatarMosaic;
    @BindView(R.id.tv_chat_details_avatar_mosaic)
    TextView tvChatDetailsAvatarMosaic;
    @BindView(R.id.tv_chat_details_avatar_mosaic_left)
    TextView tvChatDetailsAvatarMosaicLeft;
    @BindView(R.id.ll_private)
    LinearLayout llPrivate;
    @BindView(R.id.ll_public)
    LinearLayout llPublic;
    @BindView(R.id.task_view_line)
    ViewLine taskViewLine;
    @BindView(R.id.tv_task)
    TextView tvTask;
    @BindView(R.id.fl_delete_group)
    FrameLayout flDeleteGroup;
    @BindView(R.id.tv_group_notice)
    TextView tvGroupNotice;
    @BindView(R.id.iv_group_name_right)
    ImageView ivGroupNameRight;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.tv_group_manager)
    TextView mTvGroupManager;
    @BindView(R.id.view_line_group_manager)
    View mViewLineGroupManager;
    @BindView(R.id.view_group_star_line)
    ViewLine viewGroupStarLine;
    @BindView(R.id.sb_group_star)
    SwitchButton mSbGroupStar;
    @BindView(R.id.tv_group_star_left)
    TextView mTvGroupStarLeft;
    @BindView(R.id.ll_group_star)
    LinearLayout llGroupStar;
    @BindView(R.id.layout_linear_group_member)
    LinearLayout layoutLinearGroupMember;
    @BindView(R.id.ll_group_info)
    LinearLayout llGroupInfo;
    @BindView(R.id.tv_setting_background)
    TextView mTvSettingBackground;
    @BindView(R.id.view_line_1)
    ViewLine viewLine1;
    @BindView(R.id.view_line_2)
    ViewLine viewLine2;
    @BindView(R.id.view_line_3)
    ViewLine viewLine3;
    @BindView(R.id.view_line_4)
    ViewLine viewLine4;
    @BindView(R.id.view_line_height_1)
    View viewLineHeight1;
    @BindView(R.id.view_line_height_2)
    View viewLineHeight2;
    @BindView(R.id.view_line_height_3)
    View viewLineHeight3;
    @BindView(R.id.view_line_height_4)
    View viewLineHeight4;
    @BindView(R.id.view_line_height_5)
    View viewLineHeight5;
    @BindView(R.id.sb_fold_group)
    SwitchButton sbFoldGroup;
    @BindView(R.id.v_fold_group_enable)
    View vFoldGroupEnable;
    @BindView(R.id.fl_top)
    FrameLayout flTop;
    @BindView(R.id.view_line_fold_group)
    ViewLine viewLineFoldGroup;
    @BindView(R.id.fl_fold_group)
    FrameLayout flFoldGroup;
    @BindView(R.id.ll_follow_member)
    LinearLayout llFollowMember;
    @BindView(R.id.tv_follow_member)
    TextView tvFollowMember;
    @BindView(R.id.tv_fold_group_left)
    TextView tvFoldGroupLeft;
    @BindView(R.id.view_line_follow_member)
    ViewLine viewLineFollowMember;
    @BindView(R.id.tv_complaint)
    TextView tvComplaint;
    @BindView(R.id.view_line_complaint)
    View viewLineComplaint;
    @BindView(R.id.tv_chat_details_destroy_message)
    TextView mTvChatDetailsDestroyMessage;
    @BindView(R.id.ll_private_destroy_time)
    LinearLayout llPrivateDestroyTime;
    @BindView(R.id.view_line_destroy)
    View viewLineDestroy;

    /**
     * Read from the "check_safe_password" extra. It chooses private or public sections in
     * refreshGroupInfo, the adapter mode, and whether PRIVATE_GROUP or GROUP is sent to other
     * screens.
     */
    private boolean mIsPrivate;
    private ChatGroupDetailsAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    /**
     * Tiles shown in the grid: GroupMember and GroupCompanyInfo entries plus the tag strings
     * "INVITE_GROUP_MEMBER" and "DELETE_GROUP_MEMBER". This list is given to the adapter once;
     * later refreshes change it in place and then notify the adapter.
     */
    private List<Object> mData;//成员数据
    /**
     * -1 when the intent carries no GROUP_ID. In that case the lookup in refreshData would find no
     * group, and checkGroup would navigate away.
     */
    private int mGroupId;//群组id
    private GroupManager mGroupManager = GroupManager.getInstance();//群组管理类
    /**
     * Shared by clearMessage, deleteGroup, onChatDetailsDestroy and adminDestroyMessage. The first
     * and last reuse an existing instance, while the others always build a new one and overwrite
     * the field, so onDestroy only dismisses the most recent dialog.
     */
    private DefaultDialog mDefaultDialog;
    /**
     * Reloaded on every refreshData. When it is null, checkGroup sends the user away and every
     * refresh step stops early.
     */
    private Group mGroup;//群组对象
    /**
     * Set in deleteGroup before the confirm dialog opens. The confirm listener reads it when the
     * user taps, choosing between dissolving the group and going to the change-admin list.
     */
    private boolean mIsDissolve;//是否解散群组
    /**
     * Cached from mGroup in refreshData. It chooses the admin texts, shows the manager row, and
     * turns the leave action into dissolve or hand over.
     */
    private boolean mMeIsAdmin;
    /**
     * Cached in refreshData. It shows the manager row, adds the delete-member tile, and shows the
     * editable avatar mosaic switch instead of read-only text.
     */
    private boolean mMeIsManager;
    /**
     * Kept only while the passphrase dialog is up. Both outcomes of its sure button set it to
     * null, so the next adminDestroyMessageEditText builds a fresh dialog.
     */
    private DefaultEditTextDialog mClearEditTextMessageDialog;//销毁消息口令弹框

    /**
     * 创建带群组id的Activity
     */
    public static void create(Context context, int groupId, boolean isPrivate) {
        Intent intent = new Intent(context, ChatGroupDetailsActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        // The private flag travels under this key; onCreate reads it back into mIsPrivate with
        // false as the default.
        intent.putExtra("check_safe_password", isPrivate);
        if (isPrivate) {
            // Added only for private groups, with the group id as its value. This class never
            // reads it back.
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Read before initView and initRv, because both of those branch on these two values.
        mGroupId = getIntent().getIntExtra(GROUP_ID, -1);
        mIsPrivate = getIntent().getBooleanExtra("check_safe_password", false);
        // Order matters here. initRv must create mData and mAdapter before refreshData fills them,
        // and refreshData must load mGroup before the alias check at the end of this method.
        initView();
        initRv();
        translate();
        refreshData();
        // Listeners are attached after refreshData has already applied the saved switch states
        // with initChecked, so those states are set while no change listener is installed.
        initListener();
        register();
        // Restyles the screen for the dark theme. It recolours divider lines, row backgrounds,
        // text colours, arrow icons and switch tracks, and draws a watermark behind the layout.
        if (isBlackStyle()) {

            taskViewLine.setBlackStyle();
            viewGroupStarLine.setBlackStyle();
            viewLine1.setBlackStyle();
            viewLine2.setBlackStyle();
            viewLine3.setBlackStyle();
            viewLine4.setBlackStyle();
            int height_color = getResources().getColor(R.color.private_gray_1b1b1b);
            viewLineHeight1.setBackgroundColor(height_color);
            viewLineHeight2.setBackgroundColor(height_color);
            viewLineHeight3.setBackgroundColor(height_color);
            viewLineHeight4.setBackgroundColor(height_color);
            viewLineHeight5.setBackgroundColor(height_color);
            viewLineComplaint.setBackgroundColor(height_color);
            mViewSearchMessage.setBackgroundColor(height_color);
            flDeleteGroup.setBackgroundColor(height_color);
            mViewLineGroupManager.setBackgroundColor(height_color);

            llGroupInfo.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            layoutLinearGroupMember.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            layoutLinearGroupMyNickName.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            mTvSettingBackground.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            llPrivateDestroyTime.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            tvChatDetailsDestroy.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            tvComplaint.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            mTvGroupManager.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            llGather.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            int water_text_color = getResources().getColor(R.color.private_gray_222222);
            WaterMarkUtils.setWaterMarkBackground(findViewById(R.id.layout_water_mask), water_text_color);
            int text_color_eeeeee = getResources().getColor(R.color.private_gray_eeeeee);
            tvGroupName.setTextColor(text_color_eeeeee);
            mTvGroupMemberLeft.setTextColor(text_color_eeeeee);
            mTvGroupMyNickNameLeft.setTextColor(text_color_eeeeee);
            mTvMessageNotDisturbLeft.setTextColor(text_color_eeeeee);
            mTvMessageTopLeft.setTextColor(text_color_eeeeee);
            mTvSettingBackground.setTextColor(text_color_eeeeee);
            tvChatDetailsAvatarMosaicLeft.setTextColor(text_color_eeeeee);
            tvChatDetailsCountDown.setTextColor(text_color_eeeeee);
            tvChatDetailsDestroy.setTextColor(text_color_eeeeee);
            tvComplaint.setTextColor(text_color_eeeeee);
            mTvGroupManager.setTextColor(text_color_eeeeee);
            tvGatherLeft.setTextColor(text_color_eeeeee);
            tvFoldGroupLeft.setTextColor(text_color_eeeeee);
            tvFollowMember.setTextColor(text_color_eeeeee);

            int hint_text_color_666666 = getResources().getColor(R.color.private_gray_666666);
            tvGroupNotice.setTextColor(hint_text_color_666666);
            mTvGroupMember.setTextColor(hint_text_color_666666);
            mTvGroupMyNickName.setTextColor(hint_text_color_666666);
            tvChatDetailsAvatarMosaic.setTextColor(hint_text_color_666666);
            tvChatDetailsCountDownTime.setTextColor(hint_text_color_666666);

            ivQrCode.setImageResource(R.drawable.secret_common_icon_code_normal);
            ivGroupNameRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
            imgGroupCountRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
            imgGroupCountRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);

            // setCompoundDrawables uses the bounds exactly as given, so they are set here to the
            // intrinsic size first. Without this the arrow would have empty bounds and would not
            // show.
            Drawable rightDrawable = getResources().getDrawable(R.drawable.secret_common_icon_right_arrow_normal);
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
            mTvGroupMember.setCompoundDrawables(null, null, rightDrawable, null);
            mTvGroupMyNickName.setCompoundDrawables(null, null, rightDrawable, null);
            mTvSettingBackground.setCompoundDrawables(null, null, rightDrawable, null);
            tvChatDetailsDestroy.setCompoundDrawables(null, null, rightDrawable, null);
            tvComplaint.setCompoundDrawables(null, null, rightDrawable, null);
            mTvGroupManager.setCompoundDrawables(null, null, rightDrawable, null);
            tvGatherRight.setCompoundDrawables(null, null, rightDrawable, null);
            sbAvatarMosaic.setBackColorRes(R.color.ksw_private_bg_color);
            sbFoldGroup.setBackColorRes(R.color.ksw_private_bg_color);
            mSbMessageNotDisturb.setBackColorRes(R.color.ksw_private_bg_color);
            mSbMessageTop.setBackColorRes(R.color.ksw_private_bg_color);

        }
        // Runs after the dark-theme block, so it also removes the arrow set on the nickname row
        // there. This matches onGroupMyNickName, which ignores taps when the alias cannot be
        // changed.
        if (mGroup != null && !mGroup.isCanModifyAlias()) {
            mTvGroupMyNickName.setCompoundDrawables(null, null, null, null);
        }

    }

    private void initListener() {
        // The action bar back view closes only this screen.
        getActionBarView().getBackView().setOnClickListener(v -> finish());
        mSbMessageTop.setOnCheckedChangeListener(this);
        mSbMessageNotDisturb.setOnCheckedChangeListener(this);
        mSbGroupStar.setOnCheckedChangeListener(this);
        sbAvatarMosaic.setOnCheckedChangeListener(this);
        sbFoldGroup.setOnCheckedChangeListener(this);

    }

    private void initView() {
        getActionBarView().setTitleText(getString(R.string.chat_group_details));
        // The task row is hidden in both branches. In a public group, the admin-wide destroy row
        // and its divider show only when the account is a super admin.
        if (!mIsPrivate) {
            tvTask.setVisibility(View.GONE);
            taskViewLine.setVisibility(View.GONE);
            if (Account.getInstance().isSuperAdmin()) {
                viewLineDestroy.setVisibility(View.VISIBLE);
                mTvChatDetailsDestroyMessage.setVisibility(View.VISIBLE);
            } else {
                viewLineDestroy.setVisibility(View.GONE);
                mTvChatDetailsDestroyMessage.setVisibility(View.GONE);
            }
        } else {
            tvTask.setVisibility(View.GONE);
            taskViewLine.setVisibility(View.GONE);
        }
        // These rows depend on the feature flags from CustomPackDataManager: complaint entry, QR
        // code share icon, and the member-row label that mentions departments.
        if (CustomPackDataManager.getInstance().isComplaintSupport()) {
            viewLineComplaint.setVisibility(View.VISIBLE);
            tvComplaint.setVisibility(View.VISIBLE);
        } else {
            viewLineComplaint.setVisibility(View.GONE);
            tvComplaint.setVisibility(View.GONE);
        }
        if (CustomPackDataManager.getInstance().isShareGroupLinkSupport()) {
            ivQrCode.setVisibility(View.VISIBLE);
        } else {
            ivQrCode.setVisibility(View.GONE);
        }

        if (CustomPackDataManager.getInstance().isGroupCompanySupport()) {
            mTvGroupMemberLeft.setText(R.string.check_group_member_department);
        } else {
            mTvGroupMemberLeft.setText(R.string.check_group_member);
        }
    }

    private void initRv() {
        // Vertical grid with SPAN_COUNT columns; refreshGroupMemberList fills it with at most two
        // rows of tiles.
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvGroupMember.setLayoutManager(layoutManager);
        mData = new ArrayList<>();
        // The adapter gets the private flag as well as the list, and calls back into onClick for
        // member, company and action tiles.
        mAdapter = new ChatGroupDetailsAdapter(mData, mIsPrivate);
        mAdapter.setOnGroupMemberClickListener(this);
        mRvGroupMember.setAdapter(mAdapter);
    }

    private void refreshData() {
        // Re-reads the group on every call. The role flags are cached before the member list is
        // built, because the list uses mMeIsManager to decide the action tiles.
        mGroup = mGroupManager.getGroup(mGroupId);
        if (checkGroup()) return;
        mMeIsAdmin = mGroup.meIsAdmin();
        mMeIsManager = mGroup.meIsManager();
        refreshGroupMemberList();
        refreshSwitchButton();
        refreshGroupInfo();
    }

    private void refreshGroupInfo() {
        if (checkGroup()) return;
        // Department groups show "company / department" as the subtitle. For example, company
        // "Acme" and department "Sales" give "Acme / Sales". With no company found the name stays
        // empty, giving " / Sales".
        if (mGroup.getGroupType() == GroupType.GroupTypeDepartment) {
            CompanyDepartment companyDepartment = CompanyManager.getInstance().getCompanyDepartment(mGroup.getCompanyId(), (mGroup.getDepartmentId()));
            Company company = CompanyManager.getInstance().getCompanyById(mGroup.getCompanyId());
            String companyName = "";
            if (company != null) companyName = company.getCompanyName();
            String groupTitle = companyName;
            if (companyDepartment != null)
                groupTitle += " / " + companyDepartment.getDepartmentName();
            getActionBarView().setOnLineStateText(groupTitle, mIsPrivate);
        } else if (mGroup.getGroupType() == GroupType.GroupTypeCompany) {
            Company company = CompanyManager.getInstance().getCompanyById(mGroup.getCompanyId());
            // For company groups the subtitle is the company name, or null when the company is not
            // found.
            String groupTitle = null;
            if (company != null) groupTitle = company.getCompanyName();
            getActionBarView().setOnLineStateText(groupTitle, mIsPrivate);
        } else {
            // Any other group type gets an empty subtitle.
            getActionBarView().setOnLineStateText("", mIsPrivate);
        }
        ImageLoadApi.setGroupAvatarImage(mGroup.getAvatarUrl(), ivGroupAvatar);
        tvGroupName.setText(mGroup.getGroupName());

        UIUtil.setGroupTypeIcon(mGroup, tvGroupName);

        if (StringUtils.isEmpty(mGroup.getGroupNotice())) {
            tvGroupNotice.setVisibility(View.GONE);
        } else {
            tvGroupNotice.setText(mGroup.getGroupNotice());
            tvGroupNotice.setVisibility(View.VISIBLE);
        }
        // My nickname in this group, looked up by the current account's user id.
        mTvGroupMyNickName.setText(mGroupManager.getGroupMemberName(mGroupId, Account.getInstance().getUserId()));
        // Admin is checked before manager, so an admin who is also a manager gets the admin
        // destroy text. Users who are neither lose the manager row, the count-down arrow, and the
        // ability to tap the destroy-time row.
        if (mMeIsAdmin) {
            mViewLineGroupManager.setVisibility(View.VISIBLE);
            mTvGroupManager.setVisibility(View.VISIBLE);
            tvChatDetailsDestroy.setText(R.string.destroy_group_admin_conversation);
            imgGroupCountRight.setVisibility(View.VISIBLE);
            llPrivateDestroyTime.setEnabled(true);
        } else if (mMeIsManager) {
            mViewLineGroupManager.setVisibility(View.VISIBLE);
            mTvGroupManager.setVisibility(View.VISIBLE);
            tvChatDetailsDestroy.setText(R.string.destroy_group_not_admin_conversation);
            imgGroupCountRight.setVisibility(View.VISIBLE);
            llPrivateDestroyTime.setEnabled(true);
        } else {
            mViewLineGroupManager.setVisibility(View.GONE);
            mTvGroupManager.setVisibility(View.GONE);
            tvChatDetailsDestroy.setText(R.string.destroy_group_not_admin_conversation);
            imgGroupCountRight.setVisibility(View.GONE);
            llPrivateDestroyTime.setEnabled(false);
        }
        // Private groups hide search and star, and show the private block with its message
        // count-down. Public groups do the reverse.
        if (mIsPrivate) {
            mViewSearchMessage.setVisibility(View.GONE);
            mTvSearchMessage.setVisibility(View.GONE);
            llPublic.setVisibility(View.GONE);
            llPrivate.setVisibility(View.VISIBLE);
            viewGroupStarLine.setVisibility(View.GONE);
            llGroupStar.setVisibility(View.GONE);
            MessageDestroyTimeSpaceType privateCountDown = mGroup.getPrivateCountDown();
            tvChatDetailsCountDownTime.setText(privateCountDown.createText());
            // Managers get the mosaic switch. Everyone else sees read-only text that states
            // whether privacy protect is on or off.
            if (mMeIsManager) {
                sbAvatarMosaic.setVisibility(View.VISIBLE);
                tvChatDetailsAvatarMosaic.setVisibility(View.GONE);
            } else {
                sbAvatarMosaic.setVisibility(View.GONE);
                tvChatDetailsAvatarMosaic.setText(mGroup.isPrivacyProtect() ? getString(R.string.group_manager_check_open) : getString(R.string.group_manager_check_close));
                tvChatDetailsAvatarMosaic.setVisibility(View.VISIBLE);
            }
        } else {
            mViewSearchMessage.setVisibility(View.VISIBLE);
            mTvSearchMessage.setVisibility(View.VISIBLE);
            llPublic.setVisibility(View.VISIBLE);
            llPrivate.setVisibility(View.GONE);
            viewGroupStarLine.setVisibility(View.VISIBLE);
            llGroupStar.setVisibility(View.VISIBLE);
        }
        // When leaving is not allowed, the leave button gets the disabled background and stops
        // taking taps.
        if (!mGroup.isCanLeaveGroup()) {
            mTvDeleteGroup.setBackground(getResources().getDrawable(R.drawable.shape_friend_option_delete_contact_enable));
            mTvDeleteGroup.setEnabled(false);
        }

        // Shows the name of the classification this conversation belongs to. When there is none,
        // or it is the fold-group classification, a default label is shown instead.
        HttpDataStructure.HttpConversationClassify classifyByConversationId = ConversationClassifyManager.getInstance().getClassifyByConversationId(mGroupId, ConversationType.GROUP);
        if (classifyByConversationId != null && !classifyByConversationId.getFoldGroup()) {
            tvGatherRight.setText(classifyByConversationId.getClassifyName());
        } else {
            tvGatherRight.setText(R.string.dialog_permission_set);
        }
    }

    /**
     * Returns true and navigates away (to the private conversation screen or to main) when the
     * group is missing. Callers must return at once, because the code after it dereferences
     * mGroup.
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

    private void refreshGroupMemberList() {
        if (checkGroup()) return;
        // The member count text comes from the group's own count, not from the number of tiles,
        // which is capped at 14.
        mTvGroupMember.setText(String.format(getString(R.string.chat_group_details_member_count), mGroup.getMemberCount()));
        List<Object> needToRecyclerView = new ArrayList<>();
        boolean isCanInviteMember = mGroup.isCanInviteMember();
        // Managers keep slots for action tiles. If they can invite, 14 - 2 = 12 entries are
        // requested, leaving room for invite and delete. If not, 14 - 1 = 13, leaving room for
        // delete only. This branch also applies to system and region groups.
        if (mMeIsManager) {
            int spaceCount = SPAN_COUNT * 2;
            spaceCount -= isCanInviteMember ? 2 : 1;
            List<Object> sortSingeJoinMemberAndCompany = mGroupManager.getSortSingeJoinMemberAndCompany(mGroupId, spaceCount);
            needToRecyclerView.addAll(sortSingeJoinMemberAndCompany);
            if (isCanInviteMember) {
                needToRecyclerView.add("INVITE_GROUP_MEMBER");
            }
            // The delete tile is added only when more than one entry came back, so a grid showing
            // a single entry has no remove action.
            if (sortSingeJoinMemberAndCompany.size() > 1) {
                needToRecyclerView.add("DELETE_GROUP_MEMBER");
            }
        } else if (mGroup.getGroupType() != GroupType.GroupTypeSystem
                && mGroup.getGroupType() != GroupType.GroupTypeRegion) {
            // Non-managers in ordinary groups reserve one slot, 13 entries, for the invite tile
            // when inviting is allowed.
            int spaceCount = SPAN_COUNT * 2;
            spaceCount -= isCanInviteMember ? 1 : 0;
            needToRecyclerView.addAll(mGroupManager.getSortSingeJoinMemberAndCompany(mGroupId, spaceCount));
            if (isCanInviteMember) {
                needToRecyclerView.add("INVITE_GROUP_MEMBER");
            }
        } else {
            // Non-managers in system or region groups get the full 14 entries and no action tiles.
            needToRecyclerView.addAll(mGroupManager.getSortSingeJoinMemberAndCompany(mGroupId, SPAN_COUNT * 2));
        }
        // Entries are compared by reference. New member objects with equal content still count as
        // a change, while the tag strings are literals and so are the same interned instance each
        // time.
        boolean needUpdate = mData.size() != needToRecyclerView.size();
        if (!needUpdate) {
            for (int i = 0; i < needToRecyclerView.size(); i++) {
                if (mData.get(i) != needToRecyclerView.get(i)) {
                    needUpdate = true;
                    break;
                }
            }
        }
        if (needUpdate) {
            mData.clear();
            mData.addAll(needToRecyclerView);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void refreshSwitchButton() {
        if (checkGroup()) return;
        // initChecked loads the saved states. The change listeners react only to toggles made
        // after initListener.
        mSbMessageTop.initChecked(mGroup.isTop());
        mSbMessageNotDisturb.initChecked(mGroup.isMuteNotifications());
        mSbGroupStar.initChecked(mGroup.isStar());
        sbAvatarMosaic.initChecked(mGroup.isPrivacyProtect());
        boolean isFoldGroup = ConversationClassifyManager.getInstance().isFoldGroup(mGroupId);

        sbFoldGroup.initChecked(isFoldGroup);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches by view id. Each switch maps to one handler, and any other id is ignored.
        switch (buttonView.getId()) {
            case R.id.sb_avatar_mosaic:
                setPrivacyProtect(isChecked);
                break;
            case R.id.sb_message_top:
                setMessageTop(isChecked);
                break;
            case R.id.sb_message_not_disturb:
                setMessageNotDisturb(isChecked);
                break;
            case R.id.sb_group_star:
                onGroupStar(isChecked);
                break;
            case R.id.sb_fold_group:
                setFoldGroup(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * 设置折叠群聊
     */
    private void setFoldGroup(boolean isChecked) {
        // Checking the switch adds this group to the fold-group classification; unchecking removes
        // it. Both use the classification id from ConversationClassifyManager.
        if (isChecked) {
            String foldGroupClassifyId = ConversationClassifyManager.getInstance().getFoldGroupClassifyId();
            showLoading();
            ChatApi.saveClassifyItem(foldGroupClassifyId, mGroupId, ConversationType.GROUP, new HttpCallBack<HttpProtocol.HttpResponseBodySaveConversationClassifyItem>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodySaveConversationClassifyItem response) {
                    dismissLoading();
                }

                @Override
                public void error(HttpError error) {
                    dismissLoading();
                    AppToast.toastMsg(error.getErrorInfo());
                    // On failure the switch is flipped back, so the UI again matches the server
                    // state from before the toggle.
                    sbFoldGroup.initChecked(!sbFoldGroup.isChecked());
                }
            });
        } else {
            String foldGroupClassifyId = ConversationClassifyManager.getInstance().getFoldGroupClassifyId();
            showLoading();
            ChatApi.deleteClassifyItem(foldGroupClassifyId, mGroupId, ConversationType.GROUP, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteConversationClassifyItem>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyDeleteConversationClassifyItem response) {
                    dismissLoading();
                }

                @Override
                public void error(HttpError error) {
                    dismissLoading();
                    sbFoldGroup.initChecked(!sbFoldGroup.isChecked());
                    AppToast.toastMsg(error.getErrorInfo());
                }
            });
        }
    }

    private void setPrivacyProtect(boolean isChecked) {
        // The loading dialog is built lazily and shared with the other long-running actions on
        // this screen.
        if (mLoadingDialog == null) mLoadingDialog = LoadingDialog.build(this);
        mLoadingDialog.setContent(getString(R.string.setting_loading)).show();
        // The result handling is posted to the switch view 1000 ms later. It then shows any error,
        // closes the loading dialog, and redraws the group info, whether the call succeeded or
        // failed.
        AppLogic.getGroupLogic().modifyGroupPrivacyProtect(mGroupId, isChecked, e -> sbAvatarMosaic.postDelayed(() -> {
            if (e != null) {
                AppToast.toastMsg(e.getErrorInfo());
            }
            if (mLoadingDialog != null) mLoadingDialog.dismiss();
            refreshGroupInfo();
        }, 1000));
    }


    private void setMessageTop(boolean isChecked) {
        showLoading();
        // Same pattern as the fold switch: show loading, do nothing extra on success, and on error
        // toast and flip the switch back.
        AppLogic.getGroupLogic().modifyGroupTop(mGroupId, isChecked, new HttpCallBack<HttpProtocol.HttpResponseBodySetTop>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetTop response) {
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
                mSbMessageTop.initChecked(!mSbMessageTop.isChecked());
            }
        });
    }

    /**
     * 群星标
     */
    public void onGroupStar(boolean isChecked) {
        // Sends the star change with no loading dialog and no result callback.
        AppLogic.getGroupLogic().modifyGroupStar(mGroupId, isChecked);
    }

    /**
     * 设置群消息免打扰
     */
    public void setMessageNotDisturb(boolean isChecked) {
        // On error the switch is flipped back to its previous state after the toast.
        AppLogic.getGroupLogic().modifyGroupMute(mGroupId, isChecked, new HttpCallBack<HttpProtocol.HttpResponseBodySetMuteNotifications>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetMuteNotifications response) {
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
                mSbMessageNotDisturb.initChecked(!mSbMessageNotDisturb.isChecked());
            }
        });
    }

    /**
     * 清空消息
     */
    public void clearMessage() {
        // The confirm dialog is reused if it exists. The sure listener is replaced on every call,
        // so it always clears this group.
        if (mDefaultDialog == null) mDefaultDialog = DefaultDialog.build(this);
        mDefaultDialog.setTitle(getString(R.string.chat_details_make_sure_clear_message_title))
                .setContent(getString(R.string.chat_details_make_sure_clear_message_content))
                .setSureText(getString(R.string.chat_details_make_sure_clear_message_sure))
                .setCancelText(getString(R.string.text_cancel)).show();
        mDefaultDialog.setOnSureClickListener(v -> {
            mDefaultDialog.dismiss();
            if (mLoadingDialog == null) mLoadingDialog = LoadingDialog.build(this);
            mLoadingDialog.setContent(getString(R.string.chat_group_details_clear_message_loading)).show();
            // Clears this group's messages. The loading dialog is closed in the callback, and a
            // toast appears only on error.
            ConversationMessageManager.getInstance().clearConversation(mGroupId, 0, e -> {
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
                if (e != null) {
                    AppToast.toastMsg(e.getErrorInfo());
                }
            });
        });
    }


    /**
     * 删除/解散群组
     */
    public void deleteGroup() {
        // Admins either dissolve the group or are sent to pick a new admin. Everyone else simply
        // leaves.
        if (checkGroup()) return;
        if (mMeIsAdmin) {
            String removeHint;
            List<GroupMember> normalMembers = GroupManager.getInstance().getNormalMembers(mGroup.getGroupId());
            // A null list or more than one normal member means the admin must hand over first. For
            // example, 3 normal members leads to the change-admin hint. Exactly one or none leads
            // to dissolving.
            if (normalMembers == null || normalMembers.size() > 1) {
                mIsDissolve = false;
                removeHint = getString(R.string.chat_group_details_change_admin_hint);
            } else {
                mIsDissolve = true;
                removeHint = getString(R.string.chat_group_details_make_sure_delete_group);
            }
            // Always a new cancelable dialog that replaces the shared one.
            mDefaultDialog = DefaultDialog.build(this).setCancelable(true).setCanceledOnTouchOutside(true);
            mDefaultDialog.setContent(removeHint).show();
            mDefaultDialog.setOnSureClickListener(v -> {
                mDefaultDialog.dismiss();
                if (mIsDissolve) {
                    if (mLoadingDialog == null) mLoadingDialog = LoadingDialog.build(this);
                    mLoadingDialog.setContent(getString(R.string.chat_group_details_delete_group_loading)).show();
                    AppLogic.getGroupLogic().dissolveGroup(mGroupId, e -> {
                        if (mLoadingDialog != null) mLoadingDialog.dismiss();
                        if (e != null) {
                            AppToast.toastMsg(e.getErrorInfo());
                        } else {
                            if (mIsPrivate) {
                                ActivityManager.getInstance().goToPrivateConversation(false);
                            } else {
                                ActivityManager.getInstance().goToMain();
                            }
                        }
                    });
                } else {
                    // Opens the member list in change-admin mode; nothing is dissolved here.
                    GroupMemberListActivity.createChangeAdmin(this, mGroupId, mIsPrivate);
                }
            });
        } else {
            mDefaultDialog = DefaultDialog.build(this).setCancelable(true).setCanceledOnTouchOutside(true);
            mDefaultDialog.setContent(getString(R.string.chat_group_details_delete_group_hint)).show();
            mDefaultDialog.setOnSureClickListener(v -> {
                mDefaultDialog.dismiss();
                if (mLoadingDialog == null) mLoadingDialog = LoadingDialog.build(this);
                mLoadingDialog.setContent(getString(R.string.chat_group_details_remove_group_loading)).show();
                // On success the user leaves this screen for the private conversation screen or
                // main, following mIsPrivate. On error a toast shows and the user stays here.
                AppLogic.getGroupLogic().leaveGroup(mGroupId, e -> {
                    if (mLoadingDialog != null) mLoadingDialog.dismiss();
                    if (e != null) {
                        AppToast.toastMsg(e.getErrorInfo());
                    } else {
                        if (mIsPrivate) {
                            ActivityManager.getInstance().goToPrivateConversation(false);
                        } else {
                            ActivityManager.getInstance().goToMain();
                        }
                    }
                });
            });
        }
    }


    @OnClick(R.id.layout_linear_group_member)
    public void onGroupMemberClick() {
        GroupMemberListActivity.create(this, mGroupId, mIsPrivate);
    }


    @OnClick(R.id.ll_group_info)
    public void onGroupInfoClick() {
        GroupInformationActivity.create(this, mGroupId,mIsPrivate);
    }

    /**
     * 修改我在本群的昵称
     */
    @OnClick(R.id.layout_linear_group_my_nick_name)
    public void onGroupMyNickName() {
        // Ignores taps when the group does not allow changing one's alias; onCreate also removes
        // the arrow in that case.
        if (!mGroup.isCanModifyAlias()) return;
        ChangeGroupNickNameActivity.create(this, mGroupId, Account.getInstance().getUserId(), mIsPrivate);
    }


    @OnClick(R.id.tv_setting_background)
    public void onSettingBackgroundClick() {
        // The background screen gets PRIVATE_GROUP or GROUP, following mIsPrivate.
        ChatBackgroundActivity.create(this, mGroupId, 0, mIsPrivate ? ConversationType.PRIVATE_GROUP : ConversationType.GROUP, mIsPrivate);
    }

    @OnClick(R.id.tv_search_message)
    public void onSearchMessageClick() {
        // Always sends GROUP; the search row is hidden in private mode anyway.
        SearchMessageActivity.create(this, mGroupId, 0, ConversationType.GROUP);
    }

    @OnClick(R.id.ll_gather)
    public void onGatherClick() {
        FlutterRouter.openGatherPage(this, mGroupId, ConversationType.GROUP);
    }


    @OnClick(R.id.tv_clear_message)
    public void onClearMessageClick() {
        clearMessage();
    }

    @OnClick(R.id.tv_delete_group)
    public void onDeleteGroupClick() {
        deleteGroup();
    }

    /**
     * 拦截遮罩层的点击
     */
    @OnClick({R.id.v_gather_enable, R.id.v_message_top_enable})
    public void enableClick(View view) {

    }


    @OnClick(R.id.ll_private_destroy_time)
    public void onPrivateDestroyTimeClick() {
        // The destroy-time row is enabled only for admins and managers in refreshGroupInfo, so
        // other users never reach this.
        ChatMessageDestroySettingActivity.create(this, mGroupId, mIsPrivate ? ConversationType.PRIVATE_GROUP : ConversationType.GROUP);
    }

    @OnClick(R.id.tv_chat_details_destroy)
    public void onChatDetailsDestroy() {
        // A new dialog on every tap. The tip text depends on mMeIsAdmin, and confirming runs
        // destroyMessage.
        mDefaultDialog = DefaultDialog.build(this);
        mDefaultDialog.setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setContent(mMeIsAdmin ? getString(R.string.destroy_group_admin_details_tip) : getString(R.string.destroy_group_details_tip))
                .setOnSureClickListener(v -> {
                    mDefaultDialog.dismiss();
                    destroyMessage();
                }).show();
    }

    @OnClick(R.id.tv_chat_details_destroy_message)
    public void adminDestroyMessage() {
        if (mDefaultDialog == null) mDefaultDialog = DefaultDialog.build(this);
        mDefaultDialog.setTitle(getString(R.string.chat_details_make_sure_destroy_message_title))
                .setContent(getString(R.string.chat_details_make_sure_destroy_message_content))
                .setSureText(getString(R.string.chat_details_make_sure_destroy_message_sure))
                .setCancelText(getString(R.string.text_cancel)).show();
        // First of two confirmation steps; confirming opens the passphrase dialog.
        mDefaultDialog.setOnSureClickListener(v -> {
            mDefaultDialog.dismiss();
            adminDestroyMessageEditText();
        });
    }

    /**
     * 管理员销毁聊天验证口令
     */
    public void adminDestroyMessageEditText() {
        // The second step asks the user to type a passphrase before the admin destroy request is
        // sent.
        if (mClearEditTextMessageDialog == null)
            mClearEditTextMessageDialog = DefaultEditTextDialog.build(this);
        mClearEditTextMessageDialog
                .setSureText(getString(R.string.chat_details_make_sure_destroy_message_sure))
                .setCancelText(getString(R.string.text_cancel)).show();
        mClearEditTextMessageDialog.setOnSureClickListener(v -> {
            // The input is lowercased before comparing, so "OK", "Ok" and "ok" are all accepted.
            if (mClearEditTextMessageDialog.getEditText().toLowerCase().equals("ok")) {
                if (mLoadingDialog == null) mLoadingDialog = LoadingDialog.build(this);
                mLoadingDialog.setContent(getString(R.string.chat_details_destroy_message_loading)).show();
                mClearEditTextMessageDialog.dismiss();
                // Set to null after dismissing, so the next round starts with a newly built
                // dialog.
                mClearEditTextMessageDialog = null;
                ConversationMessageManager.getInstance().adminDestroyConversation(mGroupId, 0, e -> {
                    if (mLoadingDialog != null) mLoadingDialog.dismiss();
                    if (e != null) {
                        AppToast.toastMsg(e.getErrorInfo());
                    } else {
                        AppToast.toastMsg("销毁成功");
                    }
                });
            } else {
                // A wrong passphrase closes the dialog without sending a request; the user must
                // start again from adminDestroyMessage.
                AppToast.toastMsg("请输入正确的口令");
                mClearEditTextMessageDialog.dismiss();
                mClearEditTextMessageDialog = null;
            }
        });
    }

    @OnClick(R.id.tv_task)
    public void onChatTaskClick() {
        // The task row is hidden in both modes by initView, so this handler runs only if that row
        // is shown elsewhere.
        TaskActivity.createConversationTask(this, mGroupId, ConversationType.GROUP, 0);
    }

    @OnClick(R.id.tv_complaint)
    public void onComplaintClick() {
        // The complaint screen gets PRIVATE_GROUP or GROUP, following mIsPrivate.
        FlutterRouter.openComplaintListPage(this, mGroupId, mIsPrivate ? ConversationType.PRIVATE_GROUP : ConversationType.GROUP);
    }

    @OnClick(R.id.tv_group_manager)
    public void onGroupManagerClick() {
        GroupManagerActivity.create(this, mGroupId, mIsPrivate);
    }

    /**
     * 销毁消息
     */
    private void destroyMessage() {
        if (mLoadingDialog == null) mLoadingDialog = LoadingDialog.build(this);
        mLoadingDialog.setContent(getString(R.string.chat_details_destroy_message_loading)).show();
        // The destroy request starts 1000 ms after the loading dialog appears, and always sends
        // PRIVATE_GROUP as the type with false as its flag.
        MainThread.asyncDelay(() -> {
            AppLogic.getChatLogic().destroyPrivateConversation(mGroupId, ConversationType.PRIVATE_GROUP, false, e -> {
                mLoadingDialog.dismiss();
                if (e != null) {
                    AppToast.toastMsg(e.getErrorInfo());
                }
            });
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent event) {
        // Only event code 0 is handled; every other code is ignored.
        switch (event.getEvent()) {
            case 0: {
                // Collects the user ids of the GroupMember tiles shown right now. Company tiles
                // and tag strings are skipped.
                List<Integer> contactId = new ArrayList<>();
                for (Object member : mData) {
                    if (member instanceof GroupMember) {
                        contactId.add(((GroupMember) member).getUserId());
                    }
                }
                // Repaints the grid only when the event matches one of the shown members, leaving
                // mData as it is.
                if (event.match(contactId)) mAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupEvent event) {
        // Any change event for this group reloads everything through refreshData, including
        // checkGroup, so a removed group closes this screen.
        if (event.matchGroupChangeEvent(mGroupId)) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassifyEvent(ConversationEvent event) {
        // Only ConversationEvent code 9 triggers a full refresh; other codes are ignored.
        if (9 == event.getEvent()) {
            refreshData();
        }
    }

    @Override
    public void translate() {
        // Applies the current theme's translation to each labelled text view and to the group
        // avatar.
        Theme.translateTextView(mTvGroupMember);
        Theme.translateTextView(mTvGroupMemberLeft);
        Theme.translateTextView(mTvMessageTopLeft);
        Theme.translateTextView(mTvMessageNotDisturbLeft);
        Theme.translateTextView(mTvGroupStarLeft);
        Theme.translateTextView(mTvGroupMyNickName);
        Theme.translateTextView(mTvGroupMyNickNameLeft);
        Theme.translateTextView(mTvSettingBackground);
        Theme.translateTextView(mTvSearchMessage);
        Theme.translateTextView(mTvClearMessage);
        Theme.translateTextView(mTvDeleteGroup);
        Theme.translateTextView(tvChatDetailsCountDown);
        Theme.translateTextView(tvChatDetailsCountDownTime);
        Theme.translateTextView(tvChatDetailsDestroy);
        Theme.translateTextView(tvChatDetailsAvatarMosaicLeft);
        Theme.translateTextView(tvChatDetailsAvatarMosaic);
        Theme.translateTextView(tvTask);
        Theme.translateTextView(tvGroupName);
        Theme.translateTextView(tvGroupNotice);
        Theme.translateTextView(mTvGroupManager);
        Theme.translateTextView(tvGatherLeft);
        Theme.translateTextView(tvGatherRight);
        Theme.translateTextView(tvFoldGroupLeft);
        Theme.translateTextView(tvFollowMember);
        Theme.translateView(ivGroupAvatar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whichever confirm dialog and passphrase dialog are still referenced, if any.
        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
        }
        if (mClearEditTextMessageDialog != null) {
            mClearEditTextMessageDialog.dismiss();
        }
    }

    @Override
    public void onClick(Object object, String tag) {
        // Adapter tile callback. The object type is checked first, then the tag, and the tags
        // match the strings added in refreshGroupMemberList.
        if (checkGroup()) return;
        // A member tile opens that user's contact page, with the group chat as the source.
        if (object instanceof GroupMember) {
            ContactInformationActivity.create(this, mIsPrivate, ((GroupMember) object).getUserId(), AddFriendSource.GROUP_CHAT.setGroupId(mGroupId));
        } else if (object instanceof GroupCompanyInfo) {
            GroupCompanyInfo info = (GroupCompanyInfo) object;
            GroupMemberListActivity.createGroupDepartment(this, mGroupId, info.getCompanyId(), info.getDepartmentId(), mIsPrivate);
        } else if ("INVITE_GROUP_MEMBER".equals(tag)) {
            CreateAndInviteGroupActivity.create(this, mGroupId,mIsPrivate);
        } else if ("DELETE_GROUP_MEMBER".equals(tag)) {
            GroupMemberSelectActivity.createRemove(this, mGroupId, mIsPrivate);
        }
    }

    @Override
    public int getLayoutName() {
        // Layout inflated for this screen, which holds every view bound by the @BindView fields
        // above.
        return R.layout.activity_chat_group_details;
    }
}
