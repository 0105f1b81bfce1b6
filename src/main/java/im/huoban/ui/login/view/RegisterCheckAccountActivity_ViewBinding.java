/*
 * Fills the five view fields of RegisterCheckAccountActivity from a view tree and clears them
 * again on unbind. The one-argument constructor searches the window's decor view. Each lookup
 * requires the view to exist with the stated type, and the quoted string names the field in any
 * failure. unbind works once, because it drops the target first.
 */
package im.huoban.ui.login.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.HasDelBtnEditText;

public class RegisterCheckAccountActivity_ViewBinding implements Unbinder {
  private RegisterCheckAccountActivity target;

  public RegisterCheckAccountActivity_ViewBinding(RegisterCheckAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterCheckAccountActivity_ViewBinding(RegisterCheckAccountActivity target, View source) {
    this.target = target;

    target.mCsvAccounts = Utils.findRequiredViewAsType(source, R.id.csv_accounts, "field 'mCsvAccounts'", HasDelBtnEditText.class);
    target.mTvRegNext = Utils.findRequiredViewAsType(source, R.id.tv_reg_next, "field 'mTvRegNext'", TextView.class);
    target.mIvRegCheckBox = Utils.findRequiredViewAsType(source, R.id.iv_reg_check_box, "field 'mIvRegCheckBox'", ImageView.class);
    target.mTvRegHbImProtocol = Utils.findRequiredViewAsType(source, R.id.tv_reg_hb_im_protocol, "field 'mTvRegHbImProtocol'", TextView.class);
    target.mSvRegistConfirm = Utils.findRequiredViewAsType(source, R.id.sv_regist_confirm, "field 'mSvRegistConfirm'", ScrollView.class);
  }

  @Override
  public void unbind() {
    RegisterCheckAccountActivity target = this.target;
    // A null target means unbind already ran; clearing this.target before the fields is what makes
    // this check work, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCsvAccounts = null;
    target.mTvRegNext = null;
    target.mIvRegCheckBox = null;
    target.mTvRegHbImProtocol = null;
    target.mSvRegistConfirm = null;
  }
}
