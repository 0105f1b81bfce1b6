/*
 * Drives the grid of participants in an active group call, with one item per user showing avatar,
 * name, wait animation, signal icon and, for joined video users, a live video render. The user
 * list is sorted in place with the local user first and the initiator last. The adapter registers
 * with EventBus on construction, so destroy must be called to unregister it. Each bound holder is
 * tracked in viewHolders, and event callbacks use that set to refresh single items without a full
 * rebind. Every state update goes through initStateInfo, which ends with initSignalInfo.
 */
package im.huoban.ui.avchat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.event.AVChatEvent;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVChatUser;
import im.huoban.hbclient.model.normal.AVGroupChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.listener.OnItemClickListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群通话页面adapter
 */

public class AVGroupChatRoomAdapter extends RecyclerView.Adapter<AVGroupChatRoomAdapter.AVGroupChatViewHolder> {

    /**
     * Ordered from best to worst; initSignalInfo clamps the signal level into indices 0 to 4.
     */
    public static final int[] SIGNAL_ICONS = {
            R.drawable.signal_icon_good,
            R.drawable.signal_icon_bad_3,
            R.drawable.signal_icon_bad_2,
            R.drawable.signal_icon_bad_1,
            R.drawable.signal_icon_bad,
    };

    private LayoutInflater mInflater;
    private List<AVChatUser> mChatUsers;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Before adding a holder, onBindViewHolder removes any tracked holder that already shows the
     * same user, so lookups by user id find the most recently bound holder.
     */
    private Set<AVGroupChatViewHolder> viewHolders = new HashSet<>();
    /**
     * Uptime at construction; video render setup waits until 100 ms have passed since this moment.
     */
    private long mCreateTimestamp = SystemClock.uptimeMillis();
    private int mGroupId;

    private static final int VIDEORENDER_DELAY_TIMESTAMP = 100;

    public AVGroupChatRoomAdapter(Context context, List<AVChatUser> chatUserList, int groupId) {
        mChatUsers = chatUserList;
        mGroupId = groupId;
        mInflater = LayoutInflater.from(context);
        Collections.sort(mChatUsers, new AVChatUserCompare());
        // The registration keeps this adapter receiving events until destroy unregisters it.
        EventBus.getDefault().register(this);
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverMessage(AVChatEvent event) {
        // EVENT_GROUP_CHAT_TYPE_CHANGE carries one AVChatUser. Only the holder whose item id equals that user id is
        // refreshed.
        if (event.match(AVChatEvent.EVENT_GROUP_CHAT_TYPE_CHANGE)) {
            AVChatUser user = ((AVChatUser) event.getObject());
            if (user == null)
                return;
            for (AVGroupChatViewHolder holder : viewHolders) {
                if (holder.getItemId() != user.getUserId()) {
                    continue;
                }
                initStateInfo(holder, user);
                break;
            }
        } else if (event.match(AVChatEvent.EVENT_GROUP_CHAT_SIGNAL_CHANGE)) {
            // EVENT_GROUP_CHAT_SIGNAL_CHANGE refreshes every tracked holder's signal icon from the user that
            // initSignalInfo stored in the icon's tag.
            for (AVGroupChatViewHolder holder : viewHolders) {
                initSignalInfo(holder, (AVChatUser) holder.mIvContactState.getTag());
            }
        }
    }

    /**
     * 通知监听内部显示视图
     *
     * @param isHide 是否隐藏
     */
    public void notifyVideoChanged(boolean isHide) {
        // When hiding, the renders on visible previews are torn down. The isHide flag then lets
        // onBindViewHolder skip rework for items whose type and state did not change. Showing
        // again only clears the flag, so renders return on the next rebind or type-change event.
        for (AVGroupChatViewHolder holder : viewHolders) {
            if (isHide && holder.mLayoutVideoPreview.getVisibility() == View.VISIBLE)
                AVChatManager.getInstance().unSetupVideoRender(holder.mLayoutVideoPreview);
            holder.isHide = isHide;
        }
    }

    /**
     * Looks the user up in the current group call and re-posts EVENT_GROUP_CHAT_TYPE_CHANGE. Does nothing if the
     * current call is not a group call or the user is no longer in it.
     */
    private void notifyVideoChanged(int uid) {
        AVChatData avChatData = AVChatManager.getInstance().getCurrAVChatData();
        if (avChatData == null || !(avChatData instanceof AVGroupChatData))
            return;
        AVChatUser user = ((AVGroupChatData) avChatData).findChatUser(uid);
        if (user != null) EventBus.getDefault().post(new AVChatEvent(AVChatEvent.EVENT_GROUP_CHAT_TYPE_CHANGE, user));
    }

    @Override
    public AVGroupChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View itemView = mInflater.inflate(R.layout.item_av_group_chat_room, parent, false);
        return new AVGroupChatViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AVGroupChatViewHolder holder, int position) {
        AVChatUser data = mChatUsers.get(position);

        //add view holder list
        for (Iterator<AVGroupChatViewHolder> iterator = viewHolders.iterator(); iterator.hasNext(); ) {
            AVGroupChatViewHolder viewHolder = iterator.next();
            if (viewHolder.userId == data.getUserId())
                iterator.remove();
        }
        viewHolders.add(holder);

        // There are three cases. A holder newly showing this user gets full contact and state
        // setup. A hidden holder whose user's type and state are unchanged only restarts the wait
        // animation if the user is waiting. Any other rebind stores the new type and state and
        // reapplies them. For example, a user who switches from audio to video while shown has a
        // changed callType, so the third branch renders video.
        if (data.getUserId() != holder.userId) {
            holder.userId = data.getUserId();
            holder.callType = data.getCallType();
            holder.callState = data.getCallState();
            initContactInfo(holder, holder.userId);
            initStateInfo(holder, data);
        } else if (holder.isHide && holder.callType == data.getCallType() && holder.callState == data.getCallState()) {
            if (holder.callState == CallState.WAITING)
                holder.startAlphaAnimation();
        } else {
            holder.callType = data.getCallType();
            holder.callState = data.getCallState();
            initStateInfo(holder, data);
        }
    }

