/*
 * Binds the activity's annotated view fields and sends clicks on four rows to onViewClicked. The
 * constructor looks up each view under the given root, failing when a required view is missing or
 * has the wrong type, and keeps the four clickable rows so unbind can remove their listeners.
 * unbind clears the activity's fields and those listeners, and it may run only once per binding.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.switchbutton.SwitchButton;

public class PrivateChatSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private PrivateChatSettingActivity target;

  /**
   * The four clickable rows are kept only so unbind can detach their listeners.
   */
  private View llSecretClearView;
  private View llInputPwdTimeView;
  private View llModifyPwdView;
  private View llForgetPwdView;

  public PrivateChatSettingActivity_ViewBinding(PrivateChatSettingActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public PrivateChatSettingActivity_ViewBinding(final PrivateChatSettingActivity target, View source) {
    this.target = target;

    target.tvOpenSafePwd = Utils.findRequiredViewAsType(source, R.id.tv_open_safe_pwd, "field 'tvOpenSafePwd'", TextView.class);
    target.sbOpenSafePwd = Utils.findRequiredViewAsType(source, R.id.sb_open_safe_pwd, "field 'sbOpenSafePwd'", SwitchButton.class);
    target.tvSafePwdTip = Utils.findRequiredViewAsType(source, R.id.tv_safe_pwd_tip, "field 'tvSafePwdTip'", TextView.class);
    target.tvInputPwdTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_input_pwd_time_left, "field 'tvInputPwdTimeLeft'", TextView.class);
    target.tvInputPwdTimeRight = Utils.findRequiredViewAsType(source, R.id.tv_input_pwd_time_right, "field 'tvInputPwdTimeRight'", TextView.class);
    target.tvModifyPwdLeft = Utils.findRequiredViewAsType(source, R.id.tv_modify_pwd_left, "field 'tvModifyPwdLeft'", TextView.class);
    target.tvForgetPwdLeft = Utils.findRequiredViewAsType(source, R.id.tv_forget_pwd_left, "field 'tvForgetPwdLeft'", TextView.class);
    target.llSettingPwd = Utils.findRequiredViewAsType(source, R.id.ll_setting_pwd, "field 'llSettingPwd'", LinearLayout.class);
    target.tvSecretClearLeft = Utils.findRequiredViewAsType(source, R.id.tv_secret_clear_left, "field 'tvSecretClearLeft'", TextView.class);
    View view;
    // ll_secret_clear is both a field and a click target, so it is found as a plain View, then
    // cast for the field and stored for unbinding.
    view = Utils.findRequiredView(source, R.id.ll_secret_clear, "field 'llSecretClear' and method 'onViewClicked'");
    target.llSecretClear = Utils.castView(view, R.id.ll_secret_clear, "field 'llSecretClear'", LinearLayout.class);
    llSecretClearView = view;
    // Debouncing listener; every row forwards to the same onViewClicked, which picks the action by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The other three rows have no field, so they are only stored for unbinding and given a click
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_input_pwd_time, "method 'onViewClicked'");
    llInputPwdTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_modify_pwd, "method 'onViewClicked'");
    llModifyPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_forget_pwd, "method 'onViewClicked'");
    llForgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrivateChatSettingActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOpenSafePwd = null;
    target.sbOpenSafePwd = null;
    target.tvSafePwdTip = null;
    target.tvInputPwdTimeLeft = null;
    target.tvInputPwdTimeRight = null;
    target.tvModifyPwdLeft = null;
    target.tvForgetPwdLeft = null;
    target.llSettingPwd = null;
    target.tvSecretClearLeft = null;
    target.llSecretClear = null;

    llSecretClearView.setOnClickListener(null);
    llSecretClearView = null;
    llInputPwdTimeView.setOnClickListener(null);
    llInputPwdTimeView = null;
    llModifyPwdView.setOnClickListener(null);
    llModifyPwdView = null;
    llForgetPwdView.setOnClickListener(null);
    llForgetPwdView = null;
  }
}
