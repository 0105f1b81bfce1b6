/*
 * Lists phone address book entries, one row per entry, showing a name, a phone line, a letter
 * header and a status button. Each bind looks the entry's user id up in ContactManager. An entry
 * with no user id, or with no known contact, gets an SMS invite button. An entry with a known
 * contact gets a friend request button, or a gray disabled label. A successful invite marks the
 * entry, saves it through AddressBookManager and restyles the button in place.
 * getPositionForSection maps a letter to its first row, and row taps go to an optional listener.
 */
package im.huoban.ui.contact.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.contact.view.FriendSendRequestActivity;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;

/**
 * 手机通讯录
 */
public class AddFriendFromContactAdapter extends RecyclerView.Adapter<AddFriendFromContactAdapter.ContactHolder> {
    /**
     * Kept by reference, not copied. Headers and dividers only compare neighbouring entries, so
     * entries sharing a letter must sit next to each other to get one header per letter.
     */
    private ArrayList<PhoneAddressBook> mDatas;
    private Activity mContext;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private AddFriendFromContactAdapter.onItemClickListener listener;

    public AddFriendFromContactAdapter(Activity context, ArrayList<PhoneAddressBook> datas) {
        this.mContext = context;
        this.mDatas = datas;

    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_item, parent, false);
        return new ContactHolder(view);
    }


    @Override
    public void onBindViewHolder(final ContactHolder holder, final int position) {
        final PhoneAddressBook abPerson = mDatas.get(position);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps; the position passed is the one captured when this row was bound.
        holder.llRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnItemClick(abPerson, position);
                }
            }
        });
        int userId = abPerson.getUserId();
        // A null contact means the user id does not match a contact known to the app; it is reused
        // below for the name, avatar and status.
        Contact contact = ContactManager.getInstance().getContact(userId);
        String nameText;
        if (!StringUtils.isEmpty(abPerson.getName())) {
            nameText = abPerson.getName();
        } else {
            nameText = "未知";
        }
        if (contact != null) {
            // Example: name "A" with contact name "B" shows "A (B)"; an empty name with that
            // contact shows "未知 (B)".
            nameText = nameText + String.format(" (%s)", contact.getName());
        }
        holder.tvContactName.setText(nameText);

        if (!StringUtils.isEmpty(abPerson.getPhoneNumber())) {
            holder.tvContactMsg.setVisibility(View.VISIBLE);
            holder.tvContactMsg.setText(String.format("手机号: %s", abPerson.getPhoneNumber()));
        } else {
            // The text is cleared too, so a recycled row never keeps an older entry's number.
            holder.tvContactMsg.setVisibility(View.GONE);
            holder.tvContactMsg.setText("");
        }

        // The default avatar is shown both when there is no user id and when the id has no known
        // contact.
        if (abPerson.getUserId() != 0) {
            if (contact != null) {
                ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), holder.ivContactHead);
            } else {
                ImageLoadApi.setResIdImage(AppUtils.getApp(),
                        R.drawable.common_default_avatar_single_normal,
                        holder.ivContactHead);
            }
        } else {
            ImageLoadApi.setResIdImage(AppUtils.getApp(),
                    R.drawable.common_default_avatar_single_normal,
                    holder.ivContactHead);
        }

        //字母分类
        holder.tvCatalog.setVisibility(View.GONE);
        // Example with letters A, A, B: row 0 shows header A, row 1 shows none, and row 2 shows
        // header B. Row 0 always gets a header.
        if (position != 0 && mDatas.get(position - 1).getPinyinLetter() == abPerson.getPinyinLetter()) {
            holder.tvCatalog.setVisibility(View.GONE);
        } else {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(String.valueOf(abPerson.getPinyinLetter()));
        }
        //分割线
        if (position == mDatas.size() - 1 || mDatas.get(position + 1).getPinyinLetter() != abPerson.getPinyinLetter()) {
            // Continuing A, A, B: row 0 shows a divider, row 1 hides it because the next letter
            // differs, and row 2 hides it because it is last. Short-circuiting keeps position + 1
            // inside the list.
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }
        //加好友和邀请好友
        holder.tvContactStatus.setVisibility(View.VISIBLE);
        // Entries with no user id or no known contact take the SMS invite path; all others take
        // the friend request path.
        if (userId == 0 || contact == null) {
            if (abPerson.isInvite()) {
                holder.tvContactStatus.setText(mContext.getString(R.string.contact_status_al_invite));
                // Background resource 0 removes the background. The view is disabled, so it
                // ignores taps even though it may keep a listener from an earlier bind of this
                // recycled holder.
                holder.tvContactStatus.setBackgroundResource(0);
                holder.tvContactStatus.setTextColor(mContext.getResources().getColor(R.color.gray_aaaaaa));
                holder.tvContactStatus.setEnabled(false);
            } else {
                // isClick only changes the label; both invite branches style the button the same
                // way and open the same SMS invite.
                if (abPerson.isClick()) {
                    holder.tvContactStatus.setText(mContext.getString(R.string.contact_status_invite_again));
                    holder.tvContactStatus.setEnabled(true);
                    holder.tvContactStatus.setBackgroundResource(R.drawable.selector_contact_blue_text_click_bg);
                    holder.tvContactStatus.setTextColor(mContext.getResources().getColorStateList(R.color.selector_text_blue));
                    // Each enabled branch sets its listener again, because holders are reused
                    // across entries.
                    holder.tvContactStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendInviteFriendMessage(holder, abPerson);
                        }
                    });
                } else {
                    holder.tvContactStatus.setEnabled(true);
                    holder.tvContactStatus.setText(mContext.getString(R.string.contact_status_invite_friend));
                    holder.tvContactStatus.setBackgroundResource(R.drawable.selector_contact_blue_text_click_bg);
                    holder.tvContactStatus.setTextColor(mContext.getResources().getColorStateList(R.color.selector_text_blue));
                    holder.tvContactStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendInviteFriendMessage(holder, abPerson);
                        }
                    });
                }
            }
        } else  {
            // Friend status is checked first, so an existing friend shows as added even if the
            // invite flag is set.
            if (contact.isFriend()) {
                holder.tvContactStatus.setText(mContext.getString(R.string.contact_status_al_add));
                holder.tvContactStatus.setBackgroundResource(0);
                holder.tvContactStatus.setTextColor(mContext.getResources().getColor(R.color.gray_aaaaaa));
                holder.tvContactStatus.setEnabled(false);
            } else if (abPerson.isInvite()) {
                holder.tvContactStatus.setText(mContext.getString(R.string.contact_status_al_apply));
                holder.tvContactStatus.setBackgroundResource(0);
                holder.tvContactStatus.setTextColor(mContext.getResources().getColor(R.color.gray_aaaaaa));
                holder.tvContactStatus.setEnabled(false);
            } else {
                if (abPerson.isClick()) {
                    holder.tvContactStatus.setText(mContext.getString(R.string.contact_status_add_again));
                    holder.tvContactStatus.setEnabled(true);
                    holder.tvContactStatus.setBackgroundResource(R.drawable.selector_blue_click_bg);
                    holder.tvContactStatus.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.tvContactStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the friend request screen for this entry's user id; the stored
                            // flags are not changed here.
                            FriendSendRequestActivity.create(mContext, abPerson.getUserId(), false);
                        }
                    });
                } else {
                    holder.tvContactStatus.setText(mContext.getString(R.string.contact_status_add_friend));
                    holder.tvContactStatus.setEnabled(true);
                    holder.tvContactStatus.setBackgroundResource(R.drawable.selector_blue_click_bg);
                    holder.tvContactStatus.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.tvContactStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FriendSendRequestActivity.create(mContext, abPerson.getUserId(), false);
                        }
                    });
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return mDatas.size();
    }

    /**
     * Field bindings and theme styling happen once per holder, at creation, not on each bind.
     */
    public class ContactHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.iv_contact_head)
        CircleImageView ivContactHead;
        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        @BindView(R.id.tv_contact_msg)
        TextView tvContactMsg;
        @BindView(R.id.tv_contact_status)
        TextView tvContactStatus;
        @BindView(R.id.v_divider)
        View vDivider;
        @BindView(R.id.tv_catalog)
        TextView tvCatalog;
        @BindView(R.id.rl_click)
        RelativeLayout llRootView;

        public ContactHolder(View itemView) {
            super(itemView);
            // Binding must come before translate(), which reads the bound fields.
            ButterKnife.bind(this, itemView);
            translate();
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvContactName);
            Theme.translateTextView(tvCatalog);
            Theme.translateTextView(tvContactMsg);
            Theme.translateView(ivContactHead);
        }
    }

    private void sendInviteFriendMessage(ContactHolder holder, PhoneAddressBook phoneAddressBook) {
        // The number is appended as stored, so an entry without a number still gets a bare smsto:
        // address.
        Uri uri = Uri.parse("smsto:" + phoneAddressBook.getPhoneNumber());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        CustomPackDataManager customPackDataManager = CustomPackDataManager.getInstance();
        // The message body is formatted with the app name twice, then the official website, all
        // from CustomPackDataManager.
        intent.putExtra("sms_body", mContext.getString(R.string.contact_send_sms_body, customPackDataManager.getAppName(), customPackDataManager.getAppName(), customPackDataManager.getOfficialWebsite()));
        try {
            // If no app can handle the SMS intent, startActivity throws. The catch shows a toast
            // and returns before any flag is changed, so the entry stays uninvited.
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppToast.toastMsg(R.string.not_sms_client);
            return;
        }
        // Both flags are set only after the SMS app started, then saved so later binds take the
        // invited branch.
        phoneAddressBook.setClick(true);
        phoneAddressBook.setInvite(true);
        AddressBookManager.getInstance().updateAddressBook(phoneAddressBook);
        // Updates this holder's button directly rather than rebinding it; its next bind restyles
        // it through the isInvite branch.
        holder.tvContactStatus.setText(mContext.getString(R.string.contact_status_al_invite));
        holder.tvContactStatus.setEnabled(true);
        holder.tvContactStatus.setClickable(false);
        holder.tvContactStatus.setBackgroundResource(0);
        holder.tvContactStatus.setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));

    }

    //根据ASCII值的不同，获取第一个item出现的位置
    public int getPositionForSection(int section) {
        // Linear scan that returns the first index whose letter equals section. Example: letters
        // A, A, B with section B returns 2. It returns -1 when no entry matches or the list is
        // empty.
        for (int i = 0; i < mDatas.size(); i++) {
            int sortStr = mDatas.get(i).getPinyinLetter();
            if (sortStr == section) {
                return i;
            }
        }
        return -1;
    }

    public interface onItemClickListener {
        /**
         * Receives the tapped entry and the position captured when its row was bound.
         */
        void OnItemClick(PhoneAddressBook phoneAddressBook, int position);
    }

    public void setOnItemClickListener(AddFriendFromContactAdapter.onItemClickListener listener) {
        // Passing null stops row taps from being reported.
        this.listener = listener;
    }


}