    private void initSignalInfo(final AVGroupChatViewHolder viewHolder, final AVChatUser avChatUser) {
        viewHolder.mIvContactState.setTag(avChatUser);
        if (avChatUser.getCallState() == CallState.WAITING) {
            // While the user is waiting the icon is hidden, but the tag above is still set, so
            // later signal events can re-check it.
            viewHolder.mIvContactState.setVisibility(View.GONE);
        } else {
            viewHolder.mIvContactState.setVisibility(View.VISIBLE);
            int signalLevel = AVChatManager.getInstance().getUserSignal(avChatUser.getUserId());
            // Negative levels fall back to index 0 and levels above 4 are capped at 4. For
            // example, 7 gives signal_icon_bad, 2 gives signal_icon_bad_2, and -1 gives
            // signal_icon_good.
            int iconIndex = 0;
            if (signalLevel >= 0)
                iconIndex = signalLevel > SIGNAL_ICONS.length - 1 ? SIGNAL_ICONS.length - 1 : signalLevel;
            viewHolder.mIvContactState.setImageResource(SIGNAL_ICONS[iconIndex]);
        }
    }

    /**
     * 初始显示状态信息
     *
     * @param viewHolder  holder
     * @param avChatUser user
     */
    private void initStateInfo(final AVGroupChatViewHolder viewHolder, final AVChatUser avChatUser) {
        // There are three display states. A waiting user gets the animated placeholder under a
        // full shade. A video user for whom isNrtcUserJoin is true gets the video preview. Any
        // other user gets the plain avatar with a name strip. The first and last states both unset
        // any video render on the preview.
        if (avChatUser.getCallState() == CallState.WAITING) {
            viewHolder.startAlphaAnimation();
            viewHolder.mLayoutVideoPreview.setVisibility(View.GONE);
            // Unsetting drops any render left from an earlier video state of this holder.
            AVChatManager.getInstance().unSetupVideoRender(viewHolder.mLayoutVideoPreview);
            viewHolder.mIvWaitLoading.setVisibility(View.VISIBLE);

            // 等待中，遮罩铺满整个条目
            viewHolder.mIvNameShade.setImageResource(R.color.black_alpha_80);
            // The shade covers the whole item.
            viewHolder.mIvNameShade.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHolder.mTvContactName.setTextColor(ResourceUtils.getColor(R.color.white_alpha_80));
        } else if (avChatUser.getCallType() == CallType.VIDEO && AVChatManager.getInstance().isNrtcUserJoin(avChatUser.getUserId())) {
            viewHolder.stopAlphaAnimation();
            viewHolder.mIvWaitLoading.setVisibility(View.GONE);

            // 取消覆盖全屏的背景色
            viewHolder.mIvNameShade.setImageResource(R.drawable.video_mask_end);
            // The shade shrinks back to the name strip.
            viewHolder.mIvNameShade.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.mTvContactName.setTextColor(ResourceUtils.getColor(R.color.white));

            // 尝试显示视频渲染层
            if (SystemClock.uptimeMillis() - mCreateTimestamp > VIDEORENDER_DELAY_TIMESTAMP) {
                // The tag makes the preview clickable, because onClick forwards only when a tag is
                // present.
                viewHolder.mLayoutVideoPreview.setTag(avChatUser);
                // The preview is visible only if isUserRendered reports true for this user; render
                // setup runs either way.
                viewHolder.mLayoutVideoPreview.setVisibility(AVChatManager.getInstance().isUserRendered(avChatUser.getUserId()) ? View.VISIBLE : View.GONE);
                AVChatManager.getInstance().setupVideoRender(viewHolder.mLayoutVideoPreview, avChatUser.getUserId());
            } else {
                viewHolder.mLayoutVideoPreview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the user id is passed, so current call data decides the refresh,
                        // and a user who has left is skipped.
                        notifyVideoChanged(avChatUser.getUserId());
                    }
                }, VIDEORENDER_DELAY_TIMESTAMP);
            }
        } else {
            viewHolder.stopAlphaAnimation();
            viewHolder.mLayoutVideoPreview.setVisibility(View.GONE);
            AVChatManager.getInstance().unSetupVideoRender(viewHolder.mLayoutVideoPreview);
            viewHolder.mIvWaitLoading.setVisibility(View.GONE);

            viewHolder.mIvNameShade.setImageResource(R.drawable.video_mask_end);
            viewHolder.mIvNameShade.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.mTvContactName.setTextColor(ResourceUtils.getColor(R.color.white));
        }
        // Runs on every state change, which also keeps the icon's tag current for EVENT_GROUP_CHAT_SIGNAL_CHANGE.
        initSignalInfo(viewHolder, avChatUser);
    }

    private void initContactInfo(AVGroupChatViewHolder viewHolder, int contactAccountId) {
        Contact contact = ContactManager.getInstance().getContact(contactAccountId);
        if (contact != null) {
            ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), viewHolder.mIvContactHead);
        } else {
            ImageLoadApi.setSingleAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(contactAccountId, 0L), viewHolder.mIvContactHead);
        }
        // The name comes from group membership for mGroupId, not from the contact record.
        viewHolder.mTvContactName.setText(GroupManager.getInstance().getGroupMemberName(mGroupId, contactAccountId));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mChatUsers == null ? 0 : mChatUsers.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the user id. EVENT_GROUP_CHAT_TYPE_CHANGE matching compares against it.
        return mChatUsers.get(position).getUserId();
    }

    public void setChatUsers(List<AVChatUser> chatUsers) {
        // Sorts the passed list in place but does not notify, so items update only when a notify
        // call follows.
        mChatUsers = chatUsers;
        Collections.sort(mChatUsers, new AVChatUserCompare());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class AVGroupChatViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_contact_head)
        ImageView mIvContactHead;
        @BindView(R.id.tv_contact_name)
        TextView mTvContactName;
        @BindView(R.id.iv_wait_loading)
        ImageView mIvWaitLoading;
        @BindView(R.id.layout_video_preview)
        ViewGroup mLayoutVideoPreview;
        @BindView(R.id.iv_name_shade)
        ImageView mIvNameShade;
        @BindView(R.id.iv_contact_state)
        ImageView mIvContactState;

        /**
         * The last user, type and state applied to this holder; onBindViewHolder compares against
         * them to decide how much to redraw. userId starts at 0 for a fresh holder.
         */
        private int userId;
        private CallType callType;
        private CallState callState;
        /**
         * Set by notifyVideoChanged(boolean).
         */
        private boolean isHide;

        AVGroupChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.layout_video_preview)
        public void onClick(View view) {
            // The tag is the user stored when video rendering was applied, so clicks before that
            // are ignored.
            if (view.getTag() != null && mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(view, view.getTag());
        }

        private void startAlphaAnimation() {
            // mIvWaitLoading's drawable must be an AnimationDrawable or this cast fails. The
            // running check keeps repeated binds from restarting the animation.
            AnimationDrawable animationDrawable = (AnimationDrawable) mIvWaitLoading.getDrawable();
            if (!animationDrawable.isRunning())
                animationDrawable.start();
        }

        private void stopAlphaAnimation() {
            AnimationDrawable animationDrawable = (AnimationDrawable) mIvWaitLoading.getDrawable();
            if (animationDrawable.isRunning())
                animationDrawable.stop();
        }
    }

    private class AVChatUserCompare implements Comparator<AVChatUser> {

        @Override
        public int compare(AVChatUser o1, AVChatUser o2) {
            if (o1.getUserId() == o2.getUserId())
                return 0;
            // The local user comes first, the initiator last, and the rest newest invite first.
            // For example, invites at 100 and 200 put 200 before 100.
            return Account.getInstance().isMe(o1.getUserId()) ? -1
                    : Account.getInstance().isMe(o2.getUserId()) ? 1
                    : o1.isInitiator() ? 1
                    : o2.isInitiator() ? -1
                    : Long.compare(o2.getInviteTimestamp(), o1.getInviteTimestamp());
        }
    }
}
