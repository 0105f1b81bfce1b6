/*
 * Connects the views of one CompanyInformationViewHolder row to the holder's fields, routes taps
 * on the phone and email values to the holder, and later undoes all of this. The constructor looks
 * up each required view in the row by resource id, casts it to the field's type and stores it on
 * the holder. Any id that is missing or has the wrong type throws, so the row layout and the
 * holder fields must stay in step. The two clickable views are also kept in this class's own
 * fields so that unbind can remove their listeners. unbind is meant to run once; a second call
 * throws.
 */
package im.huoban.ui.contact.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.ui.contact.adapter.FriendInformationCompanyAdapter.CompanyInformationViewHolder;
import im.huoban.widget.ViewLine;

public class FriendInformationCompanyAdapter$CompanyInformationViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private CompanyInformationViewHolder target;

  /**
   * The phone value view, kept only so unbind can detach its click listener.
   */
  private View view2131297769;

  /**
   * The email value view, kept only so unbind can detach its click listener.
   */
  private View view2131297763;

  /**
   * source is the row's root view; each lookup searches beneath it. Must run on the UI thread
   * because it touches views and sets listeners.
   */
  @UiThread
  public FriendInformationCompanyAdapter$CompanyInformationViewHolder_ViewBinding(final CompanyInformationViewHolder target,
      View source) {
    this.target = target;

    // Scratch reference for the two clickable views, which are needed untyped for the listener and
    // typed for the field.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is not
    // of the given class. The quoted description is only used in that error message.
    target.mTvCompanyMemberInfo = Utils.findRequiredViewAsType(source, R.id.tv_company_member_info, "field 'mTvCompanyMemberInfo'", TextView.class);
    target.mTvCompanyLeft = Utils.findRequiredViewAsType(source, R.id.tv_company_left, "field 'mTvCompanyLeft'", TextView.class);
    target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'mTvCompany'", TextView.class);
    target.mLayoutLinearCompanyChild = Utils.findRequiredViewAsType(source, R.id.layout_linear_company_child, "field 'mLayoutLinearCompanyChild'", LinearLayout.class);
    target.mCompanyLine = Utils.findRequiredViewAsType(source, R.id.company_line, "field 'mCompanyLine'", ViewLine.class);
    target.mTvCompanyNameLeft = Utils.findRequiredViewAsType(source, R.id.tv_company_name_left, "field 'mTvCompanyNameLeft'", TextView.class);
    target.mTvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'mTvCompanyName'", TextView.class);
    target.mLayoutLinearCompanyName = Utils.findRequiredViewAsType(source, R.id.layout_linear_company_name, "field 'mLayoutLinearCompanyName'", LinearLayout.class);
    target.mCompanyNameLine = Utils.findRequiredViewAsType(source, R.id.company_name_line, "field 'mCompanyNameLine'", ViewLine.class);
    target.mTvCompanySexLeft = Utils.findRequiredViewAsType(source, R.id.tv_company_sex_left, "field 'mTvCompanySexLeft'", TextView.class);
    target.mTvCompanySex = Utils.findRequiredViewAsType(source, R.id.tv_company_sex, "field 'mTvCompanySex'", TextView.class);
    target.mLayoutLinearCompanySex = Utils.findRequiredViewAsType(source, R.id.layout_linear_company_sex, "field 'mLayoutLinearCompanySex'", LinearLayout.class);
    target.mCompanySexLine = Utils.findRequiredViewAsType(source, R.id.company_sex_line, "field 'mCompanySexLine'", ViewLine.class);
    target.mTvCompanySectionLeft = Utils.findRequiredViewAsType(source, R.id.tv_company_section_left, "field 'mTvCompanySectionLeft'", TextView.class);
    target.mTvCompanySection = Utils.findRequiredViewAsType(source, R.id.tv_company_section, "field 'mTvCompanySection'", TextView.class);
    target.mLayoutLinearCompanySection = Utils.findRequiredViewAsType(source, R.id.layout_linear_company_section, "field 'mLayoutLinearCompanySection'", LinearLayout.class);
    target.mCompanySectionLine = Utils.findRequiredViewAsType(source, R.id.company_section_line, "field 'mCompanySectionLine'", ViewLine.class);
    target.mTvCompanyWorkLeft = Utils.findRequiredViewAsType(source, R.id.tv_company_work_left, "field 'mTvCompanyWorkLeft'", TextView.class);
    target.mTvCompanyWork = Utils.findRequiredViewAsType(source, R.id.tv_company_work, "field 'mTvCompanyWork'", TextView.class);
    target.mLayoutLinearCompanyWork = Utils.findRequiredViewAsType(source, R.id.layout_linear_company_work, "field 'mLayoutLinearCompanyWork'", LinearLayout.class);
    target.mCompanyWorkLine = Utils.findRequiredViewAsType(source, R.id.company_work_line, "field 'mCompanyWorkLine'", ViewLine.class);
    target.mTvCompanyPhoneLeft = Utils.findRequiredViewAsType(source, R.id.tv_company_phone_left, "field 'mTvCompanyPhoneLeft'", TextView.class);
    // Looked up untyped first because the same view both fills a field and gets the onViewClicked
    // handler; the description names both for the error text.
    view = Utils.findRequiredView(source, R.id.tv_company_phone, "field 'mTvCompanyPhone' and method 'onViewClicked'");
    target.mTvCompanyPhone = Utils.castView(view, R.id.tv_company_phone, "field 'mTvCompanyPhone'", TextView.class);
    view2131297769 = view;
    // The debouncing listener drops rapid repeat taps, then forwards the tap to onViewClicked,
    // which picks the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLayoutLinearCompanyPhone = Utils.findRequiredViewAsType(source, R.id.layout_linear_company_phone, "field 'mLayoutLinearCompanyPhone'", LinearLayout.class);
    target.mCompanyPhoneLine = Utils.findRequiredViewAsType(source, R.id.company_phone_line, "field 'mCompanyPhoneLine'", ViewLine.class);
    target.mTvCompanyEmailLeft = Utils.findRequiredViewAsType(source, R.id.tv_company_email_left, "field 'mTvCompanyEmailLeft'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_company_email, "field 'mTvCompanyEmail' and method 'onViewClicked'");
    target.mTvCompanyEmail = Utils.castView(view, R.id.tv_company_email, "field 'mTvCompanyEmail'", TextView.class);
    view2131297763 = view;
    // Same wiring as the phone view. Both views share one handler method, so the view id alone
    // decides between calling and emailing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLayoutLinearCompanyEmail = Utils.findRequiredViewAsType(source, R.id.layout_linear_company_email, "field 'mLayoutLinearCompanyEmail'", LinearLayout.class);
  }

  /**
   * Clears target first so a repeated call fails. Every bound field is then nulled so the holder
   * no longer references the row's views.
   */
  @Override
  @CallSuper
  public void unbind() {
    CompanyInformationViewHolder target = this.target;
    // Reached on a second unbind, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCompanyMemberInfo = null;
    target.mTvCompanyLeft = null;
    target.mTvCompany = null;
    target.mLayoutLinearCompanyChild = null;
    target.mCompanyLine = null;
    target.mTvCompanyNameLeft = null;
    target.mTvCompanyName = null;
    target.mLayoutLinearCompanyName = null;
    target.mCompanyNameLine = null;
    target.mTvCompanySexLeft = null;
    target.mTvCompanySex = null;
    target.mLayoutLinearCompanySex = null;
    target.mCompanySexLine = null;
    target.mTvCompanySectionLeft = null;
    target.mTvCompanySection = null;
    target.mLayoutLinearCompanySection = null;
    target.mCompanySectionLine = null;
    target.mTvCompanyWorkLeft = null;
    target.mTvCompanyWork = null;
    target.mLayoutLinearCompanyWork = null;
    target.mCompanyWorkLine = null;
    target.mTvCompanyPhoneLeft = null;
    target.mTvCompanyPhone = null;
    target.mLayoutLinearCompanyPhone = null;
    target.mCompanyPhoneLine = null;
    target.mTvCompanyEmailLeft = null;
    target.mTvCompanyEmail = null;
    target.mLayoutLinearCompanyEmail = null;

    // The anonymous listeners capture the holder, so removing them drops the views' reference back
    // to it.
    view2131297769.setOnClickListener(null);
    view2131297769 = null;
    view2131297763.setOnClickListener(null);
    view2131297763 = null;
  }
}
