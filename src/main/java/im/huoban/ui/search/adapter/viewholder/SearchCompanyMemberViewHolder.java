/*
 * Binds a company member into a search-result row. It fills the avatar, a highlighted name, the
 * inherited selection checkbox keyed by user id, the optional online state and a not-joined tag.
 * The detail line shows the first of these that applies: a matching phone number, then a matching
 * email, then the member's department names.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.utils.SpannableUtils;
import im.huoban.utils.UIUtil;

import java.util.List;

public class SearchCompanyMemberViewHolder extends SearchItemBaseViewHolder {

    public SearchCompanyMemberViewHolder(View itemView, boolean isPrivate) {
        super(itemView, isPrivate);
    }

    @Override
    public void initData(Object obj) {
        super.initData(obj);
        if (!(obj instanceof CompanyMember)) {
            return;
        }
        CompanyMember companyMember = (CompanyMember) obj;
        initAvatar(companyMember);
        initSearch(companyMember);
        // Selection is keyed by the member's user id through the inherited initSelect.
        initSelect(companyMember.getUserId());
        initUserOnlineStatus(companyMember);
        initJoin(companyMember);
    }

    private void initJoin(CompanyMember companyMember) {
        // When ContactManager reports the user as not joined, the status label becomes visible
        // with the not-joined text. Otherwise the label is hidden.
        boolean isJoin = ContactManager.getInstance().isJoin(companyMember.getUserId());
        if (isJoin) {
            tvContactStatus.setVisibility(View.GONE);
        } else {
            tvContactStatus.setVisibility(View.VISIBLE);
            tvContactStatus.setText(R.string.contact_status_not_joined);
        }
    }

    private void initUserOnlineStatus(CompanyMember companyMember) {
        // Only when the inherited flag is on, and then by styling the name view rather than a
        // separate view.
        if (showUserOnlineStatus) {
            UIUtil.setUserOnlineState(companyMember.getUserId(), tvContactName);
        }
    }

    private void initAvatar(CompanyMember companyMember) {
        ImageLoadApi.setSingleAvatarImage(companyMember.getThumbAvatarUrl(), ivContactHead);
    }

    private void initSearch(CompanyMember companyMember) {
        SpannableStringBuilder nameStr = null;
        String searchLowerStr = searchKey.toUpperCase();
        // Unlike the channel holder, initials are tried before full pinyin here. A null result
        // moves on to the next step.
        if (companyMember.getMemberName().contains(searchKey)) {
            nameStr = SpannableUtils.setStringColorWidthFirst(companyMember.getMemberName(), searchKey, R.color.blue);
        }
        if (nameStr == null) {
            nameStr = initSearchSpanString(companyMember.getPinyinInitial(), searchLowerStr, companyMember.getMemberName());
        }
        if (nameStr == null) {
            nameStr = initSearchSpanString(companyMember.getPinyinFull(), searchLowerStr, companyMember.getMemberName());
        }
        if (nameStr == null) {
            nameStr = new SpannableStringBuilder(companyMember.getMemberName());
        }
        tvContactName.setText(nameStr);
        SpannableStringBuilder msgStr = null;

        String phoneNumber = companyMember.getPhoneNumber();
        String email = companyMember.getEmail();

        // The phone number takes priority. The email is checked only when the phone does not
        // contain the key.
        if (phoneNumber.contains(searchKey)) {
            SpannableStringBuilder itemStr = SpannableUtils.setStringColorWidthFirst(phoneNumber, searchKey, R.color.blue);
            if (itemStr != null) {
                msgStr = new SpannableStringBuilder();
                msgStr.append("手机号: ");
                msgStr.append(itemStr);
            }
        } else if (email.contains(searchKey)) {
            // A key that is exactly "@" or "." never highlights the email, so such a search falls
            // through to the department line.
            if (!searchKey.equalsIgnoreCase("@") && !searchKey.equalsIgnoreCase(".")) {
                SpannableStringBuilder itemStr = SpannableUtils.setStringColorWidthFirst(email, searchKey, R.color.blue);
                if (itemStr != null) {
                    msgStr = new SpannableStringBuilder();
                    msgStr.append("邮箱: ");
                    msgStr.append(itemStr);
                }
            }
        }
        // With no phone or email match, the member's departments are listed. For example, ids d1
        // and d2 that resolve to Sales and Ops give the department label followed by Sales/Ops.
        // Ids the manager cannot resolve are skipped, and if none resolve the line stays empty.
        if (msgStr == null) {
            List<String> departmentIds = companyMember.getDepartmentIds();
            if (departmentIds.size() > 0) {
                for (String departmentId : departmentIds) {
                    CompanyDepartment department = CompanyManager.getInstance().getCompanyDepartment(companyMember.getCompanyId(), departmentId);
                    if (department != null) {
                        if (msgStr == null) {
                            msgStr = new SpannableStringBuilder();
                            msgStr.append("部门: ");
                        } else {
                            msgStr.append("/");
                        }
                        msgStr.append(department.getDepartmentName());
                    }
                }
            }
        }
        // The detail line is hidden when nothing was built, so it never shows an empty label.
        if (msgStr == null) {
            tvContactMsg.setVisibility(View.GONE);
        } else {
            tvContactMsg.setVisibility(View.VISIBLE);
            tvContactMsg.setText(msgStr);
        }
    }

}
