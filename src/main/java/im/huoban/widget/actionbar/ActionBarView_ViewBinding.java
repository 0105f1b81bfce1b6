/*
 * Binds the views of an ActionBarView's layout into its fields with ButterKnife and routes clicks
 * on nine of them to the view's single onTitleViewClick method. The constructor looks up each id
 * under the given root, casts it to the field's type and stores it on the target. For each
 * clickable view it also keeps the View here, so unbind can detach its listener. An instance is
 * bound once in the constructor and released once by unbind, which clears the target's fields and
 * the listeners.
 */
package im.huoban.widget.actionbar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class ActionBarView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null value to detect a second call.
   */
  private ActionBarView target;

  /**
   * Only the nine clickable views are kept here, because unbind needs them to remove their
   * listeners; views bound without a click handler have no field of their own.
   */
  private View imgBackView;
  private View tvTitleView;
  private View ivAllUnReadClearView;
  private View imgSearchView;
  private View imgAddView;
  private View imgMoreView;
  private View imgListView;
  private View imgDetailsView;
  private View imgSecretView;

  /**
   * Uses the ActionBarView itself as the search root, so every id must be found in its own
   * inflated hierarchy.
   */
  public ActionBarView_ViewBinding(ActionBarView target) {
    this(target, target);
  }

  public ActionBarView_ViewBinding(final ActionBarView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source; the description string only names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onTitleViewClick'");
    // castView checks that the found view is an ImageView before assigning it, so a layout with a
    // different view type fails here rather than at first use.
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // All nine listeners call the same method with the clicked view, so onTitleViewClick has to
    // tell the buttons apart by the view it receives; DebouncingOnClickListener drops clicks that
    // arrive too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onTitleViewClick'");
    // The title is typed as ActionBarTextView, so the layout's tv_title must be that class or a
    // subclass of it.
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", ActionBarTextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleViewClick(v);
      }
    });
    // Views that only need a field use findRequiredViewAsType, which does the lookup and the cast
    // in one call and keeps no View here.
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'ivMute'", ImageView.class);
    target.ivTelephoneReceiver = Utils.findRequiredViewAsType(source, R.id.iv_telephone_receiver, "field 'ivTelephoneReceiver'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_all_unread_clear, "field 'ivAllUnReadClear' and method 'onTitleViewClick'");
    target.ivAllUnReadClear = Utils.castView(view, R.id.iv_all_unread_clear, "field 'ivAllUnReadClear'", ImageView.class);
    ivAllUnReadClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleViewClick(v);
      }
    });
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    // The divider is bound as a plain View, so no type check is made on it.
    target.mDividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'mDividerLine'");
    view = Utils.findRequiredView(source, R.id.img_search, "field 'imgSearch' and method 'onTitleViewClick'");
    target.imgSearch = Utils.castView(view, R.id.img_search, "field 'imgSearch'", ImageView.class);
    imgSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_add, "field 'imgAdd' and method 'onTitleViewClick'");
    target.imgAdd = Utils.castView(view, R.id.img_add, "field 'imgAdd'", ImageView.class);
    imgAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_more, "field 'imgMore' and method 'onTitleViewClick'");
    target.imgMore = Utils.castView(view, R.id.img_more, "field 'imgMore'", ImageView.class);
    imgMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_list, "field 'imgList' and method 'onTitleViewClick'");
    target.imgList = Utils.castView(view, R.id.img_list, "field 'imgList'", ImageView.class);
    imgListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_details, "field 'imgDetails' and method 'onTitleViewClick'");
    target.imgDetails = Utils.castView(view, R.id.img_details, "field 'imgDetails'", ImageView.class);
    imgDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleViewClick(v);
      }
    });
    target.ivOnlineState = Utils.findRequiredViewAsType(source, R.id.iv_online_state, "field 'ivOnlineState'", ImageView.class);
    target.tvOnlineState = Utils.findRequiredViewAsType(source, R.id.tv_online_state, "field 'tvOnlineState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_secret, "field 'imgSecret' and method 'onTitleViewClick'");
    target.imgSecret = Utils.castView(view, R.id.img_secret, "field 'imgSecret'", ImageView.class);
    imgSecretView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleViewClick(v);
      }
    });
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'imgTitle'", ImageView.class);
    target.flSecret = Utils.findRequiredViewAsType(source, R.id.fl_secret, "field 'flSecret'", FrameLayout.class);
    target.imgUnreadSecret = Utils.findRequiredViewAsType(source, R.id.img_unread_secret, "field 'imgUnreadSecret'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.ivTitleTextRightIcon = Utils.findRequiredViewAsType(source, R.id.iv_title_text_right_icon, "field 'ivTitleTextRightIcon'", ImageView.class);
    target.ivSourceIcon = Utils.findRequiredViewAsType(source, R.id.iv_source_icon, "field 'ivSourceIcon'", ImageView.class);
    target.tvSdyLevel = Utils.findRequiredViewAsType(source, R.id.tv_sdy_level, "field 'tvSdyLevel'", TextView.class);
    target.tvAuthTag = Utils.findRequiredViewAsType(source, R.id.tv_auth_ag, "field 'tvAuthTag'", TextView.class);
    target.tvPcState = Utils.findRequiredViewAsType(source, R.id.tv_pc_state, "field 'tvPcState'", TextView.class);
    target.lineMobileState = Utils.findRequiredView(source, R.id.line_mobile_state, "field 'lineMobileState'");
    target.tvMobileState = Utils.findRequiredViewAsType(source, R.id.tv_mobile_state, "field 'tvMobileState'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before any clearing, so a second
    // unbind hits the null check and throws instead of touching released views.
    ActionBarView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the ActionBarView holds no view references
    // after unbind.
    target.imgBack = null;
    target.tvTitle = null;
    target.ivMute = null;
    target.ivTelephoneReceiver = null;
    target.ivAllUnReadClear = null;
    target.tvRight = null;
    target.mDividerLine = null;
    target.imgSearch = null;
    target.imgAdd = null;
    target.imgMore = null;
    target.imgList = null;
    target.imgDetails = null;
    target.ivOnlineState = null;
    target.tvOnlineState = null;
    target.imgSecret = null;
    target.imgTitle = null;
    target.flSecret = null;
    target.imgUnreadSecret = null;
    target.progressBar = null;
    target.ivTitleTextRightIcon = null;
    target.ivSourceIcon = null;
    target.tvSdyLevel = null;
    target.tvAuthTag = null;
    target.tvPcState = null;
    target.lineMobileState = null;
    target.tvMobileState = null;

    // Each listener is removed and the saved view dropped; without this the views would keep the
    // listeners, which hold the target.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    ivAllUnReadClearView.setOnClickListener(null);
    ivAllUnReadClearView = null;
    imgSearchView.setOnClickListener(null);
    imgSearchView = null;
    imgAddView.setOnClickListener(null);
    imgAddView = null;
    imgMoreView.setOnClickListener(null);
    imgMoreView = null;
    imgListView.setOnClickListener(null);
    imgListView = null;
    imgDetailsView.setOnClickListener(null);
    imgDetailsView = null;
    imgSecretView.setOnClickListener(null);
    imgSecretView = null;
  }
}
