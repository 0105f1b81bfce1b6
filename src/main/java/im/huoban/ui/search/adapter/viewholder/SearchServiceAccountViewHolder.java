/*
 * Renders one service-account search result from a Contact: avatar, a name with the search key
 * highlighted, and an optional second line showing the account field that matched. Name matching
 * goes from raw name to pinyin initials to full pinyin, and the second line appears only when the
 * phone, email, or account contains the key and the key is non-empty.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.utils.SpannableUtils;
import im.huoban.utils.UIUtil;

public class SearchServiceAccountViewHolder extends SearchItemBaseViewHolder {

    public SearchServiceAccountViewHolder(View itemView, boolean showUserOnlineStatus) {
        super(itemView, showUserOnlineStatus);
    }

    @Override
    public void initData(Object object) {
        super.initData(object);
        // Objects that are not a Contact get only the base setup and leave the avatar, name, and
        // message views unchanged.
        if (!(object instanceof Contact)) {
            return;
        }
        Contact contact = (Contact) object;
        initAvatar(contact);
        initSearch(contact);
        initSelect(contact.getUserId());
        // After the name text is set, UIUtil adds the type icon to the same name view.
        UIUtil.setContactTypeIcon(contact, tvContactName);
    }

    private void initAvatar(final Contact contact) {
        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), ivContactHead);
    }

    private void initSearch(Contact contact) {
        String searchKeyUpperCase = searchKey.toUpperCase();
        SpannableStringBuilder spannableStringBuilderName = null;
        // Like the phone-book holder, the raw name match is case-sensitive with the key as typed,
        // while both pinyin fallbacks below use the upper-cased key.
        if (contact.getName().contains(searchKey)) {
            spannableStringBuilderName = SpannableUtils.setStringColorWidthFirst(contact.getName(), searchKey, R.color.blue);
        }
        if (spannableStringBuilderName == null) {
            spannableStringBuilderName = initSearchSpanString(contact.getNamePinyinInitial(),
                    searchKeyUpperCase, contact.getName());
        }
        if (spannableStringBuilderName == null) {
            spannableStringBuilderName = initSearchSpanString(contact.getNamePinyinFull(),
                    searchKeyUpperCase, contact.getName());
        }
        if (spannableStringBuilderName == null) {
            spannableStringBuilderName = new SpannableStringBuilder(contact.getName());
        }
        tvContactName.setText(spannableStringBuilderName);
        String phonePinYin = contact.getPhoneNumber();
        String emailPinYin = contact.getEmail();
        String accountPinyin = contact.getAccount();
        SpannableStringBuilder spannableBuilderMsg = null;
        // Only the first field containing the key is shown, checked in the order phone, email,
        // account, and every field gets the same "账号: " label. A key found in both email and
        // account therefore shows the email.
        if (phonePinYin.contains(searchKey)) {
            spannableBuilderMsg = new SpannableStringBuilder();
            spannableBuilderMsg.append("账号: ");
            spannableBuilderMsg.append(SpannableUtils.setStringColorWidthFirst(phonePinYin, searchKey, R.color.blue));
        } else if (emailPinYin.contains(searchKey)) {
            spannableBuilderMsg = new SpannableStringBuilder();
            spannableBuilderMsg.append("账号: ");
            spannableBuilderMsg.append(SpannableUtils.setStringColorWidthFirst(emailPinYin, searchKey, R.color.blue));
        } else if (accountPinyin.contains(searchKey)) {
            spannableBuilderMsg = new SpannableStringBuilder();
            spannableBuilderMsg.append("账号: ");
            spannableBuilderMsg.append(SpannableUtils.setStringColorWidthFirst(accountPinyin, searchKey, R.color.blue));
        }
        // An empty key is contained in every string, so the phone branch above always builds a
        // message. This check hides it, so with key "" the message line is gone rather than
        // showing an unhighlighted phone.
        if (spannableBuilderMsg != null && !StringUtils.isEmpty(searchKey)) {
            tvContactMsg.setText(spannableBuilderMsg);
            tvContactMsg.setVisibility(View.VISIBLE);
        } else {
            tvContactMsg.setVisibility(View.GONE);
        }
    }
}
