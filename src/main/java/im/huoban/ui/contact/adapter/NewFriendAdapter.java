/*
 * Supplies a RecyclerView that lists friend requests, with an optional header row. The data list
 * mixes two kinds of entry: an Integer is used as its own view type, and a NoticeFriendRequest
 * becomes a request row. When a request row is bound, its stored status is first reconciled with
 * ContactManager's friend list and any change is saved through NoticeManager. The row's status
 * button, message, avatar and name are then filled in, and the contact is fetched asynchronously
 * when it is not available locally. Request-row clicks and header clicks both reach the same
 * OnItemClickListener: a row passes its request object, and the header passes a fixed code.
 */
package im.huoban.ui.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.NoticeManager;
import im.huoban.hbclient.model.enums.FriendStatus;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.NoticeFriendRequest;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.contact.view.FriendSendRequestActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

import java.util.List;

public class NewFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View type values. getItemViewType returns an Integer item's own value, so a header entry in
     * data must be the Integer 2.
     */
    public static final int HEAD_TYPE = 2;
    private static final int DEFAULT_TYPE = 0;
    public static final int NOTICE_TYPE = 1;
    private Context context;
    private List<Object> data;
    /**
     * Built on the first accept tap and reused for every later tap. onDestroy dismisses it.
     */
    private LoadingDialog addLoadingDialog;
    /**
     * 0 表示点击的是搜索栏，1表示点击的是添加好友按钮，2表示点击邀请微信好友按钮
     */
    public static final int SEARCH_ITEM_CLICK = 0;
    /**
     * These codes are the second argument HeadViewHolder.onClick gives to onItemClick. A
     * request-row click passes the NoticeFriendRequest instead.
     */
    public static final int ADD_FRIEND_ITEM_CLICK = 1;
    public static final int INVITE_WEIXIN_ITEM_CLICK = 2;

    /**
     * Fixed at construction. It decides whether the header shows the invite row and its divider
     * line.
     */
    private boolean mHasInviteWeixinFriend;


    /**
     * Receives both header clicks and request-row clicks. It must be set before any row is
     * clicked, because both paths call it directly.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept as given rather than copied, so a caller that changes it must notify the
     * adapter.
     */
    public NewFriendAdapter(Context context, List<Object> data, boolean hasInviteWeixinFriend) {
        this.context = context;
        this.data = data;
        mHasInviteWeixinFriend = hasInviteWeixinFriend;
    }


    /**
     * Receives long presses on request rows. It must be set before the first long press.
     */
    private onLongClickListener mListener;

    /**
     * Indexes into data at which a request row also shows a section caption. For example, with
     * data [2, reqA, reqB, reqC], the default threeDayBetween of 1 and threeDayAfter set to 3,
     * reqA shows the "between" caption, reqB shows none and reqC shows the "before" caption.
     */
    private int threeDayBetween = 1;
    private int threeDayAfter;


    public void setThreeDayBetween(int threeDayBetween) {
        this.threeDayBetween = threeDayBetween;
    }

    public void setThreeDayAfter(int threeDayAfter) {
        this.threeDayAfter = threeDayAfter;
    }
    public int getThreeDayAfter(){
        return threeDayAfter;
    }


    @Override
    public int getItemViewType(int position) {
        // An Integer item such as 2 yields type 2 (HEAD_TYPE). Anything that is neither an Integer
        // nor a NoticeFriendRequest gets DEFAULT_TYPE.
        Object item = data.get(position);
        if (item instanceof Integer) {
            return (int) item;
        } else if (item instanceof NoticeFriendRequest) {
            return NOTICE_TYPE;
        }
        return DEFAULT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == HEAD_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_friend_head, parent, false);
            holder = new HeadViewHolder(view);
        } else if (viewType == NOTICE_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_contact_item, parent, false);
            holder = new NoticeViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = data.get(position);
        // The branch is chosen by holder class, and the holder class came from this item's view
        // type, so casting the item to NoticeFriendRequest matches.
        if (holder instanceof NoticeViewHolder) {
            NoticeFriendRequest notice = (NoticeFriendRequest) item;
            NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
            setNoticeInfo(noticeViewHolder, notice);
            //设置3天之前追加type
            if (threeDayAfter == position) {
                noticeViewHolder.tvCatalog.setText(R.string.new_friend_three_day_before);
                noticeViewHolder.tvCatalog.setVisibility(View.VISIBLE);
            } else if (threeDayBetween == position) {
                noticeViewHolder.tvCatalog.setText(R.string.new_friend_three_day_between);
                noticeViewHolder.tvCatalog.setVisibility(View.VISIBLE);
            } else {
                noticeViewHolder.tvCatalog.setVisibility(View.GONE);
            }
        } else if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // The invite row and its divider are shown or hidden together on every bind.
            if (mHasInviteWeixinFriend) {
                headViewHolder.llInviteWeixinFriend.setVisibility(View.VISIBLE);
                headViewHolder.viewInviteWeixinFriendLine.setVisibility(View.VISIBLE);
            } else {
                headViewHolder.llInviteWeixinFriend.setVisibility(View.GONE);
                headViewHolder.viewInviteWeixinFriendLine.setVisibility(View.GONE);
            }

        }

    }

    private void setNoticeInfo(NoticeViewHolder noticeViewHolder, NoticeFriendRequest notice) {
        TextView tvContactStatus = noticeViewHolder.tvContactStatus;
        tvContactStatus.setVisibility(View.VISIBLE);
        // The local friend state overrides the stored status. A confirmed friend becomes FRIEND,
        // and a non-friend whose status is null or FRIEND becomes NOT_FRIEND; each change is saved
        // with NoticeManager.add. NOT_ACCEPTED and SENT_REQUEST are kept for non-friends. After
        // this step the status is never null.
        boolean isFriend = ContactManager.getInstance().isFriend(notice.getFriendId());
        if (isFriend) {
            if (notice.getStatus() != FriendStatus.FRIEND) {
                //之前通知若未处理则设置为已添加
                notice.setStatus(FriendStatus.FRIEND);
                NoticeManager.getInstance().add(notice);
            }
        } else {
            if (notice.getStatus() == null || FriendStatus.FRIEND == notice.getStatus()) {
                notice.setStatus(FriendStatus.NOT_FRIEND);
                NoticeManager.getInstance().add(notice);
            }
        }
        String requestMessage = notice.getRequestMessage();
        noticeViewHolder.tvContactMsg.setVisibility(View.VISIBLE);
        // Each case sets the button's text, color, background and clickability, so nothing left
        // over from a recycled row's previous status remains.
        switch (notice.getStatus()) {
            // 不是好友
            case NOT_ACCEPTED://对方申请，未通过
                //设置接受的监听
                tvContactStatus.setText(context.getString(R.string.new_friend_status_accept));
                tvContactStatus.setTextColor(context.getResources().getColor(R.color.white));
                tvContactStatus.setBackgroundResource(R.drawable.selector_blue_click_bg);
                tvContactStatus.setClickable(true);
                // Each bind replaces this listener. A tap shows the loading dialog, asks AppLogic
                // to accept the request, and passes the result to this holder's
                // accectFriendCallBack, which updates the button and saves the new status.
                tvContactStatus.setOnClickListener(v -> {
                    //显示进度条
                    if (addLoadingDialog == null) {
                        addLoadingDialog = LoadingDialog.build(context);
                    }
                    addLoadingDialog.setContent(context.getString(R.string.new_friend_add_loading)).show();
                    //添加好友
                    AppLogic.getContactLogic().acceptFriend(notice.getFriendId(), new HttpCallBack<Boolean>() {
                        @Override
                        public void success(Boolean aBoolean) {
                            noticeViewHolder.accectFriendCallBack.success(aBoolean);
                            if (addLoadingDialog != null) {
                                addLoadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void error(HttpError error) {
                            noticeViewHolder.accectFriendCallBack.error(error);
                            if (addLoadingDialog != null) {
                                addLoadingDialog.dismiss();
                            }
                        }
                    });
                });
                //设置通知内容
                if (!StringUtils.isEmpty(requestMessage)) {
                    noticeViewHolder.tvContactMsg.setText(requestMessage);
                } else {
                    noticeViewHolder.tvContactMsg.setText(R.string.add_friend_with_you);
                }
                break;
            case SENT_REQUEST://自己申请
                tvContactStatus.setText(context.getString(R.string.new_friend_status_send));
                tvContactStatus.setTextColor(context.getResources().getColor(R.color.gray_aaaaaa));
                // Background resource 0 removes the button background, leaving gray text that
                // cannot be tapped.
                tvContactStatus.setBackgroundResource(0);
                tvContactStatus.setClickable(false);
                //设置通知内容
                if (!StringUtils.isEmpty(requestMessage)) {
                    noticeViewHolder.tvContactMsg.setText(requestMessage);
                } else {
                    noticeViewHolder.tvContactMsg.setText(R.string.add_friend_with_me);
                }
                break;
            case FRIEND://已经同意并是好友了
                tvContactStatus.setText(context.getString(R.string.new_friend_status_al));
                tvContactStatus.setTextColor(context.getResources().getColor(R.color.gray_aaaaaa));
                tvContactStatus.setBackgroundResource(0);
                tvContactStatus.setClickable(false);
                //设置通知内容
                if (!StringUtils.isEmpty(requestMessage)) {
                    noticeViewHolder.tvContactMsg.setText(requestMessage);
                } else {
                    noticeViewHolder.tvContactMsg.setText(R.string.add_friend_success);
                }
                break;
            // Covers NOT_FRIEND and any status not handled above. The button opens
            // FriendSendRequestActivity for this friend id, and the message is shown as given,
            // with no fallback text.
            default:
                tvContactStatus.setText(context.getString(R.string.new_friend_status_add));
                tvContactStatus.setTextColor(context.getResources().getColorStateList(R.color.selector_text_blue));
                tvContactStatus.setBackgroundResource(R.drawable.selector_contact_blue_text_click_bg);
                tvContactStatus.setClickable(true);
                tvContactStatus.setOnClickListener(v -> {
                    FriendSendRequestActivity.create(context, notice.getFriendId(), false);
                });
                noticeViewHolder.tvContactMsg.setText(requestMessage);
                break;
        }

        // The request is stored as the row's tag. onClick reads it back as the item it reports,
        // and the contact callback below compares against it to tell whether the holder has since
        // been rebound.
        noticeViewHolder.llRootView.setTag(notice);
        Contact contact = ContactManager.getInstance().getContact(notice.getFriendId());
        if (contact != null) {
            //头像
            ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), noticeViewHolder.ivContactHead);
            //名字
            noticeViewHolder.tvContactName.setText(contact.getDisplayName());
            UIUtil.setContactTypeIcon(contact, noticeViewHolder.tvContactName);
            UIUtil.setSdyAuthTag(contact, noticeViewHolder.tvAdyLevel);
        } else {
            // With no local contact, an avatar URL from ServerConfig for this friend id is shown
            // at once, and the contact is then fetched.
            ImageLoadApi.setSingleAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(notice.getFriendId(), 0l), noticeViewHolder.ivContactHead);
            ContactManager.getInstance().getContact(notice.getFriendId(), new HttpCallBack<Contact>() {
                @Override
                public void success(Contact contact) {
                    // The holder may have been recycled for another request before the reply
                    // arrives. This identity check against the tag drops replies that no longer
                    // match.
                    if (noticeViewHolder.llRootView.getTag() != notice) {
                        return;
                    }
                    noticeViewHolder.tvContactName.setText(contact.getDisplayName());
                    ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), noticeViewHolder.ivContactHead);
                    UIUtil.setContactTypeIcon(contact, noticeViewHolder.tvContactName);
                    UIUtil.setSdyAuthTag(contact, noticeViewHolder.tvAdyLevel);
                }

                @Override
                public void error(HttpError error) {
                    if (noticeViewHolder.llRootView.getTag() != notice) {
                        return;
                    }
                    // On failure the name and level text are cleared rather than left showing a
                    // previous row's values.
                    noticeViewHolder.tvContactName.setText("");
                    noticeViewHolder.tvAdyLevel.setText("");
                }
            });

        }
        // Returning false reports the long press as not consumed.
        noticeViewHolder.llRootView.setOnLongClickListener(v -> {
            mListener.onLongClick(notice);
            return false;
        });
        // The adapter itself handles the click; onClick forwards the tag set above.
        noticeViewHolder.llRootView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (data == null) ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {
        // For request rows, the tag is the NoticeFriendRequest set while binding.
        listener.onItemClick(v, v.getTag());
    }

    public void setOnLongClickListener(onLongClickListener listener) {
        this.mListener = listener;
    }

    //用来设置 长按操作的方法
    public interface onLongClickListener {
        /**
         * item is the NoticeFriendRequest of the pressed row.
         */
        void onLongClick(Object item);
    }

    /**
     * Call when the owning screen is destroyed. It dismisses the accept dialog if one was ever
     * created.
     */
    public void onDestroy(){
        if (addLoadingDialog != null) {
            addLoadingDialog.dismiss();
        }
    }

    /**
     * Request row. Its fields are filled by ButterKnife.bind in the constructor, so they can be
     * used only after construction.
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.rl_click)
        RelativeLayout llRootView;
        @BindView(R.id.iv_contact_head)
        ImageView ivContactHead;
        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        @BindView(R.id.tv_contact_msg)
        TextView tvContactMsg;
        @BindView(R.id.tv_contact_status)
        TextView tvContactStatus;
        @BindView(R.id.tv_catalog)
        TextView tvCatalog;
        @BindView(R.id.tv_sdy_level)
        TextView tvAdyLevel;

        /**
         * One callback per holder, reused for every accept on that holder. On success it reads the
         * request from itemView's tag, switches the button to the gray "added" style and saves
         * FRIEND through NoticeManager. On failure it dismisses the dialog and shows a toast: the
         * error's own text for NetError, or a generic add-error string otherwise.
         */
        private HttpCallBack<Boolean> accectFriendCallBack = new HttpCallBack<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                Object tag = itemView.getTag();
                // Only a NoticeFriendRequest tag leads to an update. With any other tag this
                // success path changes nothing, not even the dialog.
                if (tag != null && tag instanceof NoticeFriendRequest) {
                    if (addLoadingDialog != null) {
                        addLoadingDialog.dismiss();
                    }
                    NoticeFriendRequest notice = (NoticeFriendRequest) tag;
                    tvContactStatus.setText(context.getString(R.string.new_friend_status_al));
                    tvContactStatus.setTextColor(context.getResources().getColor(R.color.gray_aaaaaa));
                    tvContactStatus.setBackgroundResource(0);
                    tvContactStatus.setClickable(false);
                    notice.setStatus(FriendStatus.FRIEND);
                    NoticeManager.getInstance().add(notice);
                }
            }

            @Override
            public void error(HttpError error) {
                if (addLoadingDialog != null) {
                    addLoadingDialog.dismiss();
                }
                if(error == HttpError.NetError){
                    AppToast.toastMsg(error.getErrorInfo());
                }else {
                    AppToast.toastMsg(context.getString(R.string.new_friend_add_error));
                }
            }
        };

        private NoticeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Both views are made visible once here; setNoticeInfo makes them visible again on
            // every bind.
            tvContactMsg.setVisibility(View.VISIBLE);
            tvContactStatus.setVisibility(View.VISIBLE);
            // Applies Theme styling to the name, message and avatar. It runs only when the holder
            // is created, not on each bind.
            translate();
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvContactName);
            Theme.translateTextView(tvContactMsg);
            Theme.translateView(ivContactHead);
        }
    }

    /**
     * Header row holding the search bar, the add-friend entry and the optional invite entry.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.iv_add_friend)
        ImageView ivAddFriend;
        @BindView(R.id.tv_add_friend)
        TextView tvAddFriend;
        @BindView(R.id.iv_invite_weixin_friend)
        ImageView ivInviteWeixinFriend;
        @BindView(R.id.tv_invite_weixin_friend)
        TextView tvInviteWeixinFriend;
        @BindView(R.id.tv_search_hint)
        TextView tvSearchHint;
        @BindView(R.id.iv_search_icon)
        ImageView ivSearchIcon;
        @BindView(R.id.ll_invite_weixin_friend)
        LinearLayout llInviteWeixinFriend;
        @BindView(R.id.view_invite_weixin_friend_line)
        View viewInviteWeixinFriendLine;


        private HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            translate();
            // The search hint is chosen once, at creation, from
            // CustomPackDataManager.isClAccountSupport.
            boolean isClAccountSupport = CustomPackDataManager.getInstance().isClAccountSupport();
            if (isClAccountSupport) {
                tvSearchHint.setText(R.string.add_friend_public_phone_or_email);
            } else {
                tvSearchHint.setText(R.string.add_friend_phone_or_email);
            }
        }


        /**
         * Each listed id maps to one click code from the constants above, which is passed to the
         * shared listener.
         */
        @OnClick({R.id.layout_linear_search, R.id.ll_add_friend, R.id.ll_invite_weixin_friend})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_linear_search:
                    listener.onItemClick(view, SEARCH_ITEM_CLICK);
                    break;
                case R.id.ll_add_friend:
                    listener.onItemClick(view, ADD_FRIEND_ITEM_CLICK);
                    break;
                case R.id.ll_invite_weixin_friend:
                    listener.onItemClick(view,INVITE_WEIXIN_ITEM_CLICK);
                    break;
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvAddFriend);
            Theme.translateTextView(tvInviteWeixinFriend);
            Theme.translateTextView(tvSearchHint);
            Theme.translateView(ivAddFriend);
            Theme.translateView(ivInviteWeixinFriend);
            Theme.translateView(ivSearchIcon);
        }
    }
}
