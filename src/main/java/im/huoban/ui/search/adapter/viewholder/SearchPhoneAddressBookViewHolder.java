/*
 * Renders one phone-address-book search result: avatar, highlighted name and phone line, and a
 * status button whose label and action depend on the entry's state. initData resolves the entry's
 * user id to a Contact through ContactManager, and that one lookup drives every later step: the
 * avatar source, the appended contact name, and whether the button offers adding a friend or
 * inviting by SMS. Once an SMS app opens, sendInviteFriendMessage marks the PhoneAddressBook as
 * clicked and invited and saves it through AddressBookManager, so later binds show the
 * already-invited state.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.ui.contact.view.FriendSendRequestActivity;
import im.huoban.utils.SpannableUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.toast.AppToast;

public class SearchPhoneAddressBookViewHolder extends SearchItemBaseViewHolder {

    public SearchPhoneAddressBookViewHolder(View itemView, boolean showUserOnlineStatus) {
        super(itemView, showUserOnlineStatus);
    }

    @Override
    public void initData(Object object) {
        super.initData(object);
        if (!(object instanceof PhoneAddressBook)) {
            return;
        }
        PhoneAddressBook phoneAddressBook = (PhoneAddressBook) object;
        // A null Contact here means the phone number has no known user, which later selects the
        // invite-by-SMS branches instead of add-friend ones.
        final Contact contact = ContactManager.getInstance().getContact(phoneAddressBook.getUserId());
        initAvatar(contact);
        initSearch(phoneAddressBook, contact);
        initSelect(phoneAddressBook.getUserId());
        initUserOnlineStatus(phoneAddressBook);
        initPhoneAddressBookStatus(phoneAddressBook, contact);
    }

    /**
     * The checks run in priority order. A known friend shows a disabled label even if isInvite is
     * also set, and isInvite outranks isClick. For example, a non-contact entry with isInvite
     * false and isClick true lands in the "invite again" branch.
     */
    private void initPhoneAddressBookStatus(final PhoneAddressBook phoneAddressBook, final Contact contact) {
        tvContactStatus.setVisibility(View.VISIBLE);
        tvContactStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        if (contact != null) {
            if (ContactManager.getInstance().isFriend(phoneAddressBook.getUserId())) {
                tvContactStatus.setText(tvContactStatus.getContext().getString(R.string.contact_status_al_add));
                // Resource id 0 clears the button background, and the zero padding lets the plain
                // gray label sit without the button's insets.
                tvContactStatus.setBackgroundResource(0);
                tvContactStatus.setTextColor(tvContactStatus.getResources().getColor(R.color.gray_aaaaaa));
                tvContactStatus.setEnabled(false);
                tvContactStatus.setPadding(0, 0, 0, 0);
            } else if (phoneAddressBook.isInvite()) {
                tvContactStatus.setText(tvContactStatus.getContext().getString(R.string.contact_status_al_apply));
                tvContactStatus.setBackgroundResource(0);
                tvContactStatus.setTextColor(tvContactStatus.getResources().getColor(R.color.gray_aaaaaa));
                tvContactStatus.setEnabled(false);
                tvContactStatus.setPadding(0, 0, 0, 0);
            } else if (phoneAddressBook.isClick()) {
                tvContactStatus.setText(tvContactStatus.getContext().getString(R.string.contact_status_add_again));
                tvContactStatus.setEnabled(true);
                tvContactStatus.setBackgroundResource(R.drawable.selector_blue_click_bg);
                tvContactStatus.setTextColor(tvContactStatus.getResources().getColor(R.color.white));
                // Each enabled branch installs its own listener and captures the current contact,
                // which replaces any listener left from a previous bind of this recycled holder.
                tvContactStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendSendRequestActivity.create(tvContactStatus.getContext(),
                                contact.getUserId(), false);
                    }
                });
            } else {
                tvContactStatus.setText(tvContactStatus.getContext().getString(R.string.contact_status_add_friend));
                tvContactStatus.setEnabled(true);
                tvContactStatus.setBackgroundResource(R.drawable.selector_blue_click_bg);
                tvContactStatus.setTextColor(tvContactStatus.getResources().getColor(R.color.white));
                tvContactStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendSendRequestActivity.create(tvContactStatus.getContext(), contact.getUserId(), false);
                    }
                });
            }
        } else {
            // With no matching contact, the branches mirror the ones above but use invite labels,
            // a blue-text style, and an SMS action instead of a friend request.
            if (phoneAddressBook.isInvite()) {
                tvContactStatus.setText(tvContactStatus.getContext().getString(R.string.contact_status_al_invite));
                tvContactStatus.setBackgroundResource(0);
                tvContactStatus.setTextColor(tvContactStatus.getResources().getColor(R.color.gray_aaaaaa));
                tvContactStatus.setEnabled(false);
                tvContactStatus.setPadding(0, 0, 0, 0);
            } else if (phoneAddressBook.isClick()) {
                tvContactStatus.setText(tvContactStatus.getContext().getString(R.string.contact_status_invite_again));
                tvContactStatus.setEnabled(true);
                tvContactStatus.setBackgroundResource(R.drawable.selector_contact_blue_text_click_bg);
                tvContactStatus.setTextColor(tvContactStatus.getResources()
                        .getColorStateList(R.color.selector_text_blue));
                tvContactStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping sends the invite SMS. On success, the button changes in place
                        // and the stored entry is updated so the invited branch is used on the
                        // next bind.
                        sendInviteFriendMessage(phoneAddressBook);
                    }
                });
            } else {
                tvContactStatus.setEnabled(true);
                tvContactStatus.setText(tvContactStatus.getContext().getString(R.string.contact_status_invite_friend));
                tvContactStatus.setBackgroundResource(R.drawable.selector_contact_blue_text_click_bg);
                tvContactStatus.setTextColor(tvContactStatus.getResources()
                        .getColorStateList(R.color.selector_text_blue));
                tvContactStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendInviteFriendMessage(phoneAddressBook);
                    }
                });
            }
        }
    }

    private void initUserOnlineStatus(PhoneAddressBook phoneAddressBook) {
        // Online state is shown next to the name only when the holder was built with
        // showUserOnlineStatus set.
        if (showUserOnlineStatus) {
            UIUtil.setUserOnlineState(phoneAddressBook.getUserId(), tvContactName);
        }
    }

    private void initAvatar(final Contact contact) {
        if (contact != null) {
            ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), ivContactHead);
        } else {
            // Without a contact there is no avatar URL, so the bundled default avatar is loaded
            // instead.
            ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_single_normal, ivContactHead);
        }
    }

    /**
     * Builds the name line by trying, in order, a case-sensitive match in the raw name, then the
     * pinyin initials and full pinyin matched against the upper-cased key, then the plain name. A
     * null result from any step hands off to the next.
     */
    private void initSearch(PhoneAddressBook phoneAddressBook, Contact contact) {
        String searchKeyUpperCase = searchKey.toUpperCase();
        SpannableStringBuilder spannableStringBuilderName = null;
        if (phoneAddressBook.getName().contains(searchKey)) {
            spannableStringBuilderName = SpannableUtils.setStringColorWidthFirst(phoneAddressBook.getName(), searchKey, R.color.blue);
        }
        if (spannableStringBuilderName == null) {
            // For example, a key "zs" becomes "ZS" and is checked against the initials. When
            // initSearchSpanString returns null, the full-pinyin attempt runs next.
            spannableStringBuilderName = initSearchSpanString(phoneAddressBook.getPinyinInitial(), searchKeyUpperCase, phoneAddressBook.getName());
        }
        if (spannableStringBuilderName == null) {
            spannableStringBuilderName = initSearchSpanString(phoneAddressBook.getPinyinFull(), searchKeyUpperCase, phoneAddressBook.getName());
        }
        if (spannableStringBuilderName == null) {
            spannableStringBuilderName = new SpannableStringBuilder(phoneAddressBook.getName());
        }
        // A known contact's own name is appended after the highlighted address-book name, so
        // address-book name "A" with contact name "B" displays "A (B)".
        if (contact != null) {
            spannableStringBuilderName.append(" (");
            spannableStringBuilderName.append(contact.getName());
            spannableStringBuilderName.append(")");
        }
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        spannableBuilder.append("手机号: ");
        String phone = phoneAddressBook.getPhoneNumber();
        // Only the phone number is checked for the key here. A phone that contains it gets a blue
        // highlight, and otherwise it is shown plain after the label.
        if (phone.contains(searchKey)) {
            spannableBuilder.append(SpannableUtils.setStringColorWidthFirst(phone, searchKey, R.color.blue));
        } else {
            spannableBuilder.append(phoneAddressBook.getPhoneNumber());
        }
        tvContactName.setText(spannableStringBuilderName);
        tvContactMsg.setVisibility(View.VISIBLE);
        tvContactMsg.setText(spannableBuilder);
    }

    private void sendInviteFriendMessage(PhoneAddressBook phoneAddressBook) {
        // The smsto: scheme with ACTION_SENDTO targets SMS apps, with the number prefilled as the
        // recipient.
        Uri uri = Uri.parse("smsto:" + phoneAddressBook.getPhoneNumber());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        CustomPackDataManager customUtil = CustomPackDataManager.getInstance();
        // The body template takes three format arguments: the app name twice, then the official
        // website.
        intent.putExtra("sms_body", tvContactStatus.getContext().getString(R.string.contact_send_sms_body, customUtil.getAppName(), customUtil.getAppName(), customUtil.getOfficialWebsite()));
        // startActivity throws when no activity handles the intent. In that case a toast is shown
        // and the method returns before any state is saved, so the entry stays un-invited.
        try {
            tvContactStatus.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppToast.toastMsg(R.string.not_sms_client);
            return;
        }
        // Both flags are set so a later bind shows the contact_status_al_invite label, and
        // updateAddressBook saves them beyond this view.
        phoneAddressBook.setClick(true);
        phoneAddressBook.setInvite(true);
        AddressBookManager.getInstance().updateAddressBook(phoneAddressBook);

        // The button is restyled here without waiting for a rebind. setClickable(false) stops
        // further taps even though the view stays enabled.
        tvContactStatus.setText(ResourceUtils.getString(R.string.contact_status_al_invite));
        tvContactStatus.setEnabled(true);
        tvContactStatus.setClickable(false);
        tvContactStatus.setBackgroundResource(0);
        tvContactStatus.setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));
    }
}
