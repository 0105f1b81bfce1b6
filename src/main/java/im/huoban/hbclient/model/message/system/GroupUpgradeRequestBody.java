/*
 * Holds a system message asking for a group to be upgraded to one of several companies. The
 * companies are kept as a list of GroupInviteDepartment entries, each carrying a company id and
 * name. The list is converted to and from the repeated company-info field of the SocketProtocol
 * body. The same list drives two renderings that must stay in step: a plain conversation-list
 * string and a styled string whose company names are clickable. Both place the names between start
 * and end resource strings, quote each name, and put the localized "or" between neighbours.
 */
package im.huoban.hbclient.model.message.system;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupUpgradeRequestBody extends SystemBody {

    /**
     * Null until set or decoded; decoding always replaces it with a new list, which may be empty.
     */
    private List<GroupInvitedInfo.GroupInviteDepartment> companyInfos;

    public List<GroupInvitedInfo.GroupInviteDepartment> getCompanyInfos() {
        return companyInfos;
    }

    public void setCompanyInfos(List<GroupInvitedInfo.GroupInviteDepartment> companyInfos) {
        this.companyInfos = companyInfos;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupUpgradeRequest.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyGroupUpgradeRequest socketBodyGroupUpgradeRequest = (SocketProtocol.SocketBodyGroupUpgradeRequest) object;
        List<GroupInvitedInfo.GroupInviteDepartment> companyInfos = new ArrayList<>();
        // A message with no company entries still yields an empty list, not null.
        if(socketBodyGroupUpgradeRequest.getCompanyInfosCount() > 0){
            for(CommonProtocol.CommonCompanyDepartmentInfo commonCompanyDepartmentInfo : socketBodyGroupUpgradeRequest.getCompanyInfosList()){
                GroupInvitedInfo.GroupInviteDepartment companyInfo = new GroupInvitedInfo.GroupInviteDepartment();
                companyInfo.setCompanyId(commonCompanyDepartmentInfo.getCompanyId());
                companyInfo.setCompanyName(commonCompanyDepartmentInfo.getCompanyName());
                companyInfos.add(companyInfo);
            }
        }
        setCompanyInfos(companyInfos);
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupUpgradeRequest.Builder socketBodyGroupUpgradeRequest = SocketProtocol.SocketBodyGroupUpgradeRequest.newBuilder();
        // A null list sends no entries; otherwise entries are written to the repeated field in
        // list order.
        if(getCompanyInfos() != null){
            for(GroupInvitedInfo.GroupInviteDepartment inviteDepartment : getCompanyInfos()){
                CommonProtocol.CommonCompanyDepartmentInfo.Builder builder = CommonProtocol.CommonCompanyDepartmentInfo.newBuilder();
                builder.setCompanyId(inviteDepartment.getCompanyId());
                builder.setCompanyName(inviteDepartment.getCompanyName());
                socketBodyGroupUpgradeRequest.addCompanyInfos(builder);
            }
        }
        return socketBodyGroupUpgradeRequest;
    }

    @Override
    public String conversationListDescription() {
        StringBuilder stringBuilder = new StringBuilder(ResourceUtils.getString(R.string.system_message_group_upgrade_request_start));
        if(getCompanyInfos() != null){
            // position only marks the first entry, so the separator goes between names and never
            // before the first. Example: names A and B give start + “A” + or + “B” + end; an empty
            // or null list gives just start + end.
            int position = 0;
            for(GroupInvitedInfo.GroupInviteDepartment inviteDepartment : getCompanyInfos()){
                if(position != 0){
                    stringBuilder.append(ResourceUtils.getString(R.string.or));
                }
                stringBuilder.append("“");
                stringBuilder.append(inviteDepartment.getCompanyName());
                stringBuilder.append("”");
                position++;
            }
        }
        stringBuilder.append(ResourceUtils.getString(R.string.system_message_group_upgrade_request_end));
        return stringBuilder.toString();
    }

    @Override
    public SpannableString getSystemBodyStyle(View.OnClickListener onClickListener) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ResourceUtils.getString(R.string.system_message_group_upgrade_request_start));
        if(getCompanyInfos() != null){
            int position = 0;
            // inviteDepartment is final so the anonymous listener can capture it; onClickListener
            // is captured the same way and must be effectively final.
            for(final GroupInvitedInfo.GroupInviteDepartment inviteDepartment : getCompanyInfos()){
                if(position != 0){
                    spannableStringBuilder.append(ResourceUtils.getString(R.string.or));
                }
                spannableStringBuilder.append("“").append(inviteDepartment.getCompanyName());
                // The span runs from the current length minus the name's length to the current
                // end, so it covers only the company name. Example: right after "“Acme" is
                // appended, the last four characters become clickable and the opening quote does
                // not.
                spannableStringBuilder.setSpan(getClickableSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clicked company is stored in the view's tag before delegating, so
                        // one shared listener can read which entry was tapped.
                        view.setTag(inviteDepartment);
                        onClickListener.onClick(view);
                    }
                }, R.color.blue), spannableStringBuilder.length() - inviteDepartment.getCompanyName().length(), spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The closing quote is appended after the span is set; because the span's end is
                // exclusive, the quote stays outside the clickable range.
                spannableStringBuilder.append("”");
                position++;
            }
        }
        spannableStringBuilder.append(ResourceUtils.getString(R.string.system_message_group_upgrade_request_end));
        return new SpannableString(spannableStringBuilder);
    }

}
