/*
 * Binds a company department into a search-result row with a fixed department icon, a highlighted
 * name, an arrow, a member count and an optional checkbox. The checkbox appears only in
 * multi-select mode with the All tree type. Selection is tracked by a combined key of company id
 * and department id, because department ids are stored together with their company.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.utils.SpannableUtils;
import im.huoban.widget.company.CompanyStructure;

public class SearchDepartmentViewHolder extends SearchItemBaseViewHolder {

    public SearchDepartmentViewHolder(View itemView, boolean isPrivate) {
        super(itemView, isPrivate);
    }

    @Override
    public void initData(Object obj) {
        super.initData(obj);
        if (!(obj instanceof CompanyDepartment)) {
            return;
        }
        CompanyDepartment department = (CompanyDepartment) obj;
        // Every department uses the same bundled drawable, so no data is passed.
        initAvatar();
        initSearch(department);
        // All three conditions must hold for the checkbox to show; initSelect reads this
        // visibility, so this step must come before it.
        if (selectIds != null && showCheckBox && treeType == CompanyStructure.CompanyTreeType.All) {
            cbContactCheck.setVisibility(View.VISIBLE);
        } else {
            cbContactCheck.setVisibility(View.GONE);
        }
        initSelect(department);
        ivContactRight.setVisibility(View.VISIBLE);
        // initSearch hides this view, so it is made visible again here after initSearch has run.
        // Otherwise the count would never show.
        tvContactMsg.setVisibility(View.VISIBLE);
        // The count comes from the department's own field. For example, 8 shows as 8 followed by
        // the person unit.
        tvContactMsg.setText(String.format("%s人", department.getMemberNumber()));
    }

    private void initAvatar() {
        ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.contacts_enterprise_icon_department_normal, ivContactHead);
    }

    /**
     * 初始化搜索结果
     */
    private void initSearch(CompanyDepartment department) {
        SpannableStringBuilder nameStr = null;
        String searchLowerStr = searchKey.toUpperCase();
        // The direct match is case-sensitive. Full pinyin is tried before initials, and a null
        // result moves on, ending with the plain name.
        if (department.getDepartmentName().contains(searchKey)) {
            nameStr = SpannableUtils.setStringColorWidthFirst(department.getDepartmentName(), searchKey, R.color.blue);
        }
        if (nameStr == null) {
            nameStr = initSearchSpanString(department.getPinyinFull(), searchLowerStr, department.getDepartmentName());
        }
        if (nameStr == null) {
            nameStr = initSearchSpanString(department.getPinyinInitial(), searchLowerStr, department.getDepartmentName());
        }
        if (nameStr == null) {
            nameStr = new SpannableStringBuilder(department.getDepartmentName());
        }
        tvContactName.setText(nameStr);
        tvContactMsg.setVisibility(View.GONE);
    }

    private void initSelect(CompanyDepartment department) {
        if (cbContactCheck.getVisibility() == View.GONE) {
            return;
        }
        if (selectDepartmentIds == null) {
            return;
        }
        String companyId = department.getCompanyId();
        String departmentId = department.getDepartmentId();
        // Builds the lookup key with a newline between the two ids. For example, company c1 and
        // department d7 give "c1\nd7". The default and selected lists must hold keys in this exact
        // form to match.
        String find = companyId + "\n" + departmentId;
        rlClick.setEnabled(true);
        // Default-selected departments get a disabled checkbox with no handler, so the user cannot
        // change them.
        if (defaultSelectDepartmentIds != null && defaultSelectDepartmentIds.contains(find)) {
            cbContactCheck.setBackgroundResource(R.drawable.message_btn_circle_disabled);
            cbContactCheck.setEnabled(false);
            cbContactCheck.setOnClickListener(null);
        } else {
            cbContactCheck.setOnClickListener(checkedChangeListener);
            // The tag hands the department to the shared click handler. The checked state then
            // follows whether selectDepartmentIds holds the combined key.
            cbContactCheck.setTag(department);
            cbContactCheck.setEnabled(true);
            cbContactCheck.setBackgroundResource(R.drawable.selector_contact_checkbox);
            cbContactCheck.setChecked(selectDepartmentIds.contains(find));
        }
    }

}
