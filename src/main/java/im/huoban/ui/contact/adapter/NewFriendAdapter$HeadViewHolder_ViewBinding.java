/*
 * Binds the views of the header row into a NewFriendAdapter.HeadViewHolder through ButterKnife.
 * The constructor finds each required view in the source layout by id and assigns it to the
 * holder's fields. It also attaches debounced click listeners to the invite row, the search bar
 * and the add-friend row, and each listener forwards to the holder's onClick. The three clickable
 * views are kept in fields so that unbind can detach their listeners later. unbind works once; a
 * second call finds the target already cleared and throws.
 */
package im.huoban.ui.contact.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class NewFriendAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled in. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private NewFriendAdapter.HeadViewHolder target;

  private View llInviteWeixinFriendView;

  private View layoutLinearSearchView;

  private View llAddFriendView;

  public NewFriendAdapter$HeadViewHolder_ViewBinding(NewFriendAdapter.HeadViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.ivAddFriend = Utils.findRequiredViewAsType(source, R.id.iv_add_friend, "field 'ivAddFriend'", ImageView.class);
    target.tvAddFriend = Utils.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'tvAddFriend'", TextView.class);
    target.ivInviteWeixinFriend = Utils.findRequiredViewAsType(source, R.id.iv_invite_weixin_friend, "field 'ivInviteWeixinFriend'", ImageView.class);
    target.tvInviteWeixinFriend = Utils.findRequiredViewAsType(source, R.id.tv_invite_weixin_friend, "field 'tvInviteWeixinFriend'", TextView.class);
    target.tvSearchHint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tvSearchHint'", TextView.class);
    target.ivSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_icon, "field 'ivSearchIcon'", ImageView.class);
    // The invite row is both a holder field and a click target, so it is looked up once and then
    // cast to LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_invite_weixin_friend, "field 'llInviteWeixinFriend' and method 'onClick'");
    target.llInviteWeixinFriend = Utils.castView(view, R.id.ll_invite_weixin_friend, "field 'llInviteWeixinFriend'", LinearLayout.class);
    llInviteWeixinFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewInviteWeixinFriendLine = Utils.findRequiredView(source, R.id.view_invite_weixin_friend_line, "field 'viewInviteWeixinFriendLine'");
    // The search bar and the add-friend row have no holder field. Only their listener is attached,
    // and the view is kept so unbind can remove it.
    view = Utils.findRequiredView(source, R.id.layout_linear_search, "method 'onClick'");
    layoutLinearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_friend, "method 'onClick'");
    llAddFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewFriendAdapter.HeadViewHolder target = this.target;
    // Because the target is cleared first, any later call fails here instead of clearing the
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddFriend = null;
    target.tvAddFriend = null;
    target.ivInviteWeixinFriend = null;
    target.tvInviteWeixinFriend = null;
    target.tvSearchHint = null;
    target.ivSearchIcon = null;
    target.llInviteWeixinFriend = null;
    target.viewInviteWeixinFriendLine = null;

    // Removing the listeners stops these views from holding references back to the holder.
    llInviteWeixinFriendView.setOnClickListener(null);
    llInviteWeixinFriendView = null;
    layoutLinearSearchView.setOnClickListener(null);
    layoutLinearSearchView = null;
    llAddFriendView.setOnClickListener(null);
    llAddFriendView = null;
  }
}
