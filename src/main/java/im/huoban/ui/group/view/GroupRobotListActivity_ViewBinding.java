package im.huoban.ui.group.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.ui.group.adapter.GroupRobotListAdapter;
import im.huoban.widget.EmptyView;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupRobotListActivity_ViewBinding implements Unbinder {
  private GroupRobotListActivity target;

  public GroupRobotListActivity_ViewBinding(GroupRobotListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupRobotListActivity_ViewBinding(final GroupRobotListActivity target, View source) {
    this.target = target;

    target.mIvGroupRobot = Utils.findRequiredViewAsType(source, R.id.rv_group_robot, "field 'mIvGroupRobot'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    GroupRobotListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvGroupRobot = null;
    target.mEmptyView = null;
  }
}
