/*
 * Shows favorited messages in a RecyclerView whose backing list mixes FavoriteMessage rows with
 * Integer entries that are drawn as a loading row. getItemViewType maps each entry to a type
 * constant from its message body class, and onCreateViewHolder inflates the layout and holder that
 * match that constant. onBindViewHolder gives the holder the shared click handlers, the voice-play
 * ids and either the search key or the multi-choice list, then hands it the message. The setters
 * only store listeners and state on the adapter, so a holder picks them up the next time it is
 * bound.
 */
package im.huoban.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.model.message.FavoriteMessage;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.me.adapter.viewholder.CollectBaseViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectChatPackageViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectEmotionViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectFileViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectHbOfficeViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectLinkViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectLoadMoreViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectLocationViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectMusicViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectPictureViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectRobotMarkdownViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectTextViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectVideoViewHolder;

import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these values and onCreateViewHolder branches on them, so each
     * constant that getItemViewType can return needs a matching branch in onCreateViewHolder.
     */
    private static final int COLLECT_TYPE_TEXT = 0;
    private static final int COLLECT_TYPE_IMAGE = 1;
    private static final int COLLECT_TYPE_EMOTION = 2;
    private static final int COLLECT_TYPE_LINK = 3;
    private static final int COLLECT_TYPE_LOCATION = 5;
    private static final int COLLECT_TYPE_MUSIC = 6;
    private static final int COLLECT_TYPE_FILE = 7;
    private static final int COLLECT_TYPE_VIDEO = 8;
    private static final int COLLECT_TYPE_CHAT_PACKAGE = 9;
    private static final int COLLECT_TYPE_MARKDOWN = 10;
    private static final int COLLECT_TYPE_HB_OFFICE = 11;
    /**
     * Returned for any Integer entry in mMessages, whatever its value; those rows inflate the
     * loading layout and are never bound.
     */
    private static final int COLLECT_TYPE_REFRESH = 100;
 
    private final LayoutInflater mInflater;
    /**
     * Picks the bind mode: when empty, holders get long-click and multi-choice; otherwise they get
     * this key instead.
     */
    private String mSearchKey;
    /**
     * Held by reference, not copied, so entries the caller adds or removes are what getItemCount
     * and the position lookups see. Any object that is neither a FavoriteMessage nor an Integer is
     * typed as text but is never bound.
     */
    private List<Object> mMessages;
    /**
     * Passed to each holder at bind time, so replacing it through setPlayVoiceMessageIds reaches a
     * holder only when that holder is bound again.
     */
    private List<String> playVoiceMessageIds;
    private View.OnClickListener mItemClick;
    /**
     * Handed to holders only while the search key is empty.
     */
    private List<FavoriteMessage> mMultiChoiceMessage;
    private View.OnLongClickListener mItemLongClick;

    public CollectAdapter(Context context, List<Object> messages,String searchKey) {
        this.mMessages = messages;
        mInflater = LayoutInflater.from(context);
        mSearchKey = searchKey;
    }

    public void setPlayVoiceMessageIds(List<String> ids){
        playVoiceMessageIds = ids;
    }

    /**
     * An Integer gives the loading type, and a FavoriteMessage is typed by its message body class.
     * Every other case falls back to the text type: an object that is not a favorite, a favorite
     * with no message, or a body class not listed. For example, a favorite whose body is a
     * VideoBody returns 8, which onCreateViewHolder turns into the video layout and holder.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = mMessages.get(position);
        if(object instanceof Integer){
            return COLLECT_TYPE_REFRESH;
        }

        if (!(object instanceof FavoriteMessage))
            return COLLECT_TYPE_TEXT;
        FavoriteMessage message = (FavoriteMessage) object;
        if (message.getMessage() == null)
            return COLLECT_TYPE_TEXT;
        // The instanceof chain is checked top to bottom and the first match wins, so moving a
        // branch changes the result for any body that matches more than one class.
        MessageBody body = message.getMessage().getMessageBody();
        if (body instanceof TextBody || body instanceof RemindMessageBody || body instanceof TaskBody) {
            return COLLECT_TYPE_TEXT;
        } else if (body instanceof ImageBody) {
            return COLLECT_TYPE_IMAGE;
        } else if (body instanceof EmotionBody) {//表情
            return COLLECT_TYPE_EMOTION;
        } else if (body instanceof ShareUrlBody || body instanceof UrlWithButtonBody) {
            return COLLECT_TYPE_LINK;
        } else if (body instanceof LocationBody) {
            return COLLECT_TYPE_LOCATION;
        } else if (body instanceof MusicBody) {
            return COLLECT_TYPE_MUSIC;
        } else if (body instanceof VideoBody) {
            return COLLECT_TYPE_VIDEO;
        } else if (body instanceof CombinedMessageBody) {
            return COLLECT_TYPE_CHAT_PACKAGE;
        } else if (body instanceof MarkdownBody) {
            return COLLECT_TYPE_MARKDOWN;
        } else if (body instanceof FileBody) {
            return COLLECT_TYPE_FILE;
        } else if (body instanceof HbOfficeBody) {
            return COLLECT_TYPE_HB_OFFICE;
        }
        return COLLECT_TYPE_TEXT;
    }

    /**
     * Each layout is inflated with parent as the root but not attached, so RecyclerView attaches
     * the view itself while the parent's layout params still apply. The loading row returns at
     * once with its own holder. Every other branch builds a CollectBaseViewHolder subclass, which
     * the cast in onBindViewHolder relies on.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CollectBaseViewHolder viewHolder = null;

        if (viewType== COLLECT_TYPE_REFRESH) {

            View view = mInflater.inflate(R.layout.adapter_chat_loading_item,parent,false);
            return new CollectLoadMoreViewHolder(view);

        }else if (viewType == COLLECT_TYPE_TEXT) {
            //文本
            View view = mInflater.inflate(R.layout.adapter_collect_text, parent, false);
            viewHolder = new CollectTextViewHolder(view);
        } else if (viewType == COLLECT_TYPE_IMAGE) {
            //图片
            View view = mInflater.inflate(R.layout.adapter_collect_picture, parent, false);
            viewHolder = new CollectPictureViewHolder(view);
        } else if (viewType == COLLECT_TYPE_EMOTION) {
            //表情
            View view = mInflater.inflate(R.layout.adapter_collect_emotion, parent, false);
            viewHolder = new CollectEmotionViewHolder(view);
        } else if (viewType == COLLECT_TYPE_LINK) {
            //链接
            View view = mInflater.inflate(R.layout.adapter_collect_link, parent, false);
            viewHolder = new CollectLinkViewHolder(view);
        } else if (viewType == COLLECT_TYPE_LOCATION) {
            //位置
            View view = mInflater.inflate(R.layout.adapter_collect_location, parent, false);
            viewHolder = new CollectLocationViewHolder(view);
        } else if (viewType == COLLECT_TYPE_MUSIC) {
            //音乐
            View view = mInflater.inflate(R.layout.adapter_collect_music, parent, false);
            viewHolder = new CollectMusicViewHolder(view);
        } else if (viewType == COLLECT_TYPE_FILE) {
            //文件
            View view = mInflater.inflate(R.layout.adapter_collect_file, parent, false);
            viewHolder = new CollectFileViewHolder(view);
        } else if (viewType == COLLECT_TYPE_VIDEO) {
            //视频
            View view = mInflater.inflate(R.layout.adapter_collect_video, parent, false);
            viewHolder = new CollectVideoViewHolder(view);
        } else if (viewType == COLLECT_TYPE_CHAT_PACKAGE) {
            //聊天包
            View view = mInflater.inflate(R.layout.adapter_collect_chat_package, parent, false);
            viewHolder = new CollectChatPackageViewHolder(view);
        } else if (viewType == COLLECT_TYPE_MARKDOWN) {
            //markdown
            View view = mInflater.inflate(R.layout.adapter_collect_robot_markdown, parent, false);
            viewHolder = new CollectRobotMarkdownViewHolder(view);
        } else if (viewType == COLLECT_TYPE_HB_OFFICE) {
            //伙伴办公
            View view = mInflater.inflate(R.layout.adapter_collect_hb_office, parent, false);
            viewHolder = new CollectHbOfficeViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Only FavoriteMessage entries get past the first check; loading rows and other objects return
     * early. As a result, the cast below only ever sees holders built by the message branches of
     * onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object object = mMessages.get(position);
        if (!(object instanceof FavoriteMessage)){
            return;
        }
        FavoriteMessage collectMessage = (FavoriteMessage) object;
        if (holder == null)
            return;

        CollectBaseViewHolder baseViewHolder = (CollectBaseViewHolder)holder;
        baseViewHolder.setPlayVoiceMessageIds(playVoiceMessageIds);
        baseViewHolder.setOnItemClick(mItemClick);
        // With no search key, the row gets long-click and the multi-choice list; with a key, it
        // gets only the key.
        if (StringUtils.isEmpty(mSearchKey)){
            baseViewHolder.setOnItemLongClick(mItemLongClick);
            baseViewHolder.setMultiChoiceMessage(mMultiChoiceMessage);
        }else{
            baseViewHolder.setSearchKey(mSearchKey);
        }
        baseViewHolder.setCollectMessage(collectMessage);

    }

    @Override
    public int getItemCount() {
        // Loading rows are counted along with messages.
        return mMessages.size();
    }

    /**
     * Only stored here; holders receive it on their next bind, and only while the search key is
     * empty.
     */
    public void setOnItemLongClick(View.OnLongClickListener itemLongClick) {
        mItemLongClick = itemLongClick;
    }

    public void setOnItemClick(View.OnClickListener onClickListener) {
        mItemClick = onClickListener;
    }

    public void setMultiChoiceMessage(List<FavoriteMessage> messageList) {
        mMultiChoiceMessage = messageList;
    }

    /**
     * Changes the bind mode only for rows bound afterwards; rows already on screen keep their old
     * setup until they are rebound.
     */
    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }
}
