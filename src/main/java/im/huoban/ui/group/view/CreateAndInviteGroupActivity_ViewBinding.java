package im.huoban.ui.group.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.external.share.WeChatShareApi;
import im.huoban.external.share.sharemedia.ShareWebMedia;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.QRCode;
import im.huoban.hbclient.model.response.CreateGroupResponse;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ArrayUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.SyncSingleHistoryActivity;
import im.huoban.ui.group.adapter.CreateAndInviteGroupAdapter;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.company.CompanyStructure;
import im.huoban.widget.dialog.MiddleMarginDialog;
import im.huoban.widget.dialog.view.CreateSameMemberGroupDialog;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.search.HasHeadImgSearchView;
import im.huoban.widget.search.model.HasHeadImgSearchItem;
import im.huoban.widget.toast.AppToast;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CreateAndInviteGroupActivity_ViewBinding implements Unbinder {
  private CreateAndInviteGroupActivity target;

  private View viewrl_sync_single_history;

  private View viewtv_sync_single_history_next;

  public CreateAndInviteGroupActivity_ViewBinding(CreateAndInviteGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateAndInviteGroupActivity_ViewBinding(final CreateAndInviteGroupActivity target, View source) {
    this.target = target;

    View view;
    target.svCreateGroup = Utils.findRequiredViewAsType(source, R.id.sv_create_group, "field 'svCreateGroup'", HasHeadImgSearchView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", CTContactSideBar.class);
    target.rvGroupMemberList = Utils.findRequiredViewAsType(source, R.id.rv_group_member_list, "field 'rvGroupMemberList'", RecyclerView.class);
    target.rvCreateGroup = Utils.findRequiredViewAsType(source, R.id.rv_create_group, "field 'rvCreateGroup'", RecyclerView.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    target.llGroupMemberList = Utils.findRequiredViewAsType(source, R.id.ll_group_member_list, "field 'llGroupMemberList'", LinearLayout.class);
    target.llSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'llSearchResult'", LinearLayout.class);
    target.companyStructure = Utils.findRequiredViewAsType(source, R.id.company_structure, "field 'companyStructure'", CompanyStructure.class);
    target.flCreateGroup = Utils.findRequiredViewAsType(source, R.id.fl_create_group, "field 'flCreateGroup'", FrameLayout.class);
    target.rlSyncSingleHistory = Utils.findRequiredViewAsType(source, R.id.rl_sync_single_history, "field 'rlSyncSingleHistory'", RelativeLayout.class);
    target.cbSyncSingleHistory = Utils.findRequiredViewAsType(source, R.id.cb_sync_single_history, "field 'cbSyncSingleHistory'", CheckBox.class);
    target.tvSyncSingleHistory = Utils.findRequiredViewAsType(source, R.id.tv_sync_single_history, "field 'tvSyncSingleHistory'", TextView.class);
    target.tvSyncSingleHistoryNext = Utils.findRequiredViewAsType(source, R.id.tv_sync_single_history_next, "field 'tvSyncSingleHistoryNext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sync_single_history, "method 'onViewClicked'");
    viewrl_sync_single_history = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sync_single_history_next, "method 'onViewClicked'");
    viewtv_sync_single_history_next = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateAndInviteGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svCreateGroup = null;
    target.sideBar = null;
    target.rvGroupMemberList = null;
    target.rvCreateGroup = null;
    target.rvSearchResult = null;
    target.llGroupMemberList = null;
    target.llSearchResult = null;
    target.companyStructure = null;
    target.flCreateGroup = null;
    target.rlSyncSingleHistory = null;
    target.cbSyncSingleHistory = null;
    target.tvSyncSingleHistory = null;
    target.tvSyncSingleHistoryNext = null;

    viewrl_sync_single_history.setOnClickListener(null);
    viewrl_sync_single_history = null;

    viewtv_sync_single_history_next.setOnClickListener(null);
    viewtv_sync_single_history_next = null;
  }
}
