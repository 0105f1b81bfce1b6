package im.huoban.ui.group.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVChatUser;
import im.huoban.hbclient.model.normal.AVGroupChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.group.adapter.GroupMemberSelectAdapter;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.EmptyView;
import im.huoban.widget.company.CompanyStructure;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.search.HasHeadImgSearchView;
import im.huoban.widget.toast.AppToast;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMemberSelectActivity_ViewBinding implements Unbinder {
  private GroupMemberSelectActivity target;

  private View viewaction_bar_btn_back;

  private View viewtv_title;

  private View viewtv_right;

  private View viewiv_right;

  private View viewbtn_tv;

  public GroupMemberSelectActivity_ViewBinding(GroupMemberSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupMemberSelectActivity_ViewBinding(final GroupMemberSelectActivity target, View source) {
    this.target = target;

    View view;
    target.mSvGroupRemoveMember = Utils.findRequiredViewAsType(source, R.id.sv_group_remove_member, "field 'mSvGroupRemoveMember'", HasHeadImgSearchView.class);
    target.mRvGroupSearchMember = Utils.findRequiredViewAsType(source, R.id.rv_group_search_member, "field 'mRvGroupSearchMember'", RecyclerView.class);
    target.evSearchNoData = Utils.findRequiredViewAsType(source, R.id.ev_search_no_data, "field 'evSearchNoData'", EmptyView.class);
    target.flSearchMember = Utils.findRequiredViewAsType(source, R.id.fl_search_member, "field 'flSearchMember'", FrameLayout.class);
    target.mRvGroupRemoveMember = Utils.findRequiredViewAsType(source, R.id.rv_group_remove_member, "field 'mRvGroupRemoveMember'", RecyclerView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'mSideBar'", CTContactSideBar.class);
    target.rvGroupCompany = Utils.findRequiredViewAsType(source, R.id.rv_group_company, "field 'rvGroupCompany'", RecyclerView.class);
    target.sbGroupCompany = Utils.findRequiredViewAsType(source, R.id.sb_group_company, "field 'sbGroupCompany'", CTContactSideBar.class);
    target.evCompanyNoData = Utils.findRequiredViewAsType(source, R.id.ev_company_no_data, "field 'evCompanyNoData'", EmptyView.class);
    target.flGroupCompany = Utils.findRequiredViewAsType(source, R.id.fl_group_company, "field 'flGroupCompany'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.action_bar_btn_back, "method 'onViewClicked'");
    viewaction_bar_btn_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "method 'onViewClicked'");
    viewtv_title = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    viewtv_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "method 'onViewClicked'");
    viewiv_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tv, "method 'onViewClicked'");
    viewbtn_tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupMemberSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSvGroupRemoveMember = null;
    target.mRvGroupSearchMember = null;
    target.evSearchNoData = null;
    target.flSearchMember = null;
    target.mRvGroupRemoveMember = null;
    target.mSideBar = null;
    target.rvGroupCompany = null;
    target.sbGroupCompany = null;
    target.evCompanyNoData = null;
    target.flGroupCompany = null;

    viewaction_bar_btn_back.setOnClickListener(null);
    viewaction_bar_btn_back = null;

    viewtv_title.setOnClickListener(null);
    viewtv_title = null;

    viewtv_right.setOnClickListener(null);
    viewtv_right = null;

    viewiv_right.setOnClickListener(null);
    viewiv_right = null;

    viewbtn_tv.setOnClickListener(null);
    viewbtn_tv = null;
  }
}
