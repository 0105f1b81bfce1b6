/*
 * Turns a mixed list into search-result rows, picking a delegate by item type: PhoneAddressBook
 * items become contact rows and String items become group titles. Contact rows show the name and
 * number, with the keyword highlighted in local-search mode. In server-search mode a contact row
 * gets an invite button that opens an SMS or email composer, then marks the entry invited. Title
 * rows switch between collapse and show, and report each click to the OnSearchListener given to
 * the constructor. setType has to be called before rows are bound, because every contact row
 * compares mType with equals.
 */
package im.huoban.ui.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.SpannableUtils;
import im.huoban.widget.recyclerview.ItemViewDelegateImpl;
import im.huoban.widget.recyclerview.MultiItemTypeAdapter;
import im.huoban.widget.recyclerview.base.ViewHolder;
import im.huoban.widget.toast.AppToast;

import java.util.List;

/**
 * 发送邀请添加好友
 */
public class SearchAddressBookResultAdapter extends MultiItemTypeAdapter {

    /**
     * Notified when a whole contact row is tapped; while it is null, row taps do nothing.
     */
    private onItemClickListener listener;
    /**
     * Highlight text, read only in local mode, when name and number are passed to
     * SpannableUtils.setStringColor.
     */
    private String mKeyWord;
    /**
     * The two mode values that setType expects; contact rows compare mType with them by string
     * equality, so any other value acts as neither mode.
     */
    public static final String TYPE_SEARCH_LOCAL = "TYPE_SEARCH_LOCAL";
    public static final String TYPE_SEARCH_SEVER = "TYPE_SEARCH_SEVER";
    /**
     * One mode for the whole adapter, applied to every contact row the next time it is bound.
     */
    private String mType;

    /**
     * @param context 上下文
     * @param datas   数据集
     * @param search  显示或收起监听
     */
    public SearchAddressBookResultAdapter(Context context, List datas, OnSearchListener search) {
        super(context, datas);
        // The delegates match PhoneAddressBook and String, so each item fits at most one of them;
        // items of any other type match neither.
        this.addItemViewDelegate(new ContactDelegate());
        addItemViewDelegate(new TitleDelegate(search));
    }

