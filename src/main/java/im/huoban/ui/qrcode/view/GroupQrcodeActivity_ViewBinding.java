package im.huoban.ui.qrcode.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.qrcode.adapter.GroupQrcodeFragmentPagerAdapter;
import im.huoban.utils.UIUtil;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.toast.AppToast;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupQrcodeActivity_ViewBinding implements Unbinder {
  private GroupQrcodeActivity target;

  public GroupQrcodeActivity_ViewBinding(GroupQrcodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupQrcodeActivity_ViewBinding(final GroupQrcodeActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.layoutTab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'layoutTab'", TabLayout.class);
    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", View.class);
  }

  @Override
  public void unbind() {
    GroupQrcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.layoutTab = null;
    target.viewLine = null;
  }
}
