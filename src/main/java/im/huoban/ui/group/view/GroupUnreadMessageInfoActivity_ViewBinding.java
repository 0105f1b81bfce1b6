package im.huoban.ui.group.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import im.huoban.R;

/**
 * Binds the tabs and the member list of GroupUnreadMessageInfoActivity and throws, naming the
 * field, if the layout lacks an id.
 */
public class GroupUnreadMessageInfoActivity_ViewBinding implements Unbinder {
  private GroupUnreadMessageInfoActivity target;

  public GroupUnreadMessageInfoActivity_ViewBinding(GroupUnreadMessageInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupUnreadMessageInfoActivity_ViewBinding(GroupUnreadMessageInfoActivity target, View source) {
    this.target = target;

    target.mLayoutTab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mLayoutTab'", TabLayout.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupUnreadMessageInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutTab = null;
    target.mRvContent = null;
  }
}
