/*
 * Butter Knife binding for the verification-code screen. The constructor looks up the five views
 * by id in the given root, or in the window's decor view, and fails if any is missing or of the
 * wrong type. unbind clears those fields.
 */
package im.huoban.ui.login.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.HasDelBtnEditText;

public class RegisterCheckVerifyCodeActivity_ViewBinding implements Unbinder {
  private RegisterCheckVerifyCodeActivity target;

  public RegisterCheckVerifyCodeActivity_ViewBinding(RegisterCheckVerifyCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterCheckVerifyCodeActivity_ViewBinding(RegisterCheckVerifyCodeActivity target,
      View source) {
    this.target = target;

    target.mTvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mTvMsg'", TextView.class);
    target.mCsvIdentifyingCode = Utils.findRequiredViewAsType(source, R.id.csv_identifying_code, "field 'mCsvIdentifyingCode'", HasDelBtnEditText.class);
    target.mTvGetIdentifyingCode = Utils.findRequiredViewAsType(source, R.id.tv_get_identifying_code, "field 'mTvGetIdentifyingCode'", TextView.class);
    target.mTvCodeTypeHint = Utils.findRequiredViewAsType(source, R.id.tv_code_type_hint, "field 'mTvCodeTypeHint'", TextView.class);
    target.mTvRegNext = Utils.findRequiredViewAsType(source, R.id.tv_reg_next, "field 'mTvRegNext'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterCheckVerifyCodeActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMsg = null;
    target.mCsvIdentifyingCode = null;
    target.mTvGetIdentifyingCode = null;
    target.mTvCodeTypeHint = null;
    target.mTvRegNext = null;
  }
}
