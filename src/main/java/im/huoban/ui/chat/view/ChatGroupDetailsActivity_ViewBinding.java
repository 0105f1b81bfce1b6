/*
 * Binds the views of the group chat details screen to fields of a ChatGroupDetailsActivity and
 * routes clicks on some of them to that activity's handler methods. The constructor looks up every
 * view by resource id under a root view, casts it to the field's declared type and stores it on
 * the target. Clickable views are also kept in this object's own fields, so that unbind can later
 * detach their listeners. unbind is the only teardown step: it nulls every bound field on the
 * target, removes each listener it added and may run only once per binding.
 */
package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.switchbutton.SwitchButton;

/**
 * Implements Unbinder so the activity can keep this object after binding and call unbind() when
 * its views must be let go; one instance serves exactly one target.
 */
public class ChatGroupDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set once by the constructor and cleared by unbind; a null value is how unbind detects that
     * it has already run.
     */
    private ChatGroupDetailsActivity target;

    /**
     * Views that received a click listener in the constructor, held here only so unbind can call
     * setOnClickListener(null) on each of them. Views without listeners need no such field because
     * unbind reaches them through the target's own fields.
     */
    private View groupInfoView;
    private View messageTopEnableView;
    private View settingBackgroundView;
    private View searchMessageView;
    private View clearMessageView;
    private View privateDestroyTimeView;
    private View chatDetailsDestroyView;
    private View taskView;
    private View groupMyNickNameView;
    private View groupMemberView;
    private View deleteGroupView;
    private View destroyMessageView;
    private View groupManagerView;
    private View gatherEnableView;
    private View gatherView;
    private View complaintView;

    /**
     * Uses the window's decor view as the lookup root, so every id below is searched across the
     * whole window content. The activity must already have set its content view, or the required
     * lookups find nothing and throw.
     */
    public ChatGroupDetailsActivity_ViewBinding(ChatGroupDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Both target and source must be non-null. target is declared final because the anonymous
     * listeners below capture this parameter rather than this.target, which is why unbind must
     * remove them explicitly. Any required id that is absent under source, or a view whose type
     * does not match its field, makes the constructor throw partway through, with earlier fields
     * already assigned.
     */
    public ChatGroupDetailsActivity_ViewBinding(final ChatGroupDetailsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType looks the id up under source and casts it in one call. The quoted
        // string only names the field in the exception message raised when the view is missing or
        // has the wrong type.
        target.ivGroupAvatar = Utils.findRequiredViewAsType(source, R.id.iv_group_avatar, "field 'ivGroupAvatar'", CircleImageView.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
        target.tvGroupNotice = Utils.findRequiredViewAsType(source, R.id.tv_group_notice, "field 'tvGroupNotice'", TextView.class);
        target.mTvGroupMemberLeft = Utils.findRequiredViewAsType(source, R.id.tv_group_member_left, "field 'mTvGroupMemberLeft'", TextView.class);
        target.mTvGroupMember = Utils.findRequiredViewAsType(source, R.id.tv_group_member, "field 'mTvGroupMember'", TextView.class);
        target.mRvGroupMember = Utils.findRequiredViewAsType(source, R.id.rv_group_member, "field 'mRvGroupMember'", RecyclerView.class);
        target.mTvMessageTopLeft = Utils.findRequiredViewAsType(source, R.id.tv_message_top_left, "field 'mTvMessageTopLeft'", TextView.class);
        target.mSbMessageTop = Utils.findRequiredViewAsType(source, R.id.sb_message_top, "field 'mSbMessageTop'", SwitchButton.class);
        // The message-top overlay is kept as a plain View with no cast. Its description names both
        // the field and enableClick, so a missing view reports that both bindings failed.
        messageTopEnableView = Utils.findRequiredView(source, R.id.v_message_top_enable, "field 'vMessageTopEnable' and method 'enableClick'");
        target.vMessageTopEnable = messageTopEnableView;
        // Each DebouncingOnClickListener forwards to the target through doClick, and ButterKnife's
        // debouncing drops a click that follows another one too quickly, so a double tap does not
        // run the handler twice.
        messageTopEnableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // enableClick receives the clicked view because the same handler also serves
                // vGatherEnable further down, and the view is the only way the activity can tell
                // the two apart.
                target.enableClick(clicked);
            }
        });
        target.mTvMessageNotDisturbLeft = Utils.findRequiredViewAsType(source, R.id.tv_message_not_disturb_left, "field 'mTvMessageNotDisturbLeft'", TextView.class);
        target.mSbMessageNotDisturb = Utils.findRequiredViewAsType(source, R.id.sb_message_not_disturb, "field 'mSbMessageNotDisturb'", SwitchButton.class);
        target.mTvGroupStarLeft = Utils.findRequiredViewAsType(source, R.id.tv_group_star_left, "field 'mTvGroupStarLeft'", TextView.class);
        target.mSbGroupStar = Utils.findRequiredViewAsType(source, R.id.sb_group_star, "field 'mSbGroupStar'", SwitchButton.class);
        target.mTvGroupMyNickNameLeft = Utils.findRequiredViewAsType(source, R.id.tv_group_my_nick_name_left, "field 'mTvGroupMyNickNameLeft'", TextView.class);
        target.mTvGroupMyNickName = Utils.findRequiredViewAsType(source, R.id.tv_group_my_nick_name, "field 'mTvGroupMyNickName'", TextView.class);
        // For a clickable view that also has a typed field, the untyped View is found first and
        // stored for the listener, then castView checks its type against the field. Both
        // references point to the same view object.
        settingBackgroundView = Utils.findRequiredView(source, R.id.tv_setting_background, "field 'mTvSettingBackground' and method 'onSettingBackgroundClick'");
        target.mTvSettingBackground = Utils.castView(settingBackgroundView, R.id.tv_setting_background, "field 'mTvSettingBackground'", TextView.class);
        // These handlers take no argument, so the clicked view is ignored here, unlike the
        // enableClick bindings.
        settingBackgroundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSettingBackgroundClick();
            }
        });
        searchMessageView = Utils.findRequiredView(source, R.id.tv_search_message, "field 'mTvSearchMessage' and method 'onSearchMessageClick'");
        target.mTvSearchMessage = Utils.castView(searchMessageView, R.id.tv_search_message, "field 'mTvSearchMessage'", TextView.class);
        searchMessageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSearchMessageClick();
            }
        });
        clearMessageView = Utils.findRequiredView(source, R.id.tv_clear_message, "field 'mTvClearMessage' and method 'onClearMessageClick'");
        target.mTvClearMessage = Utils.castView(clearMessageView, R.id.tv_clear_message, "field 'mTvClearMessage'", TextView.class);
        clearMessageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClearMessageClick();
            }
        });
        deleteGroupView = Utils.findRequiredView(source, R.id.tv_delete_group, "field 'mTvDeleteGroup' and method 'onDeleteGroupClick'");
        target.mTvDeleteGroup = Utils.castView(deleteGroupView, R.id.tv_delete_group, "field 'mTvDeleteGroup'", TextView.class);
        deleteGroupView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDeleteGroupClick();
            }
        });
        // The countdown labels, the private/public layouts and the star row are bound here for the
        // activity to show, hide or fill. None of them gets a listener, so they are not kept in
        // this object.
        target.tvChatDetailsCountDown = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_count_down, "field 'tvChatDetailsCountDown'", TextView.class);
        target.tvChatDetailsCountDownTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_count_down_time, "field 'tvChatDetailsCountDownTime'", TextView.class);
        // onChatDetailsDestroy is bound to tv_chat_details_destroy. It is a different handler from
        // adminDestroyMessage, which is bound to tv_chat_details_destroy_message further down.
        chatDetailsDestroyView = Utils.findRequiredView(source, R.id.tv_chat_details_destroy, "field 'tvChatDetailsDestroy' and method 'onChatDetailsDestroy'");
        target.tvChatDetailsDestroy = Utils.castView(chatDetailsDestroyView, R.id.tv_chat_details_destroy, "field 'tvChatDetailsDestroy'", TextView.class);
        chatDetailsDestroyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onChatDetailsDestroy();
            }
        });
        target.llPrivate = Utils.findRequiredViewAsType(source, R.id.ll_private, "field 'llPrivate'", LinearLayout.class);
        target.llPublic = Utils.findRequiredViewAsType(source, R.id.ll_public, "field 'llPublic'", LinearLayout.class);
        target.llGroupStar = Utils.findRequiredViewAsType(source, R.id.ll_group_star, "field 'llGroupStar'", LinearLayout.class);
        target.viewGroupStarLine = Utils.findRequiredViewAsType(source, R.id.view_group_star_line, "field 'viewGroupStarLine'", ViewLine.class);
        target.imgGroupCountRight = Utils.findRequiredViewAsType(source, R.id.img_group_count_down_right, "field 'imgGroupCountRight'", ImageView.class);
        // The whole private destroy-time row is the click target, cast to LinearLayout, so taps
        // anywhere inside the row reach onPrivateDestroyTimeClick.
        privateDestroyTimeView = Utils.findRequiredView(source, R.id.ll_private_destroy_time, "field 'llPrivateDestroyTime' and method 'onPrivateDestroyTimeClick'");
        target.llPrivateDestroyTime = Utils.castView(privateDestroyTimeView, R.id.ll_private_destroy_time, "field 'llPrivateDestroyTime'", LinearLayout.class);
        privateDestroyTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPrivateDestroyTimeClick();
            }
        });
        target.tvChatDetailsAvatarMosaicLeft = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_avatar_mosaic_left, "field 'tvChatDetailsAvatarMosaicLeft'", TextView.class);
        target.sbAvatarMosaic = Utils.findRequiredViewAsType(source, R.id.sb_avatar_mosaic, "field 'sbAvatarMosaic'", SwitchButton.class);
        target.tvChatDetailsAvatarMosaic = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_avatar_mosaic, "field 'tvChatDetailsAvatarMosaic'", TextView.class);
        // Fields bound with findRequiredView and no type, such as this divider, stay plain Views.
        // No cast can fail for them; only a missing id throws.
        target.mViewSearchMessage = Utils.findRequiredView(source, R.id.view_search_message, "field 'mViewSearchMessage'");
        taskView = Utils.findRequiredView(source, R.id.tv_task, "field 'tvTask' and method 'onChatTaskClick'");
        target.tvTask = Utils.castView(taskView, R.id.tv_task, "field 'tvTask'", TextView.class);
        taskView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onChatTaskClick();
            }
        });
        target.taskViewLine = Utils.findRequiredViewAsType(source, R.id.task_view_line, "field 'taskViewLine'", ViewLine.class);
        target.viewLineHeight1 = Utils.findRequiredView(source, R.id.view_line_height_1, "field 'viewLineHeight1'");
        // Tapping the group info header row calls onGroupInfoClick, and the member row and the
        // my-nickname row below follow the same pattern with their own handlers.
        groupInfoView = Utils.findRequiredView(source, R.id.ll_group_info, "field 'llGroupInfo' and method 'onGroupInfoClick'");
        target.llGroupInfo = Utils.castView(groupInfoView, R.id.ll_group_info, "field 'llGroupInfo'", LinearLayout.class);
        groupInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGroupInfoClick();
            }
        });
        target.viewLineHeight2 = Utils.findRequiredView(source, R.id.view_line_height_2, "field 'viewLineHeight2'");
        groupMemberView = Utils.findRequiredView(source, R.id.layout_linear_group_member, "field 'layoutLinearGroupMember' and method 'onGroupMemberClick'");
        target.layoutLinearGroupMember = Utils.castView(groupMemberView, R.id.layout_linear_group_member, "field 'layoutLinearGroupMember'", LinearLayout.class);
        groupMemberView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGroupMemberClick();
            }
        });
        target.viewLineHeight3 = Utils.findRequiredView(source, R.id.view_line_height_3, "field 'viewLineHeight3'");
        groupMyNickNameView = Utils.findRequiredView(source, R.id.layout_linear_group_my_nick_name, "field 'layoutLinearGroupMyNickName' and method 'onGroupMyNickName'");
        target.layoutLinearGroupMyNickName = Utils.castView(groupMyNickNameView, R.id.layout_linear_group_my_nick_name, "field 'layoutLinearGroupMyNickName'", LinearLayout.class);
        groupMyNickNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGroupMyNickName();
            }
        });
        target.viewLine1 = Utils.findRequiredViewAsType(source, R.id.view_line_1, "field 'viewLine1'", ViewLine.class);
        target.viewLine2 = Utils.findRequiredViewAsType(source, R.id.view_line_2, "field 'viewLine2'", ViewLine.class);
        target.viewLineHeight4 = Utils.findRequiredView(source, R.id.view_line_height_4, "field 'viewLineHeight4'");
        target.viewLineHeight5 = Utils.findRequiredView(source, R.id.view_line_height_5, "field 'viewLineHeight5'");
        target.viewLine3 = Utils.findRequiredViewAsType(source, R.id.view_line_3, "field 'viewLine3'", ViewLine.class);
        target.viewLine4 = Utils.findRequiredViewAsType(source, R.id.view_line_4, "field 'viewLine4'", ViewLine.class);
        target.flDeleteGroup = Utils.findRequiredViewAsType(source, R.id.fl_delete_group, "field 'flDeleteGroup'", FrameLayout.class);
        target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
        target.ivGroupNameRight = Utils.findRequiredViewAsType(source, R.id.iv_group_name_right, "field 'ivGroupNameRight'", ImageView.class);
        // The complaint, group manager and admin destroy-message entries are each bound twice,
        // once as a typed field and once as a stored View, so unbind can clear both independently.
        complaintView = Utils.findRequiredView(source, R.id.tv_complaint, "field 'tvComplaint' and method 'onComplaintClick'");
        target.tvComplaint = Utils.castView(complaintView, R.id.tv_complaint, "field 'tvComplaint'", TextView.class);
        complaintView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onComplaintClick();
            }
        });
        target.viewLineComplaint = Utils.findRequiredView(source, R.id.view_line_complaint, "field 'viewLineComplaint'");
        target.mViewLineGroupManager = Utils.findRequiredView(source, R.id.view_line_group_manager, "field 'mViewLineGroupManager'");
        groupManagerView = Utils.findRequiredView(source, R.id.tv_group_manager, "field 'mTvGroupManager' and method 'onGroupManagerClick'");
        target.mTvGroupManager = Utils.castView(groupManagerView, R.id.tv_group_manager, "field 'mTvGroupManager'", TextView.class);
        groupManagerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGroupManagerClick();
            }
        });
        target.viewLineDestroy = Utils.findRequiredView(source, R.id.view_line_destroy, "field 'viewLineDestroy'");
        destroyMessageView = Utils.findRequiredView(source, R.id.tv_chat_details_destroy_message, "field 'mTvChatDetailsDestroyMessage' and method 'adminDestroyMessage'");
        target.mTvChatDetailsDestroyMessage = Utils.castView(destroyMessageView, R.id.tv_chat_details_destroy_message, "field 'mTvChatDetailsDestroyMessage'", TextView.class);
        destroyMessageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.adminDestroyMessage();
            }
        });
        // The gather row itself opens onGatherClick, while the separate vGatherEnable view bound
        // next routes to the shared enableClick handler instead.
        gatherView = Utils.findRequiredView(source, R.id.ll_gather, "field 'llGather' and method 'onGatherClick'");
        target.llGather = Utils.castView(gatherView, R.id.ll_gather, "field 'llGather'", LinearLayout.class);
        gatherView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGatherClick();
            }
        });
        // Second view wired to enableClick, paired with vMessageTopEnable above. A change to that
        // method's signature must keep the View parameter for both.
        gatherEnableView = Utils.findRequiredView(source, R.id.v_gather_enable, "field 'vGatherEnable' and method 'enableClick'");
        target.vGatherEnable = gatherEnableView;
        gatherEnableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.enableClick(clicked);
            }
        });
        target.tvGatherLeft = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_gather_left, "field 'tvGatherLeft'", TextView.class);
        target.tvGatherRight = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_gather_right, "field 'tvGatherRight'", TextView.class);
        target.vGather = Utils.findRequiredView(source, R.id.view_line_gather, "field 'vGather'");
        // The fold-group section and the follow-member section are bound as display fields only.
        // The activity drives their visibility and switch state itself.
        target.flFoldGroup = Utils.findRequiredViewAsType(source, R.id.fl_fold_group, "field 'flFoldGroup'", FrameLayout.class);
        target.tvFoldGroupLeft = Utils.findRequiredViewAsType(source, R.id.tv_fold_group_left, "field 'tvFoldGroupLeft'", TextView.class);
        target.sbFoldGroup = Utils.findRequiredViewAsType(source, R.id.sb_fold_group, "field 'sbFoldGroup'", SwitchButton.class);
        target.llFollowMember = Utils.findRequiredViewAsType(source, R.id.ll_follow_member, "field 'llFollowMember'", LinearLayout.class);
        target.tvFollowMember = Utils.findRequiredViewAsType(source, R.id.tv_follow_member, "field 'tvFollowMember'", TextView.class);
        target.viewLineFollowMember = Utils.findRequiredViewAsType(source, R.id.view_line_follow_member, "field 'viewLineFollowMember'", ViewLine.class);
        target.viewLineFoldGroup = Utils.findRequiredViewAsType(source, R.id.view_line_fold_group, "field 'viewLineFoldGroup'", ViewLine.class);
        target.flTop = Utils.findRequiredViewAsType(source, R.id.fl_top, "field 'flTop'", FrameLayout.class);
        // vFoldGroupEnable is assigned to the target but gets no listener in this class, so it has
        // no stored field here and unbind only nulls the target field.
        target.vFoldGroupEnable = Utils.findRequiredView(source, R.id.v_fold_group_enable, "field 'vFoldGroupEnable'");
    }

    /**
     * Releases everything the constructor set up. Call it once, usually when the activity is
     * destroyed, after which the target's bound fields are null and must not be used.
     */
    @Override
    public void unbind() {
        // Copied into a local before the field is cleared, so the rest of the method can still
        // reach the activity's fields.
        ChatGroupDetailsActivity target = this.target;
        // A second call finds target already null and throws IllegalStateException instead of
        // silently doing nothing, which exposes unbalanced bind and unbind calls.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other cleanup, so even if a later line throws, a retry of unbind
        // fails fast rather than repeating partial work.
        this.target = null;

        // Nulls every field the constructor assigned, in the same order, so the activity no longer
        // holds references to the view hierarchy. Code in the activity that runs after unbind must
        // check these for null.
        target.ivGroupAvatar = null;
        target.tvGroupName = null;
        target.tvGroupNotice = null;
        target.mTvGroupMemberLeft = null;
        target.mTvGroupMember = null;
        target.mRvGroupMember = null;
        target.mTvMessageTopLeft = null;
        target.mSbMessageTop = null;
        target.vMessageTopEnable = null;
        target.mTvMessageNotDisturbLeft = null;
        target.mSbMessageNotDisturb = null;
        target.mTvGroupStarLeft = null;
        target.mSbGroupStar = null;
        target.mTvGroupMyNickNameLeft = null;
        target.mTvGroupMyNickName = null;
        target.mTvSettingBackground = null;
        target.mTvSearchMessage = null;
        target.mTvClearMessage = null;
        target.mTvDeleteGroup = null;
        target.tvChatDetailsCountDown = null;
        target.tvChatDetailsCountDownTime = null;
        target.tvChatDetailsDestroy = null;
        target.llPrivate = null;
        target.llPublic = null;
        target.llGroupStar = null;
        target.viewGroupStarLine = null;
        target.imgGroupCountRight = null;
        target.llPrivateDestroyTime = null;
        target.tvChatDetailsAvatarMosaicLeft = null;
        target.sbAvatarMosaic = null;
        target.tvChatDetailsAvatarMosaic = null;
        target.mViewSearchMessage = null;
        target.tvTask = null;
        target.taskViewLine = null;
        target.viewLineHeight1 = null;
        target.llGroupInfo = null;
        target.viewLineHeight2 = null;
        target.layoutLinearGroupMember = null;
        target.viewLineHeight3 = null;
        target.layoutLinearGroupMyNickName = null;
        target.viewLine1 = null;
        target.viewLine2 = null;
        target.viewLineHeight4 = null;
        target.viewLineHeight5 = null;
        target.viewLine3 = null;
        target.viewLine4 = null;
        target.flDeleteGroup = null;
        target.ivQrCode = null;
        target.ivGroupNameRight = null;
        target.tvComplaint = null;
        target.viewLineComplaint = null;
        target.mViewLineGroupManager = null;
        target.mTvGroupManager = null;
        target.viewLineDestroy = null;
        target.mTvChatDetailsDestroyMessage = null;
        target.llGather = null;
        target.vGatherEnable = null;
        target.tvGatherLeft = null;
        target.tvGatherRight = null;
        target.vGather = null;
        target.flFoldGroup = null;
        target.tvFoldGroupLeft = null;
        target.sbFoldGroup = null;
        target.llFollowMember = null;
        target.tvFollowMember = null;
        target.viewLineFollowMember = null;
        target.viewLineFoldGroup = null;
        target.flTop = null;
        target.vFoldGroupEnable = null;

        // The listeners captured the final target parameter, so nulling this.target alone would
        // still let a click call into the activity. Removing each listener breaks that link, and
        // nulling the stored view then drops this object's own reference. The pairs are listed in
        // the order the views were bound, not the order their fields are declared.
        messageTopEnableView.setOnClickListener(null);
        messageTopEnableView = null;
        settingBackgroundView.setOnClickListener(null);
        settingBackgroundView = null;
        searchMessageView.setOnClickListener(null);
        searchMessageView = null;
        clearMessageView.setOnClickListener(null);
        clearMessageView = null;
        deleteGroupView.setOnClickListener(null);
        deleteGroupView = null;
        chatDetailsDestroyView.setOnClickListener(null);
        chatDetailsDestroyView = null;
        privateDestroyTimeView.setOnClickListener(null);
        privateDestroyTimeView = null;
        taskView.setOnClickListener(null);
        taskView = null;
        groupInfoView.setOnClickListener(null);
        groupInfoView = null;
        groupMemberView.setOnClickListener(null);
        groupMemberView = null;
        groupMyNickNameView.setOnClickListener(null);
        groupMyNickNameView = null;
        complaintView.setOnClickListener(null);
        complaintView = null;
        groupManagerView.setOnClickListener(null);
        groupManagerView = null;
        destroyMessageView.setOnClickListener(null);
        destroyMessageView = null;
        gatherView.setOnClickListener(null);
        gatherView = null;
        // The last listener removed, covering gatherEnableView. messageTopEnableView, the other
        // enableClick view, was handled first, so both routes into enableClick are gone once this
        // method returns.
        gatherEnableView.setOnClickListener(null);
        gatherEnableView = null;
    }
}
