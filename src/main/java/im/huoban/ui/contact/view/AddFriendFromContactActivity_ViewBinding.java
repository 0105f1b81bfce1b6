package im.huoban.ui.contact.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.contact.adapter.AddFriendFromContactAdapter;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.FullScreenSearchView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFriendFromContactActivity_ViewBinding implements Unbinder {
  private AddFriendFromContactActivity target;

  public AddFriendFromContactActivity_ViewBinding(AddFriendFromContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddFriendFromContactActivity_ViewBinding(final AddFriendFromContactActivity target, View source) {
    this.target = target;

    target.mRvFriend = Utils.findRequiredViewAsType(source, R.id.rv_friend, "field 'mRvFriend'", RecyclerView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'mSideBar'", CTContactSideBar.class);
    target.mFssvSearchView = Utils.findRequiredViewAsType(source, R.id.fssv_search_view, "field 'mFssvSearchView'", FullScreenSearchView.class);
  }

  @Override
  public void unbind() {
    AddFriendFromContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvFriend = null;
    target.mSideBar = null;
    target.mFssvSearchView = null;
  }
}
