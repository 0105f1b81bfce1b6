/*
 * Binds a GroupCompanyInfo search result, a company or a department inside a group, into the
 * contact row views inherited from SearchItemBaseViewHolder. initData chooses one of two layouts
 * from groupMemberNotShowGroup, which must be set before binding. When it is true, the row shows
 * the department or company itself with a member count and possibly a checkbox. Otherwise it shows
 * the owning group, looked up through GroupManager, with a "包含: " line naming the matched unit.
 * Both paths end in initSelect, which reads the checkbox visibility set just before it to decide
 * whether selection state applies.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.utils.SpannableUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.company.CompanyStructure;

import java.util.List;

public class SearchGroupCompanyInfoViewHolder extends SearchItemBaseViewHolder {

    /**
     * Chooses the layout in initData; it stays false until setGroupMemberNotShowGroup is called,
     * so by default the owning group is shown.
     */
    private boolean groupMemberNotShowGroup;

    public SearchGroupCompanyInfoViewHolder(View itemView, boolean isPrivateType) {

        super(itemView, isPrivateType);
    }

    public void setGroupMemberNotShowGroup(boolean groupMemberNotShowGroup) {
        this.groupMemberNotShowGroup = groupMemberNotShowGroup;
    }

    @Override
    public void initData(Object data) {
        // The base binding always runs first; data that is not a GroupCompanyInfo returns here,
        // and this class's own views keep whatever an earlier bind left in them.
        super.initData(data);

        if (!(data instanceof GroupCompanyInfo)) {
            return;
        }
        GroupCompanyInfo groupCompanyInfo = (GroupCompanyInfo) data;
        if (groupMemberNotShowGroup) {
            initAvatar(groupCompanyInfo);
            initSearch(groupCompanyInfo);

            // The checkbox appears only when a selection set exists, checkboxes are enabled and
            // the tree type is All; in every other case the right arrow takes its place.
            if (selectIds != null && showCheckBox && treeType == CompanyStructure.CompanyTreeType.All) {
                cbContactCheck.setVisibility(View.VISIBLE);
                ivContactRight.setVisibility(View.GONE);
            } else {
                cbContactCheck.setVisibility(View.GONE);
                ivContactRight.setVisibility(View.VISIBLE);
            }
        } else {
            // Group layout: the group is fetched by id and both trailing widgets are hidden, so
            // initSelect below returns at once.
            Group group = GroupManager.getInstance().getGroup(groupCompanyInfo.getGroupId());
            initAvatar(group);
            initSearch(groupCompanyInfo, group);

            cbContactCheck.setVisibility(View.GONE);
            ivContactRight.setVisibility(View.GONE);
        }

        // This must run after the visibility changes above, because initSelect returns early when
        // the checkbox is GONE.
        initSelect(groupCompanyInfo);
    }


    private void initAvatar(Group group) {
        ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), ivContactHead);
    }

    /**
     * A department id that is non-empty and not "0" marks a department row, which gets the fixed
     * department icon; an empty or "0" id falls back to the company avatar URL.
     */
    private void initAvatar(GroupCompanyInfo groupCompanyInfo) {
        if (!StringUtils.isEmpty(groupCompanyInfo.getDepartmentId()) &&
                !"0".equals(groupCompanyInfo.getDepartmentId())) {
            ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.contacts_enterprise_icon_department_normal, ivContactHead);
        } else {
            ImageLoadApi.setCompanyAvatarImage(groupCompanyInfo.getCompanyAvatarUrl(), ivContactHead);
        }
    }

    private void initSearch(GroupCompanyInfo groupCompanyInfo) {
        // key is the upper-cased search text used for the pinyin checks, while the raw searchKey
        // is matched against the display name.
        String key = searchKey.toUpperCase();
        String showName;
        String showNamePinyinFull;
        String showNamePinyinInitial;
        if (!StringUtils.isEmpty(groupCompanyInfo.getDepartmentId()) &&
                !"0".equals(groupCompanyInfo.getDepartmentId())) {
            showName = groupCompanyInfo.getDepartmentName();
            showNamePinyinFull = groupCompanyInfo.getDepartmentNamePinyinFull();
            showNamePinyinInitial = groupCompanyInfo.getDepartmentNamePinyinInitial();
        } else {
            showName = groupCompanyInfo.getCompanyName();
            showNamePinyinFull = groupCompanyInfo.getCompanyNamePinyinFull();
            showNamePinyinInitial = groupCompanyInfo.getCompanyNamePinyinInitial();
        }

        //名字
        SpannableStringBuilder span = null;
        // Fallback chain: a direct substring match on the name is highlighted in blue first, then
        // full pinyin, then pinyin initials. Each step runs only while span is still null, and the
        // plain name is used if nothing matched.
        if (showName.contains(searchKey)) {
            span = SpannableUtils.setStringColorWidthFirst(showName, searchKey, R.color.blue);
        }

        //拼音
        if (span == null) {
            span = initSearchSpanString(showNamePinyinFull, key, showName);
        }

        //拼音首字母
        if (span == null) {
            span = initSearchSpanString(showNamePinyinInitial, key, showName);
        }

        if (span == null) {
            span = new SpannableStringBuilder(showName);
        }

        tvContactName.setText(span);

        //人数
        List<GroupMember> groupMembers = GroupManager.getInstance().getGroupMemberWithCompany(
                groupCompanyInfo.getGroupId(), groupCompanyInfo.getCompanyId(), groupCompanyInfo.getDepartmentId());
        // The count is the size of the member list GroupManager returns for this group, company
        // and department; for example, 5 members shows "5人".
        tvContactMsg.setText(String.format("%s人", groupMembers.size()));
        tvContactMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Group layout: the group name is highlighted only on a direct substring match, and the
     * message line becomes "包含: " followed by the matched department or company span.
     */
    private void initSearch(GroupCompanyInfo groupCompanyInfo, Group group) {
        String key = searchKey.toUpperCase();
        SpannableStringBuilder spanMsg = new SpannableStringBuilder();

        //名字
        SpannableStringBuilder spanName;
        if (group.getGroupName().contains(searchKey)) {
            spanName = SpannableUtils.setStringColorWidthFirst(group.getGroupName(), searchKey, R.color.blue);
        } else {
            spanName = new SpannableStringBuilder(group.getGroupName());
        }

        //包含：
        spanMsg.append("包含: ");

        spanMsg.append(initCompanyInfoSpan(groupCompanyInfo, key));
        tvContactName.setText(spanName);
        UIUtil.setGroupTypeIcon(group, tvContactName);
        tvContactMsg.setVisibility(View.VISIBLE);
        tvContactMsg.setText(spanMsg);
    }

    /**
     * Chooses department or company by the same id rule as initAvatar, then tries the name, the
     * pinyin initials and the full pinyin in that order. This is the reverse of the pinyin order
     * in initSearch. It returns the plain name when nothing matched, so the result is never null.
     */
    private SpannableStringBuilder initCompanyInfoSpan(GroupCompanyInfo groupCompanyInfo, String key) {
        //包含：部门或公司(名字，拼音首字母，拼音）
        String showName;
        String showNamePinyinFull;
        String showNamePinyinInitial;
        if (!StringUtils.isEmpty(groupCompanyInfo.getDepartmentId()) &&
                !"0".equals(groupCompanyInfo.getDepartmentId())) {
            showName = groupCompanyInfo.getDepartmentName();
            showNamePinyinFull = groupCompanyInfo.getDepartmentNamePinyinFull();
            showNamePinyinInitial = groupCompanyInfo.getDepartmentNamePinyinInitial();
        } else {
            showName = groupCompanyInfo.getCompanyName();
            showNamePinyinFull = groupCompanyInfo.getCompanyNamePinyinFull();
            showNamePinyinInitial = groupCompanyInfo.getCompanyNamePinyinInitial();
        }

        SpannableStringBuilder spanMsgSearchValue = null;

        //名字
        if (showName.contains(searchKey)) {
            spanMsgSearchValue = SpannableUtils.setStringColorWidthFirst(showName, searchKey, R.color.blue);
        }

        //拼音首字母
        if (spanMsgSearchValue == null) {
            spanMsgSearchValue = initSearchSpanString(showNamePinyinInitial, key, showName);
        }

        //拼音
        if (spanMsgSearchValue == null) {
            spanMsgSearchValue = initSearchSpanString(showNamePinyinFull, key, showName);
        }

        if (spanMsgSearchValue == null) {
            spanMsgSearchValue = new SpannableStringBuilder(showName);
        }
        return spanMsgSearchValue;
    }

    /**
     * Selection state is applied only when the checkbox is visible and selectDepartmentIds exists.
     */
    private void initSelect(GroupCompanyInfo groupCompanyInfo) {
        if (cbContactCheck.getVisibility() == View.GONE) {
            return;
        }
        if (selectDepartmentIds == null) {
            return;
        }
        rlClick.setEnabled(true);

        // Selection ids join the company and department ids with a newline; for example, company
        // "12" and department "0" give "12\n0". The select, default and not-select sets must hold
        // ids in this same form, or contains never matches.
        String id = groupCompanyInfo.getCompanyId() + "\n" + groupCompanyInfo.getDepartmentId();
        //不能选择的部门选项
        if (notSelectDepartmentIds != null && notSelectDepartmentIds.contains(id)) {
            cbContactCheck.setBackgroundResource(R.drawable.message_btn_circle_2_disabled);
            cbContactCheck.setEnabled(false);
            cbContactCheck.setOnClickListener(checkedChangeListener);
            rlClick.setEnabled(true);
        } else if (defaultSelectDepartmentIds != null && defaultSelectDepartmentIds.contains(id)) {
            cbContactCheck.setBackgroundResource(R.drawable.message_btn_circle_disabled);
            cbContactCheck.setEnabled(false);
            cbContactCheck.setOnClickListener(null);
        } else {
            // Selectable units carry the GroupCompanyInfo as the checkbox tag and show as checked
            // when their id is in selectDepartmentIds.
            cbContactCheck.setOnClickListener(checkedChangeListener);
            cbContactCheck.setTag(groupCompanyInfo);
            cbContactCheck.setEnabled(true);
            cbContactCheck.setBackgroundResource(R.drawable.selector_contact_checkbox);
            cbContactCheck.setChecked(selectDepartmentIds.contains(id));
        }
    }
}
