/*
 * Shows one message search hit: either a single matching message with its time and highlighted
 * text, or a conversation with a count of matches. initData resets the row through the base class,
 * writes the message line, applies the selection state for the conversation id and sets the time.
 * It then fills the avatar and name from the sender, the group, the channel or the one-to-one
 * contact, each looked up through its manager. isShowSender switches both the name source and the
 * group member prefix.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.SearchMessage;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.utils.UIUtil;

public class SearchMessageViewHolder extends SearchItemBaseViewHolder {

    /**
     * When true the row names the sender rather than the conversation, and the group member name
     * prefix is left out.
     */
    private boolean isShowSender;

    public SearchMessageViewHolder(View paramView, boolean isPrivate) {
        super(paramView, isPrivate);
    }

    @Override
    public void initData(Object obj) {
        super.initData(obj);
        if (!(obj instanceof SearchMessage)) {
            return;
        }
        SearchMessage message = (SearchMessage) obj;
        initSearch(message);
        initSelect(message.getConversationId());
        initDate(message);
        if (isShowSender) {
            Contact contact = ContactManager.getInstance().getContact(message.getSenderId());
            // An unknown contact or group returns early, leaving avatar and name as they were.
            if (contact == null) {
                return;
            }
            initAvatarAndName(contact);
        } else if (message.getConversationType() == ConversationType.GROUP) {
            Group group = GroupManager.getInstance().getGroup(message.getConversationId());
            if (group == null) {
                return;
            }
            initGroupAvatarAndName(group);
        } else if (message.getConversationType() == ConversationType.CHANNEL) {
            initChannelAvatarAndName(message.getConversationId());
        } else {
            Contact contact = ContactManager.getInstance().getContact(message.getConversationId());
            if (contact == null) {
                return;
            }
            initAvatarAndName(contact);
        }
    }

    private void initDate(SearchMessage message) {
        // Rows standing for several matches carry no single time, so it is hidden; otherwise the
        // timestamp is formatted against the current time from TimeManager.
        if (message.getSearchCount() > 1) {
            tvContactTime.setVisibility(View.GONE);
        } else {
            tvContactTime.setVisibility(View.VISIBLE);
            tvContactTime.setText(DateUtils.getMessageListTime(message.getTimestamp(), TimeManager.getInstance().getCurrentTimestamp()));
        }
    }

    private void initChannelAvatarAndName(int conversationId) {
        ImageLoadApi.setSingleAvatarImage(ChannelManager.getInstance().getChannelConversationAvatar(conversationId),ivContactHead);
        if (ChannelManager.getInstance().isWecomChannel(conversationId)){
            // For channels the manager flags, the avatar also gets setShowSdy with fixed
            // arguments.
            ivContactHead.setShowSdy(true, 0, true);
        }
        String channelConversationName = ChannelManager.getInstance().getChannelConversationName(conversationId);
        tvContactName.setText(channelConversationName);
    }

    private void initGroupAvatarAndName(Group group) {
        ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(),ivContactHead);
        tvContactName.setText(group.getGroupName());
        UIUtil.setGroupTypeIcon(group,tvContactName);
    }

    private void initAvatarAndName(Contact contact) {
        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(),ivContactHead);
        tvContactName.setText(contact.getDisplayName());
        if (contact.isExternal()) {
            Drawable drawable = tvContactName.getResources().getDrawable(R.drawable.common_icon_external_normal);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first; without that the icon would have empty bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvContactName.setCompoundDrawablePadding((int) ResourceUtils.getDimension(R.dimen.normal_4));
            tvContactName.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvContactName.setCompoundDrawables(null, null, null, null);
        }
    }

    private void initSearch(SearchMessage message){
        if (message.getSearchCount() > 1) {
            // For several matches the line is only the count, for example 3 filled into
            // search_message_correlation_count.
            tvContactMsg.setText(StringUtils.format(R.string.search_message_correlation_count,message.getSearchCount()));
            tvContactMsg.setVisibility(View.VISIBLE);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // 显示群成员的昵称
            if (!isShowSender) {
                if (message.getConversationType() == ConversationType.GROUP) {
                    String groupMemberName = GroupManager.getInstance().getGroupMemberName(message.getConversationId(), message.getSenderId());
                    if (!StringUtils.isEmpty(groupMemberName)) {
                        ssb.append(groupMemberName);
                        ssb.append(": ");
                    }
                }
            }
            // 包含搜索字段的高亮显示
            int startLength = ssb.length();
            ssb.append(message.getShowContent());
            // The match is searched in the content alone and then shifted by the prefix length.
            // Example: prefix "Ann: " (5 chars), content "see you at noon", key "you": indexOf
            // gives 4, so the span covers 9 to 12. Only the first case-sensitive occurrence is
            // coloured; searchKey must be set before binding because indexOf throws on null, and
            // an empty key gives a zero-length span.
            int indexOf = message.getShowContent().indexOf(searchKey);
            if (indexOf >= 0) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppUtils.getApp().getResources().getColor(R.color.blue));
                ssb.setSpan(foregroundColorSpan, startLength + indexOf, startLength + indexOf + searchKey.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tvContactMsg.setText(ssb);
            tvContactMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be set before initData, since it decides both the prefix and the avatar source.
     */
    public void setShowSender(boolean isShowSender) {
        this.isShowSender = isShowSender;
    }
}
