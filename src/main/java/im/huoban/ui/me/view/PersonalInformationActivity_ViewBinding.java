/*
 * Fills the three annotation-bound view fields of PersonalInformationActivity by id, and clears
 * them again in unbind.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class PersonalInformationActivity_ViewBinding implements Unbinder {
    private PersonalInformationActivity target;

    public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target) {
        // With no explicit root given, lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequired calls throw IllegalStateException naming the field when the
        // id is absent from the layout.
        target.rvCompanyMemberInfo = Utils.findRequiredViewAsType(source, R.id.rv_company_member_info, "field 'rvCompanyMemberInfo'", RecyclerView.class);
        target.viewLinePersonalName = Utils.findRequiredView(source, R.id.view_line_personal_name, "field 'viewLinePersonalName'");
        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    }

    @Override
    public void unbind() {
        PersonalInformationActivity target = this.target;
        // unbind works once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvCompanyMemberInfo = null;
        target.viewLinePersonalName = null;
        target.tvCompany = null;
    }
}
