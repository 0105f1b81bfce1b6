package im.huoban.ui.group.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.model.other.ForwardConversation;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.listener.OnItemLongClickListener;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PrivateConversationActivity;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.group.adapter.CheckGroupMemberAdapter;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.ui.search.view.SearchMessageByMemberActivity;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.EmptyView;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.MiddleMarginDialog;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.layout.TipsGroupHeadsView;
import im.huoban.widget.toast.AppToast;
import io.reactivex.rxjava3.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMemberListActivity_ViewBinding implements Unbinder {
  private GroupMemberListActivity target;

  private View viewll_remind_all;

  public GroupMemberListActivity_ViewBinding(GroupMemberListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupMemberListActivity_ViewBinding(final GroupMemberListActivity target, View source) {
    this.target = target;

    View view;
    target.mRvCheckGroupMember = Utils.findRequiredViewAsType(source, R.id.rv_check_group_member, "field 'mRvCheckGroupMember'", RecyclerView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'mSideBar'", CTContactSideBar.class);
    target.mFssvSearchView = Utils.findRequiredViewAsType(source, R.id.fssv_search_view, "field 'mFssvSearchView'", FullScreenSearchView.class);
    target.llRemindAll = Utils.findRequiredViewAsType(source, R.id.ll_remind_all, "field 'llRemindAll'", LinearLayout.class);
    target.evNoData = Utils.findRequiredViewAsType(source, R.id.ev_no_data, "field 'evNoData'", EmptyView.class);
    target.rvCheckGroupCompany = Utils.findRequiredViewAsType(source, R.id.rv_check_group_company, "field 'rvCheckGroupCompany'", RecyclerView.class);
    target.sbGroupCompany = Utils.findRequiredViewAsType(source, R.id.sb_group_company, "field 'sbGroupCompany'", CTContactSideBar.class);
    target.evCompanyNoData = Utils.findRequiredViewAsType(source, R.id.ev_company_no_data, "field 'evCompanyNoData'", EmptyView.class);
    target.flGroupCompany = Utils.findRequiredViewAsType(source, R.id.fl_group_company, "field 'flGroupCompany'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_remind_all, "method 'onViewClicked'");
    viewll_remind_all = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GroupMemberListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCheckGroupMember = null;
    target.mSideBar = null;
    target.mFssvSearchView = null;
    target.llRemindAll = null;
    target.evNoData = null;
    target.rvCheckGroupCompany = null;
    target.sbGroupCompany = null;
    target.evCompanyNoData = null;
    target.flGroupCompany = null;

    viewll_remind_all.setOnClickListener(null);
    viewll_remind_all = null;
  }
}
