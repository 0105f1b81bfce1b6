/*
 * Wires a GroupRobotDetailsAdapter.ViewHolder to the views inside its item layout and later clears
 * those references again. The constructor fills every view field of the holder from the source
 * view, and unbind reverses this once and must not be called twice.
 */
package im.huoban.ui.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class GroupRobotDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupRobotDetailsAdapter.ViewHolder target;

  public GroupRobotDetailsAdapter$ViewHolder_ViewBinding(GroupRobotDetailsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Required lookups throw when the id is absent or the view has another type, so every body
    // layout must carry these three header views.
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.iv_chat_header, "field 'mHeadView'", CircleImageView.class);
    target.mGroupRobot = Utils.findRequiredViewAsType(source, R.id.tv_group_robot, "field 'mGroupRobot'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_chat_user_name, "field 'mUserName'", TextView.class);
    // Plain findViewById leaves this field null when the inflated layout lacks the id, instead of
    // failing.
    target.mContentView = source.findViewById(R.id.layout_content);
    // Optional lookups give null instead of throwing, so holders whose body has no table views
    // still bind.
    target.mTvTableIcon = Utils.findOptionalViewAsType(source, R.id.tv_table_icon, "field 'mTvTableIcon'", TextView.class);
    target.mTvTableName = Utils.findOptionalViewAsType(source, R.id.tv_chat_hb_office_name, "field 'mTvTableName'", TextView.class);
    target.mTvTableDetails = Utils.findOptionalViewAsType(source, R.id.tv_chat_hb_office_details, "field 'mTvTableDetails'", TextView.class);
    target.ivChatOfficeRightIcon = Utils.findOptionalViewAsType(source, R.id.iv_chat_office_right_icon, "field 'ivChatOfficeRightIcon'", ImageView.class);
    target.viewLine = source.findViewById(R.id.view_line);
  }

  @Override
  public void unbind() {
    GroupRobotDetailsAdapter.ViewHolder target = this.target;
    // A second unbind, or one after the target was cleared, fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadView = null;
    target.mGroupRobot = null;
    target.mUserName = null;
    target.mContentView = null;
    target.mTvTableIcon = null;
    target.mTvTableName = null;
    target.mTvTableDetails = null;
    target.ivChatOfficeRightIcon = null;
    target.viewLine = null;
  }
}
