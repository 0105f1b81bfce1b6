/*
 * Binds a company into a search-result row with its avatar, a highlighted name, an arrow and an
 * optional checkbox and member count. The checkbox appears only in multi-select mode with the All
 * tree type. initSelect then reads that visibility to decide whether to wire it, so the visibility
 * must be set before initSelect runs. The member count, when enabled, is the size of the company's
 * member list fetched from CompanyManager.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.utils.SpannableUtils;
import im.huoban.widget.company.CompanyStructure;

import java.util.List;

public class SearchCompanyViewHolder extends SearchItemBaseViewHolder {

    public SearchCompanyViewHolder(View itemView, boolean isPrivate) {
        super(itemView, isPrivate);
    }

    /**
     * Set by the adapter before initData; when false the message line is hidden.
     */
    private boolean showCompanyMemberCount;

    public void setShowCompanyMemberCount(boolean showCompanyMemberCount) {
        this.showCompanyMemberCount = showCompanyMemberCount;
    }

    @Override
    public void initData(Object obj) {
        super.initData(obj);
        if (!(obj instanceof Company)) {
            return;
        }
        Company company = (Company) obj;
        initAvatar(company);
        initSearch(company);
        // All three conditions must hold. A null selectIds, a hidden inherited checkbox flag or
        // any other tree type keeps the checkbox hidden.
        if (selectIds != null && showCheckBox && treeType == CompanyStructure.CompanyTreeType.All) {
            cbContactCheck.setVisibility(View.VISIBLE);
        } else {
            cbContactCheck.setVisibility(View.GONE);
        }
        initSelect(company);
        ivContactRight.setVisibility(View.VISIBLE);

        if (showCompanyMemberCount) {
            tvContactMsg.setVisibility(View.VISIBLE);
            List<CompanyMember> companyMembers = CompanyManager.getInstance().getCompanyMembers(company.getCompanyId());
            // Counts the full member list on every bind. For example, 12 members show as 12
            // followed by the person unit.
            tvContactMsg.setText(String.format("%s人", companyMembers.size()));
        } else {
            tvContactMsg.setVisibility(View.GONE);
        }
    }

    private void initAvatar(Company company) {
        ImageLoadApi.setCompanyAvatarImage(company.getCompanyAvatarUrl(), ivContactHead);
    }

    /**
     * 初始化搜索结果
     */
    private void initSearch(Company company) {
        SpannableStringBuilder nameStr = null;
        String searchLowerStr = searchKey.toUpperCase();
        // The direct match is case-sensitive. Full pinyin is tried before initials, and a null
        // result moves on, ending with the plain name.
        if (company.getCompanyName().contains(searchKey)) {
            nameStr = SpannableUtils.setStringColorWidthFirst(company.getCompanyName(), searchKey, R.color.blue);
        }
        if (nameStr == null) {
            nameStr = initSearchSpanString(company.getPinyinFull(), searchLowerStr, company.getCompanyName());
        }
        if (nameStr == null) {
            nameStr = initSearchSpanString(company.getPinyinInitial(), searchLowerStr, company.getCompanyName());
        }
        if (nameStr == null) {
            nameStr = new SpannableStringBuilder(company.getCompanyName());
        }
        tvContactName.setText(nameStr);
    }

    private void initSelect(Company company) {
        // Relies on the visibility set just before in initData. Hidden checkboxes, or a missing
        // selection list, leave the checkbox untouched.
        if (cbContactCheck.getVisibility() == View.GONE) {
            return;
        }
        if (selectCompanyIds == null) {
            return;
        }
        rlClick.setEnabled(true);
        String companyId = company.getCompanyId();
        // Ids in the default list get a disabled checkbox with no handler, so the user cannot
        // deselect them.
        if (defaultSelectCompanyIds != null && defaultSelectCompanyIds.contains(companyId)) {
            cbContactCheck.setBackgroundResource(R.drawable.message_btn_circle_disabled);
            cbContactCheck.setEnabled(false);
            cbContactCheck.setOnClickListener(null);
        } else {
            cbContactCheck.setOnClickListener(checkedChangeListener);
            // The tag lets the shared click handler tell which company was toggled. The checked
            // state is then taken from whether selectCompanyIds holds the company id.
            cbContactCheck.setTag(company);
            cbContactCheck.setEnabled(true);
            cbContactCheck.setBackgroundResource(R.drawable.selector_contact_checkbox);
            cbContactCheck.setChecked(selectCompanyIds.contains(companyId));
        }
    }

}
