/*
 * Butter Knife view binding for SettingPwdActivity. The constructor finds the two password fields
 * and the confirm button under a root view and wires the button's click to onViewClicked. unbind
 * clears those references and the click listener.
 */
package im.huoban.ui.login.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.HasDelBtnEditText;

public class SettingPwdActivity_ViewBinding implements Unbinder {
  private SettingPwdActivity target;

  /**
   * Kept only so unbind can remove the click listener from the button later.
   */
  private View viewResetOk;

  public SettingPwdActivity_ViewBinding(SettingPwdActivity target) {
    // With no root given, the search for views starts at the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingPwdActivity_ViewBinding(final SettingPwdActivity target, View source) {
    this.target = target;

    target.mCsvFirstPwd = Utils.findRequiredViewAsType(source, R.id.csv_first_pwd, "field 'mCsvFirstPwd'", HasDelBtnEditText.class);
    target.mCsvSecondPwd = Utils.findRequiredViewAsType(source, R.id.csv_second_pwd, "field 'mCsvSecondPwd'", HasDelBtnEditText.class);
    View view = Utils.findRequiredView(source, R.id.tv_reset_ok, "field 'mTvResetOk' and method 'onViewClicked'");
    target.mTvResetOk = Utils.castView(view, R.id.tv_reset_ok, "field 'mTvResetOk'", TextView.class);
    viewResetOk = view;
    // Butter Knife's debouncing listener drops taps that arrive in quick succession, which guards
    // against sending the password request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingPwdActivity target = this.target;
    // A second call to unbind fails fast instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCsvFirstPwd = null;
    target.mCsvSecondPwd = null;
    target.mTvResetOk = null;

    viewResetOk.setOnClickListener(null);
    viewResetOk = null;
  }
}
