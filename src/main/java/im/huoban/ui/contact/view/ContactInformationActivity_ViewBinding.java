/*
 * Binds the contact-information screen's views to the fields of a ContactInformationActivity and
 * routes taps on six of them to its onViewClicked. The constructor looks up each view by resource
 * id in a source view, casts it to the field's type, and for the clickable ones also keeps the
 * view in a private field. unbind must be called at most once, after binding: it clears the
 * activity's view fields, detaches the click listeners through the kept views, and then drops
 * those references. The target field doubles as the "still bound" flag shared by both methods.
 */
package im.huoban.ui.contact.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.scrollview.ScrollViewForClash;

public class ContactInformationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; unbind reads it to detect a second
   * call and throws IllegalStateException if it is already null.
   */
  private ContactInformationActivity target;

  /**
   * This and the next five fields keep the views that got click listeners, so unbind can still
   * reach them to remove the listeners after the activity's own fields have been nulled.
   */
  private View imgHeadView;

  private View tvAction1View;

  private View tvAction2View;

  private View tvAction3View;

  private View tvAction4View;

  private View tvSourceView;

  /**
   * Uses the window's decor view as the search root, so it finds views only if the activity's
   * content view has already been set.
   */
  public ContactInformationActivity_ViewBinding(ContactInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: Utils.findRequiredView throws IllegalStateException when the id is
   * absent from source, and castView throws when the view is not of the requested class. The
   * quoted text names the field or method that needed the view and appears in that error message.
   * The lookups are independent, so their order only decides which missing view is reported first.
   */
  public ContactInformationActivity_ViewBinding(final ContactInformationActivity target,
      View source) {
    this.target = target;

    View view;
    // The head image is both stored in mImgHead and made clickable, so one lookup serves both and
    // the view is also kept in imgHeadView.
    view = Utils.findRequiredView(source, R.id.img_head, "field 'mImgHead' and method 'onViewClicked'");
    target.mImgHead = Utils.castView(view, R.id.img_head, "field 'mImgHead'", ImageView.class);
    imgHeadView = view;
    // DebouncingOnClickListener drops taps that arrive before an earlier tap has been handled, so
    // a quick double tap reaches onViewClicked once. The final target parameter is captured here,
    // so the listener keeps the activity reachable until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mImgSex = Utils.findRequiredViewAsType(source, R.id.img_sex, "field 'mImgSex'", ImageView.class);
    target.mImgStar = Utils.findRequiredViewAsType(source, R.id.img_star, "field 'mImgStar'", ImageView.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mTvCityLeft = Utils.findRequiredViewAsType(source, R.id.tv_city_left, "field 'mTvCityLeft'", TextView.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mTvSignTagLeft = Utils.findRequiredViewAsType(source, R.id.tv_sign_tag_left, "field 'mTvSignTagLeft'", TextView.class);
    target.mTvSignTag = Utils.findRequiredViewAsType(source, R.id.tv_sign_tag, "field 'mTvSignTag'", TextView.class);
    target.mLinearLayoutCity = Utils.findRequiredViewAsType(source, R.id.layout_linear_city, "field 'mLinearLayoutCity'", LinearLayout.class);
    target.mLinearLayoutFriendInfo = Utils.findRequiredViewAsType(source, R.id.layout_linear_friend_info, "field 'mLinearLayoutFriendInfo'", LinearLayout.class);
    target.mTvPersonageInfo = Utils.findRequiredViewAsType(source, R.id.tv_personage_info, "field 'mTvPersonageInfo'", TextView.class);
    target.mRvCompany = Utils.findRequiredViewAsType(source, R.id.rv_company, "field 'mRvCompany'", RecyclerView.class);
    target.mTvNickNameLeft = Utils.findRequiredViewAsType(source, R.id.tv_nick_name_left, "field 'mTvNickNameLeft'", TextView.class);
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mTvNickName'", TextView.class);
    target.mLinearLayoutNickName = Utils.findRequiredViewAsType(source, R.id.layout_linear_nick_name, "field 'mLinearLayoutNickName'", LinearLayout.class);
    target.mLinearLayoutSignTag = Utils.findRequiredViewAsType(source, R.id.layout_linear_sign_tag, "field 'mLinearLayoutSignTag'", LinearLayout.class);
    // Looked up without a cast, so any view type under this id is accepted.
    target.mPersonageInfoLine = Utils.findRequiredView(source, R.id.personage_info_line, "field 'mPersonageInfoLine'");
    target.mScrollLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_scroll_root, "field 'mScrollLayoutRoot'", ScrollViewForClash.class);
    target.mRelativeLayoutTop = Utils.findRequiredViewAsType(source, R.id.layout_relative_top, "field 'mRelativeLayoutTop'", RelativeLayout.class);
    target.mNickNameLine = Utils.findRequiredViewAsType(source, R.id.view_line_nick_name, "field 'mNickNameLine'", ViewLine.class);
    target.mLinearLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_linear_friend_information_bottom, "field 'mLinearLayoutBottom'", LinearLayout.class);
    // The four action buttons and tvSource all call the same onViewClicked with the tapped view,
    // so the activity has to tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.tv_action_1, "field 'mTvAction1' and method 'onViewClicked'");
    target.mTvAction1 = Utils.castView(view, R.id.tv_action_1, "field 'mTvAction1'", TextView.class);
    tvAction1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action_2, "field 'mTvAction2' and method 'onViewClicked'");
    target.mTvAction2 = Utils.castView(view, R.id.tv_action_2, "field 'mTvAction2'", TextView.class);
    tvAction2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action_3, "field 'mTvAction3' and method 'onViewClicked'");
    target.mTvAction3 = Utils.castView(view, R.id.tv_action_3, "field 'mTvAction3'", TextView.class);
    tvAction3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action_4, "field 'mTvAction4' and method 'onViewClicked'");
    target.mTvAction4 = Utils.castView(view, R.id.tv_action_4, "field 'mTvAction4'", TextView.class);
    tvAction4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These divider and source-row views are only stored. They get no listener, so unbind does
    // nothing for them beyond nulling the fields.
    target.viewLine1 = Utils.findRequiredViewAsType(source, R.id.view_line_1, "field 'viewLine1'", ViewLine.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.viewLineSource = Utils.findRequiredViewAsType(source, R.id.view_line_source, "field 'viewLineSource'", ViewLine.class);
    target.llSource = Utils.findRequiredViewAsType(source, R.id.layout_linear_source, "field 'llSource'", LinearLayout.class);
    target.tvSourceLeft = Utils.findRequiredViewAsType(source, R.id.tv_source_left, "field 'tvSourceLeft'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_source, "field 'tvSource' and method 'onViewClicked'");
    target.tvSource = Utils.castView(view, R.id.tv_source, "field 'tvSource'", TextView.class);
    tvSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and then cleared before any other work, so a second call to
    // unbind fails at the check above instead of clearing fields twice.
    ContactInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgHead = null;
    target.mTvName = null;
    target.mImgSex = null;
    target.mImgStar = null;
    target.mTvAccount = null;
    target.mTvCityLeft = null;
    target.mTvCity = null;
    target.mTvSignTagLeft = null;
    target.mTvSignTag = null;
    target.mLinearLayoutCity = null;
    target.mLinearLayoutFriendInfo = null;
    target.mTvPersonageInfo = null;
    target.mRvCompany = null;
    target.mTvNickNameLeft = null;
    target.mTvNickName = null;
    target.mLinearLayoutNickName = null;
    target.mLinearLayoutSignTag = null;
    target.mPersonageInfoLine = null;
    target.mScrollLayoutRoot = null;
    target.mRelativeLayoutTop = null;
    target.mNickNameLine = null;
    target.mLinearLayoutBottom = null;
    target.mTvAction1 = null;
    target.mTvAction2 = null;
    target.mTvAction3 = null;
    target.mTvAction4 = null;
    target.viewLine1 = null;
    target.rlRoot = null;
    target.viewLineSource = null;
    target.llSource = null;
    target.tvSourceLeft = null;
    target.tvSource = null;

    // Listener removal uses the kept views because target.mImgHead and the other fields were
    // already set to null above. Each kept view is then cleared so this object no longer holds the
    // view hierarchy.
    imgHeadView.setOnClickListener(null);
    imgHeadView = null;
    tvAction1View.setOnClickListener(null);
    tvAction1View = null;
    tvAction2View.setOnClickListener(null);
    tvAction2View = null;
    tvAction3View.setOnClickListener(null);
    tvAction3View = null;
    tvAction4View.setOnClickListener(null);
    tvAction4View = null;
    tvSourceView.setOnClickListener(null);
    tvSourceView = null;
  }
}
