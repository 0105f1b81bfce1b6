/*
 * Binds the header row holder of the friend list by looking up thirteen view fields in the header
 * layout and casting each one. Four rows get debounced click listeners that all forward the tapped
 * view to the holder's onClick. The binding keeps its own references to those four clicked views,
 * including two that have no field on the holder, so that unbind can detach their listeners after
 * nulling the holder's fields. Construction assigns everything, and unbind reverses it once and
 * throws on a second call.
 */
package im.huoban.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.BadgeView;

public class FriendAndGroupAdapter$FriendHeadViewHolder_ViewBinding implements Unbinder {
  private FriendAndGroupAdapter.FriendHeadViewHolder target;

  /**
   * Held only so unbind can remove this view's click listener; the holder's llService field is
   * nulled separately.
   */
  private View llServiceView;

  private View llNewFriendView;

  private View llMyGroupView;

  private View llServiceAppView;

  public FriendAndGroupAdapter$FriendHeadViewHolder_ViewBinding(
      final FriendAndGroupAdapter.FriendHeadViewHolder target, View source) {
    this.target = target;

    // Reused for each clickable row: the view is looked up once without a type, then cast for the
    // holder field and given a listener.
    View view;
    target.tvNewFriendCount = Utils.findRequiredViewAsType(source, R.id.tv_new_friend_count, "field 'tvNewFriendCount'", BadgeView.class);
    target.tvNewFriend = Utils.findRequiredViewAsType(source, R.id.tv_new_friend, "field 'tvNewFriend'", TextView.class);
    target.ivNewFriend = Utils.findRequiredViewAsType(source, R.id.iv_new_friend, "field 'ivNewFriend'", ImageView.class);
    target.ivMyGroup = Utils.findRequiredViewAsType(source, R.id.iv_my_group, "field 'ivMyGroup'", ImageView.class);
    target.tvMyGroup = Utils.findRequiredViewAsType(source, R.id.tv_my_group, "field 'tvMyGroup'", TextView.class);
    target.ivService = Utils.findRequiredViewAsType(source, R.id.iv_service, "field 'ivService'", ImageView.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    // The description names both the field and the method, so a missing id reports both bindings
    // in the error.
    view = Utils.findRequiredView(source, R.id.ll_service, "field 'llService' and method 'onClick'");
    target.llService = Utils.castView(view, R.id.ll_service, "field 'llService'", LinearLayout.class);
    llServiceView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one's handling
    // has finished, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views are fetched without a type cast.
    target.viewServiceLine = Utils.findRequiredView(source, R.id.view_service_line, "field 'viewServiceLine'");
    target.viewLineNewFriend = Utils.findRequiredView(source, R.id.view_line_new_friend, "field 'viewLineNewFriend'");
    view = Utils.findRequiredView(source, R.id.ll_new_friend, "field 'llNewFriend' and method 'onClick'");
    target.llNewFriend = Utils.castView(view, R.id.ll_new_friend, "field 'llNewFriend'", LinearLayout.class);
    llNewFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivServiceApp = Utils.findRequiredViewAsType(source, R.id.iv_service_app, "field 'ivServiceApp'", ImageView.class);
    target.tvServiceApp = Utils.findRequiredViewAsType(source, R.id.tv_service_app, "field 'tvServiceApp'", TextView.class);
    // ll_my_group and ll_service_app get a listener but no holder field, so only this binding
    // keeps a reference to them.
    view = Utils.findRequiredView(source, R.id.ll_my_group, "method 'onClick'");
    llMyGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_service_app, "method 'onClick'");
    llServiceAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FriendAndGroupAdapter.FriendHeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNewFriendCount = null;
    target.tvNewFriend = null;
    target.ivNewFriend = null;
    target.ivMyGroup = null;
    target.tvMyGroup = null;
    target.ivService = null;
    target.tvService = null;
    target.llService = null;
    target.viewServiceLine = null;
    target.viewLineNewFriend = null;
    target.llNewFriend = null;
    target.ivServiceApp = null;
    target.tvServiceApp = null;

    // The anonymous listeners capture the holder, so removing them stops onClick from being called
    // on it after unbind.
    llServiceView.setOnClickListener(null);
    llServiceView = null;
    llNewFriendView.setOnClickListener(null);
    llNewFriendView = null;
    llMyGroupView.setOnClickListener(null);
    llMyGroupView = null;
    llServiceAppView.setOnClickListener(null);
    llServiceAppView = null;
  }
}
