/*
 * Binds FriendAddActivity's fields to its layout views and sends taps on six rows to its onClick.
 * Fourteen plain views are only found, cast and stored. Two rows are both stored in target fields
 * and made clickable. Four more rows only get a listener and are kept here but not in the
 * activity. unbind, allowed once, clears the activity's fields and detaches all six listeners.
 */
package im.huoban.ui.contact.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.BadgeView;

public class FriendAddActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by the first unbind, which is how a repeat call is detected.
   */
  private FriendAddActivity target;

  /**
   * Kept so unbind can remove the listener after target.rlWeixinFriend has been set to null.
   */
  private View rlWeixinFriendView;

  private View rlServiceAccounView;

  /**
   * This view and the three after it have no field in the activity, so these references are the
   * only way unbind can reach them.
   */
  private View layoutLinearSearchView;

  private View rlAddPhoneContactView;

  private View rlSweepAddFriendView;

  private View layoutLinearMyQrCodeView;

  /**
   * Searches the window's decor view, which needs the activity's content view to be set already.
   */
  public FriendAddActivity_ViewBinding(FriendAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView or findRequiredViewAsType call throws IllegalStateException naming the
   * quoted field or method if the id is missing. castView throws if the view has another class.
   * The binding therefore either finishes completely or throws.
   */
  public FriendAddActivity_ViewBinding(final FriendAddActivity target, View source) {
    this.target = target;

    View view;
    target.ivAddFriend = Utils.findRequiredViewAsType(source, R.id.iv_add_friend, "field 'ivAddFriend'", ImageView.class);
    target.tvAddFriend = Utils.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'tvAddFriend'", TextView.class);
    target.tvSubAddFriend = Utils.findRequiredViewAsType(source, R.id.tv_sub_add_friend, "field 'tvSubAddFriend'", TextView.class);
    target.tvAddFriendCount = Utils.findRequiredViewAsType(source, R.id.tv_add_friend_count, "field 'tvAddFriendCount'", BadgeView.class);
    target.ivSweepAddFriend = Utils.findRequiredViewAsType(source, R.id.iv_sweep_add_friend, "field 'ivSweepAddFriend'", ImageView.class);
    target.tvSweepAddFriend = Utils.findRequiredViewAsType(source, R.id.tv_sweep_add_friend, "field 'tvSweepAddFriend'", TextView.class);
    target.tvSubSweepAddFriend = Utils.findRequiredViewAsType(source, R.id.tv_sub_sweep_add_friend, "field 'tvSubSweepAddFriend'", TextView.class);
    target.ivWeixin = Utils.findRequiredViewAsType(source, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
    target.tvWeixinTitle = Utils.findRequiredViewAsType(source, R.id.tv_weixin_title, "field 'tvWeixinTitle'", TextView.class);
    target.tvWeixinSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_weixin_subtitle, "field 'tvWeixinSubtitle'", TextView.class);
    target.ivSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_icon, "field 'ivSearchIcon'", ImageView.class);
    target.tvSearchHint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tvSearchHint'", TextView.class);
    target.tvMyQrCode = Utils.findRequiredViewAsType(source, R.id.tv_my_qrcode, "field 'tvMyQrCode'", TextView.class);
    target.ivMyQrCode = Utils.findRequiredViewAsType(source, R.id.iv_my_qrcode, "field 'ivMyQrCode'", ImageView.class);
    // The WeChat row is looked up once, stored in the activity's field so initView can hide it,
    // and also given the click listener.
    view = Utils.findRequiredView(source, R.id.rl_weixin_friend, "field 'rlWeixinFriend' and method 'onClick'");
    target.rlWeixinFriend = Utils.castView(view, R.id.rl_weixin_friend, "field 'rlWeixinFriend'", RelativeLayout.class);
    rlWeixinFriendView = view;
    // Each DebouncingOnClickListener passes the tapped view to onClick, where the activity chooses
    // an action by the view's id. Rapid repeat taps are dropped, so a double tap does not start
    // two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivServiceAccount = Utils.findRequiredViewAsType(source, R.id.iv_service_account, "field 'ivServiceAccount'", ImageView.class);
    target.tvServiceAccountTitle = Utils.findRequiredViewAsType(source, R.id.tv_service_account_title, "field 'tvServiceAccountTitle'", TextView.class);
    target.tvServiceAccountSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_service_account_subtitle, "field 'tvServiceAccountSubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_service_account, "field 'rlServiceAccoun' and method 'onClick'");
    target.rlServiceAccoun = Utils.castView(view, R.id.rl_service_account, "field 'rlServiceAccoun'", RelativeLayout.class);
    rlServiceAccounView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The description mentions only the method, because this row is bound for clicks and has no
    // activity field.
    view = Utils.findRequiredView(source, R.id.layout_linear_search, "method 'onClick'");
    layoutLinearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add_phone_contact, "method 'onClick'");
    rlAddPhoneContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sweep_add_friend, "method 'onClick'");
    rlSweepAddFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_linear_my_qr_code, "method 'onClick'");
    layoutLinearMyQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied and cleared first, so calling unbind a second time throws instead of
    // touching already-cleared fields.
    FriendAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddFriend = null;
    target.tvAddFriend = null;
    target.tvSubAddFriend = null;
    target.tvAddFriendCount = null;
    target.ivSweepAddFriend = null;
    target.tvSweepAddFriend = null;
    target.tvSubSweepAddFriend = null;
    target.ivWeixin = null;
    target.tvWeixinTitle = null;
    target.tvWeixinSubtitle = null;
    target.ivSearchIcon = null;
    target.tvSearchHint = null;
    target.tvMyQrCode = null;
    target.ivMyQrCode = null;
    target.rlWeixinFriend = null;
    target.ivServiceAccount = null;
    target.tvServiceAccountTitle = null;
    target.tvServiceAccountSubtitle = null;
    target.rlServiceAccoun = null;

    // Each removal drops the listener's captured reference to the activity, and each kept view is
    // then released. This runs after the target fields are nulled, so it must use these private
    // references.
    rlWeixinFriendView.setOnClickListener(null);
    rlWeixinFriendView = null;
    rlServiceAccounView.setOnClickListener(null);
    rlServiceAccounView = null;
    layoutLinearSearchView.setOnClickListener(null);
    layoutLinearSearchView = null;
    rlAddPhoneContactView.setOnClickListener(null);
    rlAddPhoneContactView = null;
    rlSweepAddFriendView.setOnClickListener(null);
    rlSweepAddFriendView = null;
    layoutLinearMyQrCodeView.setOnClickListener(null);
    layoutLinearMyQrCodeView = null;
  }
}
