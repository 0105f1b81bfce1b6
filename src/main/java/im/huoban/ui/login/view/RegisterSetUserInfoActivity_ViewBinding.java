/*
 * Binds RegisterSetUserInfoActivity's three annotated view fields from its layout and clears them
 * again. Each lookup requires the id to exist and the view to match the declared type, or binding
 * throws. The one-argument constructor searches under the activity's decor view.
 */
package im.huoban.ui.login.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.HasDelBtnEditText;

public class RegisterSetUserInfoActivity_ViewBinding implements Unbinder {
  private RegisterSetUserInfoActivity target;

  public RegisterSetUserInfoActivity_ViewBinding(RegisterSetUserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterSetUserInfoActivity_ViewBinding(RegisterSetUserInfoActivity target, View source) {
    this.target = target;

    target.mCsvNickName = Utils.findRequiredViewAsType(source, R.id.csv_nick_name, "field 'mCsvNickName'", HasDelBtnEditText.class);
    target.mCsvPassword = Utils.findRequiredViewAsType(source, R.id.csv_password, "field 'mCsvPassword'", HasDelBtnEditText.class);
    target.mTvRegRegister = Utils.findRequiredViewAsType(source, R.id.tv_reg_register, "field 'mTvRegRegister'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterSetUserInfoActivity target = this.target;
    // unbind works once; a second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCsvNickName = null;
    target.mCsvPassword = null;
    target.mTvRegRegister = null;
  }
}
