/*
 * Binds seven of PersonalAboutActivity's annotated view fields to views found by id under a root
 * view, and clears them again in unbind. The constructor does every lookup at once; unbind may be
 * called only once, after which target is null.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class PersonalAboutActivity_ViewBinding implements Unbinder {
  private PersonalAboutActivity target;

  public PersonalAboutActivity_ViewBinding(PersonalAboutActivity target) {
    // Uses the activity window's decor view as the search root, so every id in the content layout
    // can be reached.
    this(target, target.getWindow().getDecorView());
  }

  public PersonalAboutActivity_ViewBinding(PersonalAboutActivity target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted field name when the id is missing; the AsType
    // variants also cast the view to TextView.
    target.mLayoutCompanyQrcode = Utils.findRequiredView(source, R.id.layout_company_qrcode, "field 'mLayoutCompanyQrcode'");
    target.mTvCompanyQrcode = Utils.findRequiredViewAsType(source, R.id.tv_company_qrcode, "field 'mTvCompanyQrcode'", TextView.class);
    target.mLineCompanyQrcode = Utils.findRequiredView(source, R.id.divider_line_company_qrcode, "field 'mLineCompanyQrcode'");
    target.mLayoutDownloadQrcode = Utils.findRequiredView(source, R.id.layout_download_qrcode, "field 'mLayoutDownloadQrcode'");
    target.mTvDownloadQrcode = Utils.findRequiredViewAsType(source, R.id.tv_download_qrcode, "field 'mTvDownloadQrcode'", TextView.class);
    target.mLineDownloadQrcode = Utils.findRequiredView(source, R.id.divider_line_download_qrcode, "field 'mLineDownloadQrcode'");
    target.tvVoiceToTextSource = Utils.findRequiredViewAsType(source, R.id.tv_voice_to_text_source, "field 'tvVoiceToTextSource'", TextView.class);
  }

  @Override
  public void unbind() {
    PersonalAboutActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutCompanyQrcode = null;
    target.mTvCompanyQrcode = null;
    target.mLineCompanyQrcode = null;
    target.mLayoutDownloadQrcode = null;
    target.mTvDownloadQrcode = null;
    target.mLineDownloadQrcode = null;
    target.tvVoiceToTextSource = null;
  }
}
