/*
 * Binds a channel conversation into a search-result row: an avatar, the name with the matched part
 * highlighted, and no checkbox, arrow or message line. The avatar URL and the display name come
 * from ChannelManager, looked up by conversation id, not from fields of the Conversation.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.utils.SpannableUtils;

public class SearchChannelViewHolder extends SearchItemBaseViewHolder {

    public SearchChannelViewHolder(View itemView, boolean isPrivate) {
        super(itemView, isPrivate);
    }

    @Override
    public void initData(Object obj) {
        super.initData(obj);
        if (!(obj instanceof Conversation)) {
            return;
        }
        Conversation channel = (Conversation) obj;
        initAvatar(channel);
        initSearch(channel);
        // Channel rows never offer selection, navigation or a detail line, so all three are hidden
        // on every bind.
        cbContactCheck.setVisibility(View.GONE);
        ivContactRight.setVisibility(View.GONE);
        tvContactMsg.setVisibility(View.GONE);
    }

    private void initAvatar(Conversation channel) {
        int conversationId = channel.getConversationId();
        String avatarUrl = ChannelManager.getInstance().getChannelConversationAvatar(conversationId);
        ImageLoadApi.setSingleAvatarImage(avatarUrl, ivContactHead);
        // Only channels that the manager reports as Wecom turn on the avatar's setShowSdy flag;
        // other avatars are left as loaded.
        if (ChannelManager.getInstance().isWecomChannel(conversationId)) {
            ivContactHead.setShowSdy(true, 0, true);
        }
    }

    /**
     * 初始化搜索结果
     */
    private void initSearch(Conversation channel) {
        SpannableStringBuilder nameStr = null;
        // Upper-cased copy of the key, used only for matching against the pinyin caches.
        String searchLowerStr = searchKey.toUpperCase();
        String channelName = ChannelManager.getInstance().getChannelConversationName(channel.getConversationId());
        // The direct match is case-sensitive. If it fails, full pinyin is tried before initials,
        // and each null result falls through to the next step. The last step shows the plain name
        // with no highlight.
        if (channelName.contains(searchKey)) {
            nameStr = SpannableUtils.setStringColorWidthFirst(channelName, searchKey, R.color.blue);
        }
        if (nameStr == null) {
            nameStr = initSearchSpanString(channel.getChannelNamePinyinFullCache(), searchLowerStr, channelName);
        }
        if (nameStr == null) {
            nameStr = initSearchSpanString(channel.getChannelNamePinyinInitialCache(), searchLowerStr, channelName);
        }
        if (nameStr == null) {
            nameStr = new SpannableStringBuilder(channelName);
        }
        tvContactName.setText(nameStr);
    }

}
