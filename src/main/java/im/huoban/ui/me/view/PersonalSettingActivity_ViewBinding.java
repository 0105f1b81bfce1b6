/*
 * Connects PersonalSettingActivity to its layout for ButterKnife. The constructor looks up each
 * view by id, stores it in the activity's matching field and, for nine clickable views, installs a
 * debouncing listener that forwards the click to onViewClicked. Clickable views are also kept in
 * private fields here, including the five that have no activity field, so unbind can remove every
 * listener. unbind clears the activity's fields and those listeners, and may be called only once.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class PersonalSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which marks the bindings as cleared.
   */
  private PersonalSettingActivity target;

  /**
   * References to the nine clicked views, held so unbind can detach their listeners.
   */
  private View layoutLLAccountSecureView;
  private View tvSettingsLoginOutView;
  private View layoutSecretView;
  private View llSuggestView;
  private View newMsgNotifyView;
  private View aboutView;
  private View muteNotificationsView;
  private View commonView;
  private View expandView;

  /**
   * Convenience form that searches the activity's whole window through its decor view.
   */
  public PersonalSettingActivity_ViewBinding(PersonalSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: a missing id makes ButterKnife's Utils throw, with the quoted
   * description naming the field or method that needed it. Lookups run in a fixed order, so a
   * layout change is reported at the first missing id.
   */
  public PersonalSettingActivity_ViewBinding(final PersonalSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_ll_account_secure, "field 'layoutLLAccountSecure' and method 'onViewClicked'");
    target.layoutLLAccountSecure = view;
    layoutLLAccountSecureView = view;
    // The debouncing listener forwards through doClick and drops clicks that arrive in quick
    // succession, so a fast double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSettingsAccountSecure = Utils.findRequiredViewAsType(source, R.id.tv_settings_account_secure, "field 'tvSettingsAccountSecure'", TextView.class);
    target.tvSettingsNotify = Utils.findRequiredViewAsType(source, R.id.tv_settings_notify, "field 'tvSettingsNotify'", TextView.class);
    target.tvSettingsSecret = Utils.findRequiredViewAsType(source, R.id.tv_settings_secret, "field 'tvSettingsSecret'", TextView.class);
    target.tvSettingsAboutTr = Utils.findRequiredViewAsType(source, R.id.tv_settings_about, "field 'tvSettingsAboutTr'", TextView.class);
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_settings_login_out, "field 'tvSettingsLoginOut' and method 'onViewClicked'");
    // castView checks the type of a view already found, because this view serves both as a
    // TextView field and as a click target.
    target.tvSettingsLoginOut = Utils.castView(view, R.id.tv_settings_login_out, "field 'tvSettingsLoginOut'", TextView.class);
    tvSettingsLoginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMuteNotificationsLeft = Utils.findRequiredViewAsType(source, R.id.tv_mute_notifications_left, "field 'tvMuteNotificationsLeft'", TextView.class);
    target.tvMuteNotifications = Utils.findRequiredViewAsType(source, R.id.tv_mute_notifications, "field 'tvMuteNotifications'", TextView.class);
    target.tvSettingsCommon = Utils.findRequiredViewAsType(source, R.id.tv_settings_common, "field 'tvSettingsCommon'", TextView.class);
    target.tvSettingsExpand = Utils.findRequiredViewAsType(source, R.id.tv_settings_expand, "field 'tvSettingsExpand'", TextView.class);
    // Plain View fields need no cast.
    target.lineSecret = Utils.findRequiredView(source, R.id.line_secret, "field 'lineSecret'");
    view = Utils.findRequiredView(source, R.id.layout_ll_secret, "field 'layoutSecret' and method 'onViewClicked'");
    target.layoutSecret = Utils.castView(view, R.id.layout_ll_secret, "field 'layoutSecret'", ViewGroup.class);
    layoutSecretView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSuggest = Utils.findRequiredViewAsType(source, R.id.tv_suggest, "field 'tvSuggest'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_suggest, "field 'llSuggest' and method 'onViewClicked'");
    target.llSuggest = Utils.castView(view, R.id.ll_suggest, "field 'llSuggest'", LinearLayout.class);
    llSuggestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLineSuggest = Utils.findRequiredView(source, R.id.view_line_suggest, "field 'viewLineSuggest'");
    // From here on the views are click targets only; no activity field receives them.
    view = Utils.findRequiredView(source, R.id.layout_ll_new_msg_notify, "method 'onViewClicked'");
    newMsgNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ll_about, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mute_notifications, "method 'onViewClicked'");
    muteNotificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ll_common, "method 'onViewClicked'");
    commonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ll_expand, "method 'onViewClicked'");
    expandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalSettingActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the activity's fields to null drops its references to the layout's views.
    target.layoutLLAccountSecure = null;
    target.tvSettingsAccountSecure = null;
    target.tvSettingsNotify = null;
    target.tvSettingsSecret = null;
    target.tvSettingsAboutTr = null;
    target.tvSettingsVersion = null;
    target.tvSettingsLoginOut = null;
    target.tvMuteNotificationsLeft = null;
    target.tvMuteNotifications = null;
    target.tvSettingsCommon = null;
    target.tvSettingsExpand = null;
    target.lineSecret = null;
    target.layoutSecret = null;
    target.tvSuggest = null;
    target.llSuggest = null;
    target.viewLineSuggest = null;

    // Listeners are cleared through the private references, since five of these views have no
    // field in the activity; this also removes each listener's reference to the activity.
    layoutLLAccountSecureView.setOnClickListener(null);
    layoutLLAccountSecureView = null;
    tvSettingsLoginOutView.setOnClickListener(null);
    tvSettingsLoginOutView = null;
    layoutSecretView.setOnClickListener(null);
    layoutSecretView = null;
    llSuggestView.setOnClickListener(null);
    llSuggestView = null;
    newMsgNotifyView.setOnClickListener(null);
    newMsgNotifyView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    muteNotificationsView.setOnClickListener(null);
    muteNotificationsView = null;
    commonView.setOnClickListener(null);
    commonView = null;
    expandView.setOnClickListener(null);
    expandView = null;
  }
}
