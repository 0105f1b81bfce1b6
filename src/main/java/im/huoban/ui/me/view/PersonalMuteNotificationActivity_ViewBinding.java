package im.huoban.ui.me.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.HttpOfflineTaskApi;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.MuteNotificationTimeDialog;
import im.huoban.widget.switchbutton.SwitchButton;
import java.util.TimeZone;

public class PersonalMuteNotificationActivity_ViewBinding implements Unbinder {
  private PersonalMuteNotificationActivity target;

  private View viewll_start_time;

  private View viewll_end_time;

  public PersonalMuteNotificationActivity_ViewBinding(PersonalMuteNotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalMuteNotificationActivity_ViewBinding(final PersonalMuteNotificationActivity target, View source) {
    this.target = target;

    View view;
    target.llSettingTime = Utils.findRequiredViewAsType(source, R.id.ll_setting_time, "field 'llSettingTime'", LinearLayout.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvStartTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_start_time_left, "field 'tvStartTimeLeft'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.sbMuteNotification = Utils.findRequiredViewAsType(source, R.id.sb_mute_notification, "field 'sbMuteNotification'", SwitchButton.class);
    target.tvEndTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_end_time_left, "field 'tvEndTimeLeft'", TextView.class);
    target.tvMuteNotificationHint = Utils.findRequiredViewAsType(source, R.id.tv_mute_notifications_hint, "field 'tvMuteNotificationHint'", TextView.class);
    target.tvMuteNotifications = Utils.findRequiredViewAsType(source, R.id.tv_mute_notifications, "field 'tvMuteNotifications'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_start_time, "method 'onViewClicked'");
    viewll_start_time = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end_time, "method 'onViewClicked'");
    viewll_end_time = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalMuteNotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSettingTime = null;
    target.tvStartTime = null;
    target.tvStartTimeLeft = null;
    target.tvEndTime = null;
    target.sbMuteNotification = null;
    target.tvEndTimeLeft = null;
    target.tvMuteNotificationHint = null;
    target.tvMuteNotifications = null;

    viewll_start_time.setOnClickListener(null);
    viewll_start_time = null;

    viewll_end_time.setOnClickListener(null);
    viewll_end_time = null;
  }
}