    /**
     * Only stores the keyword and does not rebind, so rows already on screen keep their old
     * highlight until they are refreshed.
     */
    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }


    public void setType(String type) {
        mType = type;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 邀请好友的实体
     */
    private class ContactDelegate extends ItemViewDelegateImpl<PhoneAddressBook> {

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof PhoneAddressBook;
        }

        @Override
        public void convert(ViewHolder holder, final PhoneAddressBook abPerson, final int position) {
            // Re-enabled on every bind because a recycled row may have been disabled by an earlier
            // invite click.
            final View rootView = holder.getView(R.id.rl_click);
            rootView.setEnabled(true);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the item and the position captured when the row was bound.
                        listener.OnItemClick(abPerson, position);
                    }
                }
            });
            TextView tvName = holder.getView(R.id.tv_contact_name);
            TextView tvMsg = holder.getView(R.id.tv_contact_msg);
            if (!StringUtils.isEmpty(abPerson.getName())) {
                if (mType.equals(TYPE_SEARCH_LOCAL)) {
                    tvName.setText(SpannableUtils.setStringColor(abPerson.getName(), mKeyWord));
                } else {
                    tvName.setText(abPerson.getName());
                }

            } else {
                // Cleared so that a recycled row does not keep the previous entry's name.
                tvName.setText("");
            }
            // This field can hold an email address as well; sendInviteFriendMessage tells the two
            // apart by an "@".
            if (!StringUtils.isEmpty(abPerson.getPhoneNumber())) {
                tvMsg.setVisibility(View.VISIBLE);
                if (mType.equals(TYPE_SEARCH_LOCAL)) {
                    tvMsg.setText(SpannableUtils.setStringColor(abPerson.getPhoneNumber(), mKeyWord));
                } else {
                    tvMsg.setText(abPerson.getPhoneNumber());
                }
            } else {
                tvMsg.setVisibility(View.GONE);
                tvMsg.setText("");
            }

            ImageView img = holder.getView(R.id.iv_contact_head);

            // A user id of 0 means the entry has no linked user, so the default avatar is shown;
            // it is also shown when ContactManager has no contact for the id.
            if (abPerson.getUserId() != 0) {
                Contact contact = ContactManager.getInstance().getContact(abPerson.getUserId());
                if (contact != null) {
                    ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), img);
                } else {
                    ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_single_normal, img);
                }
            } else {
                ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_single_normal, img);
            }

            //如果是邀请类型 则显示邀请
            final TextView tvContactStatus = holder.getView(R.id.tv_contact_status);
            // In server mode the status view is reset to the invite look on every bind, so
            // recycled rows do not show another entry's invited state.
            if (mType.equals(TYPE_SEARCH_SEVER)) {
                tvContactStatus.setVisibility(View.VISIBLE);
                tvContactStatus.setEnabled(true);
                tvContactStatus.setText(mContext.getString(R.string.contact_status_invite_friend));
                tvContactStatus.setBackgroundResource(R.drawable.selector_contact_blue_text_click_bg);
                tvContactStatus.setTextColor(mContext.getResources().getColorStateList(R.color.selector_text_blue));
                tvContactStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The composer is opened first, then the row is disabled so that a row tap
                        // cannot fire after inviting.
                        sendInviteFriendMessage(abPerson, tvContactStatus);
                        rootView.setEnabled(false);
                    }

                });
                // An entry already marked invited is switched straight to the disabled invited
                // look, replacing the invite setup above.
                if (abPerson.isInvite()) {
                    showInvited(tvContactStatus);
                }
            } else {
                // In local mode the message line is hidden, even when a number was set above.
                tvMsg.setVisibility(View.GONE);
            }

        }

        @Override
        public void translate(ViewHolder holder) {
            super.translate(holder);
            // Theme colors are applied to the name, message and avatar views.
            Theme.translateTextView((TextView) holder.getView(R.id.tv_contact_name));
            Theme.translateTextView((TextView) holder.getView(R.id.tv_contact_msg));
            Theme.translateView(holder.getView(R.id.iv_contact_head));
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_contact_item;
        }
    }

    /**
     * 分组收起的标题实体
     */
    private class TitleDelegate extends ItemViewDelegateImpl<String> {

        /**
         * Used without a null check when the title is clicked.
         */
        private OnSearchListener searchListener;

        /**
         * @param searchListener 标题监听
         */
        public TitleDelegate(OnSearchListener searchListener) {
            this.searchListener = searchListener;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof String;
        }

        @Override
        public void convert(ViewHolder holder, String abPerson, int position) {
            ((TextView) holder.getView(R.id.catalog)).setText(abPerson);
            // Title rows in this list never show the top margin.
            holder.getView(R.id.v_margin_top).setVisibility(View.GONE);

            final TextView tvAction = holder.getView(R.id.tv_action);
            // Decides what to do from the label shown now: when it reads "收起" it reports close and
            // changes to "显示"; any other text reports show and changes back to "收起".
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("收起".equals(tvAction.getText().toString())) {
                        searchListener.onTitleCloseClick();
                        tvAction.setText("显示");
                    } else {
                        searchListener.onTitleShowClick();
                        tvAction.setText("收起");
                    }
                }
            });

        }

        @Override
        public void translate(ViewHolder holder) {
            super.translate(holder);
            Theme.translateTextView((TextView) holder.getView(R.id.catalog));
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.chatting_search_title_item;
        }
    }


    private void sendInviteFriendMessage(PhoneAddressBook abPerson, TextView tvContactStatus) {
        if (abPerson.getPhoneNumber().contains("@")) {//分享邮箱
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + abPerson.getPhoneNumber()));
                mContext.startActivity(intent);
            } catch (Exception e) {
                AppToast.toastMsg(R.string.invite_not_email_client);
                return;
            }
        } else {
            Uri uri = Uri.parse("smsto:" + abPerson.getPhoneNumber());
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            CustomPackDataManager customPackDataManager = CustomPackDataManager.getInstance();
            // The body string is formatted with the app name twice, then the official website, all
            // from CustomPackDataManager.
            sendIntent.putExtra("sms_body", this.mContext.getString(R.string.contact_send_sms_body, customPackDataManager.getAppName(), customPackDataManager.getAppName(), customPackDataManager.getOfficialWebsite()));
            try {
                this.mContext.startActivity(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
                AppToast.toastMsg(R.string.not_sms_client);
                return;
            }
        }
        // Reached only once a composer has been started; the flags are set on the list item
        // itself, so later binds of this row show it as invited.
        abPerson.setClick(true);
        abPerson.setInvite(true);
        // The change is saved only if AddressBookManager already holds an entry with this number;
        // otherwise the flags stay in memory.
        if (AddressBookManager.getInstance().getAddressBookByPhoneNumber(abPerson.getPhoneNumber()) != null) {
            AddressBookManager.getInstance().updateAddressBook(abPerson);
        }
        showInvited(tvContactStatus);
    }

    /**
     * Removes the button background and disables the view, so the invite cannot be sent again from
     * this row.
     */
    private void showInvited(TextView tvContactStatus) {
        tvContactStatus.setText(mContext.getString(R.string.contact_status_al_invite));
        tvContactStatus.setBackgroundResource(0);
        tvContactStatus.setTextColor(mContext.getResources().getColor(R.color.gray_aaaaaa));
        tvContactStatus.setEnabled(false);
    }

    /**
     * 分组标题样式监听
     */
    public interface OnSearchListener {
        /**
         * 收起
         */
        void onTitleCloseClick();

        /**
         * 显示
         */
        void onTitleShowClick();
    }

    /**
     * 选中监听
     */
    public interface onItemClickListener {
        /**
         * Receives the tapped entry and the position it had when bound.
         */
        void OnItemClick(PhoneAddressBook book, int position);
    }
}
