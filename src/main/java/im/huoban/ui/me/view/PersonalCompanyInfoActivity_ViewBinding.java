/*
 * Binds twenty-five views of the company-info screen into fields of the activity, then clears them
 * again. The constructor looks each id up under a source view and stores it in the matching field.
 * unbind nulls those same fields and drops the target, so each binding is cleared once and the two
 * field lists must stay in step.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class PersonalCompanyInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null marks the binding as already cleared.
     */
    private PersonalCompanyInfoActivity target;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set, or every required lookup fails.
     */
    public PersonalCompanyInfoActivity_ViewBinding(PersonalCompanyInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required: an id missing from the source, or a view of another class, makes
     * ButterKnife throw here. The binding then stops part way, and fields assigned before the
     * failing one stay set.
     */
    public PersonalCompanyInfoActivity_ViewBinding(PersonalCompanyInfoActivity target, View source) {
        this.target = target;

        // The quoted string names the field only for the error message; the id and the class drive
        // the lookup.
        target.tvNameLeft = Utils.findRequiredViewAsType(source, R.id.tv_name_left, "field 'tvNameLeft'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSexLeft = Utils.findRequiredViewAsType(source, R.id.tv_sex_left, "field 'tvSexLeft'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvCompanyLeft = Utils.findRequiredViewAsType(source, R.id.tv_company_left, "field 'tvCompanyLeft'", TextView.class);
        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
        target.tvSectionLeft = Utils.findRequiredViewAsType(source, R.id.tv_section_left, "field 'tvSectionLeft'", TextView.class);
        target.tvSection = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'tvSection'", TextView.class);
        target.tvWorkLeft = Utils.findRequiredViewAsType(source, R.id.tv_work_left, "field 'tvWorkLeft'", TextView.class);
        target.tvWork = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'tvWork'", TextView.class);
        target.tvPhoneLeft = Utils.findRequiredViewAsType(source, R.id.tv_phone_left, "field 'tvPhoneLeft'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvCompanyEmailLeft = Utils.findRequiredViewAsType(source, R.id.tv_company_email_left, "field 'tvCompanyEmailLeft'", TextView.class);
        target.tvCompanyEmail = Utils.findRequiredViewAsType(source, R.id.tv_company_email, "field 'tvCompanyEmail'", TextView.class);
        // Row containers are bound as LinearLayout, so changing a row's layout type in XML without
        // changing the class here makes its lookup fail.
        target.llCompanyName = Utils.findRequiredViewAsType(source, R.id.ll_company_name, "field 'llCompanyName'", LinearLayout.class);
        target.llCompanySex = Utils.findRequiredViewAsType(source, R.id.ll_company_sex, "field 'llCompanySex'", LinearLayout.class);
        target.llCompany = Utils.findRequiredViewAsType(source, R.id.ll_company, "field 'llCompany'", LinearLayout.class);
        target.llSection = Utils.findRequiredViewAsType(source, R.id.ll_section, "field 'llSection'", LinearLayout.class);
        target.llWork = Utils.findRequiredViewAsType(source, R.id.ll_work, "field 'llWork'", LinearLayout.class);
        target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
        target.llEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'llEmail'", LinearLayout.class);
        target.llNameLine = Utils.findRequiredViewAsType(source, R.id.ll_name_line, "field 'llNameLine'", LinearLayout.class);
        target.llCompanyLine = Utils.findRequiredViewAsType(source, R.id.ll_company_line, "field 'llCompanyLine'", LinearLayout.class);
        target.llSectionLine = Utils.findRequiredViewAsType(source, R.id.ll_section_line, "field 'llSectionLine'", LinearLayout.class);
        target.llPhoneLine = Utils.findRequiredViewAsType(source, R.id.ll_phone_line, "field 'llPhoneLine'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PersonalCompanyInfoActivity target = this.target;
        // A second unbind throws instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the activity.
        this.target = null;

        // After this, code that reads any of these fields gets null, not a stale view.
        target.tvNameLeft = null;
        target.tvName = null;
        target.tvSexLeft = null;
        target.tvSex = null;
        target.tvCompanyLeft = null;
        target.tvCompany = null;
        target.tvSectionLeft = null;
        target.tvSection = null;
        target.tvWorkLeft = null;
        target.tvWork = null;
        target.tvPhoneLeft = null;
        target.tvPhone = null;
        target.tvCompanyEmailLeft = null;
        target.tvCompanyEmail = null;
        target.llCompanyName = null;
        target.llCompanySex = null;
        target.llCompany = null;
        target.llSection = null;
        target.llWork = null;
        target.llPhone = null;
        target.llEmail = null;
        target.llNameLine = null;
        target.llCompanyLine = null;
        target.llSectionLine = null;
        target.llPhoneLine = null;
    }
}
