/*
 * Binds LoginActivity's view fields from a root view, wires the agreement check box to
 * onViewClicked, and clears everything again on unbind. Each id is looked up with
 * findRequiredView, which fails at bind time if a view is missing. The check box view is kept in
 * its own field so unbind can remove its click listener.
 */
package im.huoban.ui.login.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.click.CircleClickView;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.image.CircleImageView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private LoginActivity target;

  private View cbLoginCheckView;

  /**
   * Uses the window's decor view as the lookup root, so the content view must be set before
   * binding.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.mCivHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'mCivHead'", CircleImageView.class);
    target.mCsvAccounts = Utils.findRequiredViewAsType(source, R.id.csv_accounts, "field 'mCsvAccounts'", HasDelBtnEditText.class);
    target.mCsvPassword = Utils.findRequiredViewAsType(source, R.id.csv_password, "field 'mCsvPassword'", HasDelBtnEditText.class);
    target.mBtLogin = Utils.findRequiredViewAsType(source, R.id.bt_login, "field 'mBtLogin'", TextView.class);
    target.mTvLostPwd = Utils.findRequiredViewAsType(source, R.id.tv_lost_pwd, "field 'mTvLostPwd'", TextView.class);
    target.mTvNewReg = Utils.findRequiredViewAsType(source, R.id.tv_new_reg, "field 'mTvNewReg'", TextView.class);
    target.mCCVCloudForm = Utils.findRequiredViewAsType(source, R.id.ccv_cloud_form, "field 'mCCVCloudForm'", CircleClickView.class);
    target.mVLoginBottom = Utils.findRequiredView(source, R.id.v_login_bottom, "field 'mVLoginBottom'");
    target.mCloudTableLine = Utils.findRequiredView(source, R.id.layout_frame_cloud_form, "field 'mCloudTableLine'");
    target.mTvOtherServer = Utils.findRequiredViewAsType(source, R.id.tv_other_server, "field 'mTvOtherServer'", TextView.class);
    target.mTvDefaultServer = Utils.findRequiredViewAsType(source, R.id.tv_default_server, "field 'mTvDefaultServer'", TextView.class);
    target.privacyAgreementText = Utils.findRequiredViewAsType(source, R.id.tv_privacy_agreement_text, "field 'privacyAgreementText'", TextView.class);
    View view;
    // The check box is both a bound field and the click source; its debouncing listener ignores
    // rapid repeated clicks before calling onViewClicked.
    view = Utils.findRequiredView(source, R.id.cb_login_check, "field 'cbLoginCheck' and method 'onViewClicked'");
    target.cbLoginCheck = Utils.castView(view, R.id.cb_login_check, "field 'cbLoginCheck'", CheckBox.class);
    cbLoginCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a repeated unbind throw IllegalStateException instead of nulling
    // the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCivHead = null;
    target.mCsvAccounts = null;
    target.mCsvPassword = null;
    target.mBtLogin = null;
    target.mTvLostPwd = null;
    target.mTvNewReg = null;
    target.mCCVCloudForm = null;
    target.mVLoginBottom = null;
    target.mCloudTableLine = null;
    target.mTvOtherServer = null;
    target.mTvDefaultServer = null;
    target.privacyAgreementText = null;
    target.cbLoginCheck = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    cbLoginCheckView.setOnClickListener(null);
    cbLoginCheckView = null;
  }
}
