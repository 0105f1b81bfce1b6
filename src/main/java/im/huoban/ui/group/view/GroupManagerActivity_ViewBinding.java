package im.huoban.ui.group.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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

public class GroupManagerActivity_ViewBinding implements Unbinder {
  private GroupManagerActivity target;

  private View viewll_group_admin;

  private View viewll_admin_check_list;

  private View viewll_white_list;

  private View viewll_black_list;

  private View viewtv_change_admin;

  private View viewtv_dissolve_group;

  public GroupManagerActivity_ViewBinding(GroupManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupManagerActivity_ViewBinding(final GroupManagerActivity target, View source) {
    this.target = target;

    View view;
    target.llAdminCheck = Utils.findRequiredViewAsType(source, R.id.ll_admin_check, "field 'llAdminCheck'", LinearLayout.class);
    target.llAdminCheckList = Utils.findRequiredViewAsType(source, R.id.ll_admin_check_list, "field 'llAdminCheckList'", LinearLayout.class);
    target.llWhiteList = Utils.findRequiredViewAsType(source, R.id.ll_white_list, "field 'llWhiteList'", LinearLayout.class);
    target.llBlackList = Utils.findRequiredViewAsType(source, R.id.ll_black_list, "field 'llBlackList'", LinearLayout.class);
    target.llNotAddFriend = Utils.findRequiredViewAsType(source, R.id.ll_not_add_friend, "field 'llNotAddFriend'", LinearLayout.class);
    target.llNotAtAll = Utils.findRequiredViewAsType(source, R.id.ll_not_at_all, "field 'llNotAtAll'", LinearLayout.class);
    target.llGroupAdmin = Utils.findRequiredViewAsType(source, R.id.ll_group_admin, "field 'llGroupAdmin'", LinearLayout.class);
    target.layoutWaterMask = Utils.findRequiredViewAsType(source, R.id.layout_water_mask, "field 'layoutWaterMask'", LinearLayout.class);
    target.mSbAdminCheck = Utils.findRequiredViewAsType(source, R.id.sb_admin_check, "field 'mSbAdminCheck'", SwitchButton.class);
    target.mTvAdminCheckHint = Utils.findRequiredViewAsType(source, R.id.tv_admin_check_hint, "field 'mTvAdminCheckHint'", TextView.class);
    target.llEveryoneSend = Utils.findRequiredViewAsType(source, R.id.ll_everyone_send, "field 'llEveryoneSend'", LinearLayout.class);
    target.tvGroupAdminLeft = Utils.findRequiredViewAsType(source, R.id.tv_group_admin_left, "field 'tvGroupAdminLeft'", TextView.class);
    target.tvGroupAdmin = Utils.findRequiredViewAsType(source, R.id.tv_group_admin, "field 'tvGroupAdmin'", TextView.class);
    target.mSbCanAddRobot = Utils.findRequiredViewAsType(source, R.id.sb_can_add_robot, "field 'mSbCanAddRobot'", SwitchButton.class);
    target.sbNotAddFriend = Utils.findRequiredViewAsType(source, R.id.sb_not_add_friend, "field 'sbNotAddFriend'", SwitchButton.class);
    target.sbNotShareGroup = Utils.findRequiredViewAsType(source, R.id.sb_not_share_group, "field 'sbNotShareGroup'", SwitchButton.class);
    target.sbNotAtAll = Utils.findRequiredViewAsType(source, R.id.sb_not_at_all, "field 'sbNotAtAll'", SwitchButton.class);
    target.mTvChangeAdmin = Utils.findRequiredViewAsType(source, R.id.tv_change_admin, "field 'mTvChangeAdmin'", TextView.class);
    target.mTvDissolveGroup = Utils.findRequiredViewAsType(source, R.id.tv_dissolve_group, "field 'mTvDissolveGroup'", TextView.class);
    target.mTvAdminCheckLeft = Utils.findRequiredViewAsType(source, R.id.tv_admin_check_left, "field 'mTvAdminCheckLeft'", TextView.class);
    target.mTvAdminCheckCount = Utils.findRequiredViewAsType(source, R.id.tv_admin_check_count, "field 'mTvAdminCheckCount'", TextView.class);
    target.mTvAdminCheckList = Utils.findRequiredViewAsType(source, R.id.tv_admin_check_list, "field 'mTvAdminCheckList'", TextView.class);
    target.sbEveryoneSend = Utils.findRequiredViewAsType(source, R.id.sb_everyone_send, "field 'sbEveryoneSend'", SwitchButton.class);
    target.tvWhiteListCount = Utils.findRequiredViewAsType(source, R.id.tv_white_list_count, "field 'tvWhiteListCount'", TextView.class);
    target.tvWhiteList = Utils.findRequiredViewAsType(source, R.id.tv_white_list, "field 'tvWhiteList'", TextView.class);
    target.tvEveryoneSendHint = Utils.findRequiredViewAsType(source, R.id.tv_everyone_send_hint, "field 'tvEveryoneSendHint'", TextView.class);
    target.tvBlackList = Utils.findRequiredViewAsType(source, R.id.tv_black_list, "field 'tvBlackList'", TextView.class);
    target.tvBlackListCount = Utils.findRequiredViewAsType(source, R.id.tv_black_list_count, "field 'tvBlackListCount'", TextView.class);
    target.tvEverySendLeft = Utils.findRequiredViewAsType(source, R.id.tv_every_send_left, "field 'tvEverySendLeft'", TextView.class);
    target.tvNotAddFriendLeft = Utils.findRequiredViewAsType(source, R.id.tv_not_add_friend_left, "field 'tvNotAddFriendLeft'", TextView.class);
    target.tvNotShareGroupLeft = Utils.findRequiredViewAsType(source, R.id.tv_not_share_group_left, "field 'tvNotShareGroupLeft'", TextView.class);
    target.tvNotAtAll = Utils.findRequiredViewAsType(source, R.id.tv_not_at_all, "field 'tvNotAtAll'", TextView.class);
    target.viewLineWhite = Utils.findRequiredViewAsType(source, R.id.view_line_white, "field 'viewLineWhite'", ViewLine.class);
    target.viewLine1 = Utils.findRequiredViewAsType(source, R.id.view_line_1, "field 'viewLine1'", ViewLine.class);
    target.viewLine2 = Utils.findRequiredViewAsType(source, R.id.view_line_2, "field 'viewLine2'", ViewLine.class);
    target.viewLineHeight1 = Utils.findRequiredViewAsType(source, R.id.view_line_height_1, "field 'viewLineHeight1'", View.class);
    target.viewLineHeight2 = Utils.findRequiredViewAsType(source, R.id.view_line_height_2, "field 'viewLineHeight2'", View.class);
    target.viewLineHeight3 = Utils.findRequiredViewAsType(source, R.id.view_line_height_3, "field 'viewLineHeight3'", View.class);
    target.viewLineHeight4 = Utils.findRequiredViewAsType(source, R.id.view_line_height_4, "field 'viewLineHeight4'", View.class);
    target.viewLineHeight41 = Utils.findRequiredViewAsType(source, R.id.view_line_height_41, "field 'viewLineHeight41'", View.class);
    target.viewLineHeightBottom = Utils.findRequiredViewAsType(source, R.id.view_line_height_bottom, "field 'viewLineHeightBottom'", View.class);
    target.viewLineChangeAdmin = Utils.findRequiredViewAsType(source, R.id.view_line_change_admin, "field 'viewLineChangeAdmin'", View.class);
    target.viewLineDissolveGroup = Utils.findRequiredViewAsType(source, R.id.view_line_dissolve_group, "field 'viewLineDissolveGroup'", View.class);
    target.mLlGetHistory = Utils.findRequiredViewAsType(source, R.id.ll_get_history, "field 'mLlGetHistory'", LinearLayout.class);
    target.mSbGetHistory = Utils.findRequiredViewAsType(source, R.id.sb_get_history, "field 'mSbGetHistory'", SwitchButton.class);
    target.mTvGetHistory = Utils.findRequiredViewAsType(source, R.id.tv_get_history, "field 'mTvGetHistory'", TextView.class);
    target.mTvGetHistoryHint = Utils.findRequiredViewAsType(source, R.id.tv_get_history_hint, "field 'mTvGetHistoryHint'", TextView.class);
    target.llCanAddRobot = Utils.findRequiredViewAsType(source, R.id.ll_can_add_robot, "field 'llCanAddRobot'", LinearLayout.class);
    target.mLlSendRemindMessage = Utils.findRequiredViewAsType(source, R.id.ll_send_remind_message, "field 'mLlSendRemindMessage'", LinearLayout.class);
    target.mSbSendRemindMessage = Utils.findRequiredViewAsType(source, R.id.sb_send_remind_message, "field 'mSbSendRemindMessage'", SwitchButton.class);
    target.mTvCanAddRobotLeft = Utils.findRequiredViewAsType(source, R.id.tv_can_add_robot_left, "field 'mTvCanAddRobotLeft'", TextView.class);
    target.mTvSendRemindMessage = Utils.findRequiredViewAsType(source, R.id.tv_send_remind_message, "field 'mTvSendRemindMessage'", TextView.class);
    target.mViewSendRemindMessageDivider = Utils.findRequiredViewAsType(source, R.id.view_send_remind_message_divider, "field 'mViewSendRemindMessageDivider'", ViewLine.class);
    target.mViewCanAddRobotDivider = Utils.findRequiredViewAsType(source, R.id.view_can_add_robot_divider, "field 'mViewCanAddRobotDivider'", ViewLine.class);
    target.rvGroupAdmin = Utils.findRequiredViewAsType(source, R.id.rv_group_admin, "field 'rvGroupAdmin'", RecyclerView.class);
    target.mLlEveryoneBindTable = Utils.findRequiredViewAsType(source, R.id.ll_everyone_bind_table, "field 'mLlEveryoneBindTable'", LinearLayout.class);
    target.mSbEveryoneBindTable = Utils.findRequiredViewAsType(source, R.id.sb_everyone_bind_table, "field 'mSbEveryoneBindTable'", SwitchButton.class);
    target.mTvEveryoneBindTableLeft = Utils.findRequiredViewAsType(source, R.id.tv_every_bind_table_left, "field 'mTvEveryoneBindTableLeft'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_group_admin, "method 'onViewClicked'");
    viewll_group_admin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_admin_check_list, "method 'onViewClicked'");
    viewll_admin_check_list = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_white_list, "method 'onViewClicked'");
    viewll_white_list = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_black_list, "method 'onViewClicked'");
    viewll_black_list = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_admin, "method 'onChangeAdmin'");
    viewtv_change_admin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeAdmin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dissolve_group, "method 'onDissolveGroupClick'");
    viewtv_dissolve_group = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDissolveGroupClick();
      }
    });
  }

  @Override
  public void unbind() {
    GroupManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAdminCheck = null;
    target.llAdminCheckList = null;
    target.llWhiteList = null;
    target.llBlackList = null;
    target.llNotAddFriend = null;
    target.llNotAtAll = null;
    target.llGroupAdmin = null;
    target.layoutWaterMask = null;
    target.mSbAdminCheck = null;
    target.mTvAdminCheckHint = null;
    target.llEveryoneSend = null;
    target.tvGroupAdminLeft = null;
    target.tvGroupAdmin = null;
    target.mSbCanAddRobot = null;
    target.sbNotAddFriend = null;
    target.sbNotShareGroup = null;
    target.sbNotAtAll = null;
    target.mTvChangeAdmin = null;
    target.mTvDissolveGroup = null;
    target.mTvAdminCheckLeft = null;
    target.mTvAdminCheckCount = null;
    target.mTvAdminCheckList = null;
    target.sbEveryoneSend = null;
    target.tvWhiteListCount = null;
    target.tvWhiteList = null;
    target.tvEveryoneSendHint = null;
    target.tvBlackList = null;
    target.tvBlackListCount = null;
    target.tvEverySendLeft = null;
    target.tvNotAddFriendLeft = null;
    target.tvNotShareGroupLeft = null;
    target.tvNotAtAll = null;
    target.viewLineWhite = null;
    target.viewLine1 = null;
    target.viewLine2 = null;
    target.viewLineHeight1 = null;
    target.viewLineHeight2 = null;
    target.viewLineHeight3 = null;
    target.viewLineHeight4 = null;
    target.viewLineHeight41 = null;
    target.viewLineHeightBottom = null;
    target.viewLineChangeAdmin = null;
    target.viewLineDissolveGroup = null;
    target.mLlGetHistory = null;
    target.mSbGetHistory = null;
    target.mTvGetHistory = null;
    target.mTvGetHistoryHint = null;
    target.llCanAddRobot = null;
    target.mLlSendRemindMessage = null;
    target.mSbSendRemindMessage = null;
    target.mTvCanAddRobotLeft = null;
    target.mTvSendRemindMessage = null;
    target.mViewSendRemindMessageDivider = null;
    target.mViewCanAddRobotDivider = null;
    target.rvGroupAdmin = null;
    target.mLlEveryoneBindTable = null;
    target.mSbEveryoneBindTable = null;
    target.mTvEveryoneBindTableLeft = null;

    viewll_group_admin.setOnClickListener(null);
    viewll_group_admin = null;

    viewll_admin_check_list.setOnClickListener(null);
    viewll_admin_check_list = null;

    viewll_white_list.setOnClickListener(null);
    viewll_white_list = null;

    viewll_black_list.setOnClickListener(null);
    viewll_black_list = null;

    viewtv_change_admin.setOnClickListener(null);
    viewtv_change_admin = null;

    viewtv_dissolve_group.setOnClickListener(null);
    viewtv_dissolve_group = null;
  }
}
