/*
 * Binds a contact into a search-result row. The title is the best match among alias, nickname and
 * display name, and the detail line shows a matched account field or the nickname. A second
 * constructor enables a newer style. In that style the detail line shows contact-type and auth
 * tags instead, and online state is drawn into extra views looked up at construction.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.utils.SpannableUtils;
import im.huoban.utils.UIUtil;

public class SearchContactViewHolder extends SearchItemBaseViewHolder {

    /**
     * Leaves showContactLevel false and the mobile-state views null; those views are only read
     * when the flag is true.
     */
    public SearchContactViewHolder(View itemView, boolean isPrivate) {
        super(itemView, isPrivate);
    }

    //联系人新样式
    private boolean showContactLevel;

    /**
     * Looked up only by the three-argument constructor when showContactLevel is true.
     */
    View lineMobileState;
    TextView tvMobileState;

    public SearchContactViewHolder(View itemView, boolean isPrivate, boolean showContactLevel) {
        super(itemView, isPrivate);
        this.showContactLevel = showContactLevel;
        if (showContactLevel) {
            tvMobileState = itemView.findViewById(R.id.tv_mobile_state);
            lineMobileState = itemView.findViewById(R.id.line_mobile_state);
        }
    }

    @Override
    public void initData(Object obj) {
        super.initData(obj);
        if (!(obj instanceof Contact)) {
            return;
        }
        Contact contact = (Contact) obj;
        initAvatar(contact);
        initSearch(contact);
        initSelect(contact.getUserId());
        initUserOnlineStatus(contact);
    }

    private void initUserOnlineStatus(Contact contact) {
        if (showUserOnlineStatus) {
            // The new style also needs the mobile-state views and isPrivate. The old style only
            // restyles the name view.
            if (showContactLevel) {
                UIUtil.setUserOnlineStateNew(contact.getUserId(), tvContactName, tvMobileState, lineMobileState, isPrivate);
            } else {
                UIUtil.setUserOnlineState(contact.getUserId(), tvContactName);
            }
        }
    }

    private void initAvatar(Contact contact) {
        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), ivContactHead);
    }

    /**
     * 初始化搜索结果
     */
    private void initSearch(Contact contact) {
        SpannableStringBuilder aliasStr = null;
        SpannableStringBuilder nameStr = null;
        String searchLowerStr = searchKey.toUpperCase();
        // Alias matching tries a direct case-sensitive match, then initials, then full pinyin. It
        // stops at the first non-null result and may end null.
        if (contact.getAlias().contains(searchKey)) {
            aliasStr = SpannableUtils.setStringColorWidthFirst(contact.getAlias(), searchKey, R.color.blue);
        }
        if (aliasStr == null) {
            aliasStr = initSearchSpanString(contact.getAliasPinyinInitial(), searchLowerStr, contact.getAlias());
        }
        if (aliasStr == null) {
            aliasStr = initSearchSpanString(contact.getAliasPinyinFull(), searchLowerStr, contact.getAlias());
        }
        if (contact.getName().contains(searchKey)) {
            nameStr = SpannableUtils.setStringColorWidthFirst(contact.getName(), searchKey, R.color.blue);
        }
        // Because && binds tighter than ||, the name is retried with initials when it did not
        // match directly or when its text equals the alias text. The second check retries with
        // full pinyin on the same terms, and nameStr may still end null.
        if (nameStr == null || aliasStr != null && nameStr.toString().equals(aliasStr.toString())) {
            nameStr = initSearchSpanString(contact.getNamePinyinInitial(), searchLowerStr, contact.getName());
        }
        if (nameStr == null || aliasStr != null && nameStr.toString().equals(aliasStr.toString())) {
            nameStr = initSearchSpanString(contact.getNamePinyinFull(), searchLowerStr, contact.getName());
        }
        SpannableStringBuilder msgStr = null;
        SpannableStringBuilder itemStr = null;
        String phoneNumber = contact.getPhoneNumber();
        String email = contact.getEmail();
        String account = contact.getAccount();
        //优先级 手机号码>邮箱>账号
        if (phoneNumber.contains(searchKey)) {
            itemStr = SpannableUtils.setStringColorWidthFirst(phoneNumber, searchKey, R.color.blue);
        } else if (email.contains(searchKey) && !searchKey.equalsIgnoreCase("@") && !searchKey.equalsIgnoreCase(".")) {
            itemStr = SpannableUtils.setStringColorWidthFirst(email, searchKey, R.color.blue);
        } else if (account.contains(searchKey)) {
            itemStr = SpannableUtils.setStringColorWidthFirst(account, searchKey, R.color.blue);
        }
        // TextUtils.isEmpty treats null and empty alike. A matched alias becomes the title. The
        // detail line then shows the matched account field, or failing that the matched nickname.
        if (!TextUtils.isEmpty(aliasStr)) {
            tvContactName.setText(aliasStr);
            if (itemStr != null) {
                msgStr = new SpannableStringBuilder();
                msgStr.append("账号: ");
                msgStr.append(itemStr);
            } else {
                if (nameStr != null) {
                    msgStr = new SpannableStringBuilder();
                    msgStr.append("昵称: ");
                    msgStr.append(nameStr);
                }
            }
        } else if (!TextUtils.isEmpty(nameStr)) {
            tvContactName.setText(nameStr);
            if (itemStr != null) {
                msgStr = new SpannableStringBuilder();
                msgStr.append("账号: ");
                msgStr.append(itemStr);
            }
        } else {
            // With no alias or name match, the plain display name is shown.
            tvContactName.setText(contact.getDisplayName());
            if (itemStr != null) {
                msgStr = new SpannableStringBuilder();
                msgStr.append("账号: ");
                msgStr.append(itemStr);
            }
        }
        // Reset to 12 on every bind so the 10 set by the new style does not carry into old-style
        // rows.
        tvContactMsg.setTextSize(12);
        // In the new style msgStr is built but not shown; the line always holds the type icon and
        // auth tag.
        if (showContactLevel) {
            tvContactMsg.setTextSize(10);
            tvContactMsg.setGravity(Gravity.CENTER_VERTICAL);
            tvContactMsg.setVisibility(View.VISIBLE);
            UIUtil.setContactTypeIconLeft(contact, tvContactMsg);
            UIUtil.setSdyAuthTag(contact, tvContactMsg);
        } else {
            if (msgStr == null) {
                tvContactMsg.setVisibility(View.GONE);
            } else {
                tvContactMsg.setVisibility(View.VISIBLE);
                tvContactMsg.setText(msgStr);
            }
        }
    }

}
