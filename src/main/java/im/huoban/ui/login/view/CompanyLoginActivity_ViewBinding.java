/*
 * Binds CompanyLoginActivity's view fields for Butterknife. The constructors look up each view by
 * id under a root view, which defaults to the window's decor view, and assign it to its field;
 * unbind clears all of them. findRequiredViewAsType fails when a view is missing or has the wrong
 * type, and its message uses the given field name.
 */
package im.huoban.ui.login.view;

import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ScanBoxView;

public class CompanyLoginActivity_ViewBinding implements Unbinder {
  private CompanyLoginActivity target;

  public CompanyLoginActivity_ViewBinding(CompanyLoginActivity target) {
    // The window's decor view is the root used for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public CompanyLoginActivity_ViewBinding(CompanyLoginActivity target, View source) {
    this.target = target;

    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'mSurfaceView'", SurfaceView.class);
    target.mScanBoxView = Utils.findRequiredViewAsType(source, R.id.scan_box_view, "field 'mScanBoxView'", ScanBoxView.class);
    target.mTvScanQrcode = Utils.findRequiredViewAsType(source, R.id.tv_scan_qrcode, "field 'mTvScanQrcode'", TextView.class);
    target.mEtCompanyInput = Utils.findRequiredViewAsType(source, R.id.et_company_input, "field 'mEtCompanyInput'", EditText.class);
    target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
  }

  @Override
  public void unbind() {
    CompanyLoginActivity target = this.target;
    // unbind may run only once, because target is nulled and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.mScanBoxView = null;
    target.mTvScanQrcode = null;
    target.mEtCompanyInput = null;
    target.mTvNext = null;
    target.mTvBack = null;
  }
}
