/*
 * Binds ResetPasswordActivity's five annotated view fields and clears them on unbind: the account
 * and code inputs, the two buttons and the code-type hint. Every lookup is required, so a missing
 * id or a view of another type makes binding throw. The one-argument constructor searches the
 * activity's decor view.
 */
package im.huoban.ui.login.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.HasDelBtnEditText;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    target.mCsvAccounts = Utils.findRequiredViewAsType(source, R.id.csv_accounts, "field 'mCsvAccounts'", HasDelBtnEditText.class);
    target.mCsvIdentifyingCode = Utils.findRequiredViewAsType(source, R.id.csv_identifying_code, "field 'mCsvIdentifyingCode'", HasDelBtnEditText.class);
    target.mTvGetIdentifyingCode = Utils.findRequiredViewAsType(source, R.id.tv_get_identifying_code, "field 'mTvGetIdentifyingCode'", TextView.class);
    target.mTvNextStep = Utils.findRequiredViewAsType(source, R.id.tv_next_step, "field 'mTvNextStep'", TextView.class);
    target.mTvCodeTypeHint = Utils.findRequiredViewAsType(source, R.id.tv_code_type_hint, "field 'mTvCodeTypeHint'", TextView.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCsvAccounts = null;
    target.mCsvIdentifyingCode = null;
    target.mTvGetIdentifyingCode = null;
    target.mTvNextStep = null;
    target.mTvCodeTypeHint = null;
  }
}
