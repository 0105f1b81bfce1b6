/*
 * Turns a caller-owned list of mixed entries into rows of a chat RecyclerView. Long entries become
 * time rows, Integer entries are used directly as view types for loading, pull-to-refresh,
 * new-message and private-header rows, and Message entries are mapped to a left or right layout by
 * body class and by whether the current user sent them. getItemViewType picks the type,
 * onCreateViewHolder builds the matching holder and gives it creation-time settings, and
 * onBindViewHolder casts the entry at the same position and pushes per-bind state. The setters
 * only update fields that later creations and binds read; the adapter itself never calls any
 * notify method.
 */
package im.huoban.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.AnswerBody;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.EvaluationBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.FormBody;
import im.huoban.hbclient.model.message.normal.FormDataBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.GroupCardBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.LiveCourseCardBody;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.PersonalCardBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.ServiceAccountVoteBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.message.normal.VoteBody;
import im.huoban.hbclient.model.message.system.AVSingleCallBaseBody;
import im.huoban.hbclient.model.message.system.SendGroupMemberGiftBody;
import im.huoban.hbclient.model.message.system.SendUserGiftBody;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.chat.adapter.chatviewholder.AVSingleChatViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.AnswerViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.ChatDelegate;
import im.huoban.ui.chat.adapter.chatviewholder.ChatPackageViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.ChatViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.EmotionViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.EvaluationViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.FileViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.FormViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.HuobanOfficeViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.LinkViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.LoadingViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.LocationViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.MarkdownViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.MusicViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.NewMessageViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.PersonalCardViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.PictureViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.PrivateHeaderTipViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.PullToRefreshViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.RemindViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.RichExtViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.RobotSingleBtnCardViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.SendGiftHolder;
import im.huoban.ui.chat.adapter.chatviewholder.SendRedpacketViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.TaskViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.TextViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.TimeViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.TipViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.TransferSendViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.VideoViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.VoiceViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.VoteNewViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.VoteViewHolder;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.widget.chat.VoteOptionView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The view-type integer is the only link between the three adapter callbacks, so each value
 * returned by getItemViewType must have a case in onCreateViewHolder whose holder class
 * onBindViewHolder can cast the entry for.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept only to be handed to the text holders at creation time.
     */
    private RecyclerView recyclerView;
    private static final String TAG = "ChatListAdapter";

    /**
     * Returned for entries that match no rule; onCreateViewHolder answers it with an empty
     * placeholder View, and onBindViewHolder leaves that placeholder alone because it matches none
     * of its branches.
     */
    private final static int CHAT_TYPE_NONE = -1;

    /**
     * The values only have to be distinct from each other and from the public constants, because
     * they are switch labels in onCreateViewHolder; left is not always the lower number of a pair.
     */
    private final static int CHAT_TYPE_TIME = 0;                         // 消息时间项
    private final static int CHAT_TYPE_TIP = 1;                          // 消息提示项
    private final static int CHAT_TYPE_TEXT_LEFT = 2;                    // 对方发送的文本消息
    private final static int CHAT_TYPE_TEXT_RIGHT = 3;                   // 自己发送的文本消息
    private final static int CHAT_TYPE_IMAGE_LEFT = 4;                   // 对方发送的图片消息
    private final static int CHAT_TYPE_IMAGE_RIGHT = 5;                  // 自己发送的图片消息
    private final static int CHAT_TYPE_VOICE_LEFT = 6;                   // 对方发送的音频消息
    private final static int CHAT_TYPE_VOICE_RIGHT = 7;                  // 自己发送的音频消息
    private final static int CHAT_TYPE_FILE_LEFT = 8;                    // 对方发送的文件消息
    private final static int CHAT_TYPE_FILE_RIGHT = 9;                   // 自己发送的文件消息
    private final static int CHAT_TYPE_EMOTION_LEFT = 10;                // 对方对本条消息的表情
    private final static int CHAT_TYPE_EMOTION_RIGHT = 11;               // 自己对本条消息的表情
    private final static int CHAT_TYPE_PERSONAL_CARD_LEFT = 12;          // 对方发送的个人名片（单人或群）消息
    private final static int CHAT_TYPE_PERSONAL_CARD_RIGHT = 13;         // 自己发送的个人名片（单人或群）消息
    private final static int CHAT_TYPE_SHARE_WEB_URL_LEFT = 14;          // 对方发送的分享链接消息
    private final static int CHAT_TYPE_SHARE_WEB_URL_RIGHT = 15;         // 自己发送的分享链接消息
    private final static int CHAT_TYPE_LOCATION_MESSAGE_LEFT = 20;       // 对方发送的位置信息
    private final static int CHAT_TYPE_LOCATION_MESSAGE_RIGHT = 21;      // 自己发送的位置信息

    /**
     * This pair is numbered in reverse order (left 25, right 24), as are the red packet pair
     * (33/32) and the transfer pair (right 40, left 41); the switch matches by value, so the order
     * does not matter.
     */
    private final static int CHAT_TYPE_CHAT_PACKAGE_MESSAGE_LEFT = 25;   // 对方发送的聊天记录
    private final static int CHAT_TYPE_CHAT_PACKAGE_MESSAGE_RIGHT = 24;  // 自己发送的聊天记录
    private final static int CHAT_TYPE_VIDEO_LEFT = 26;                  // 对方发送的视频消息
    private final static int CHAT_TYPE_VIDEO_RIGHT = 27;                 // 自己发送的视频消息
    private final static int CHAT_TYPE_MUSIC_LEFT = 28;                  // 对方发送的音乐消息
    private final static int CHAT_TYPE_MUSIC_RIGHT = 29;                 // 自己发送的音乐消息
    /**
     * Unlike most pairs, the side for call records comes from the body's isShowLeft flag, not from
     * whether the message is the user's own.
     */
    private final static int CHAT_TYPE_AV_SINGLE_LEFT = 30;             // 左音视频总ViewHolder

    private final static int CHAT_TYPE_AV_SINGLE_RIGHT = 31;            // 右音视频总ViewHolder

    /**
     * Shared by both coin red packets and gift red packets.
     */
    private final static int CHAT_TYPE_SEND_RED_PACKET_LEFT = 33;        // 收到的红包
    private final static int CHAT_TYPE_SEND_RED_PACKET_RIGHT = 32;       // 发出的红包
    private final static int CHAT_TYPE_ROBOT_SINGLE_BTN_CARD_LEFT = 34;  // (机器人的)消息ViewHolder
    private final static int CHAT_TYPE_ROBOT_SINGLE_BTN_CARD_RIGHT = 35; // 发出的机器人的消息ViewHolder

    private final static int CHAT_TYPE_MARKDOWN_LEFT = 36;               //Markdown消息类型
    private final static int CHAT_TYPE_MARKDOWN_RIGHT = 37;              //Markdown消息类型
    private final static int CHAT_TYPE_HUOBAN_OFFICE_LEFT = 38;          //伙伴云办公
    private final static int CHAT_TYPE_HUOBAN_OFFICE_RIGHT = 39;

    private final static int CHAT_TYPE_TRANSFER_SEND_RIGHT = 40;         // 发出的转账
    private final static int CHAT_TYPE_TRANSFER_SEND_LEFT = 41;          // 收到的转账
    private final static int CHAT_TYPE_REMIND_LEFT = 42;                 // 提醒消息
    private final static int CHAT_TYPE_REMIND_RIGHT = 43;                // 提醒消息
    private final static int CHAT_TYPE_VOTE_LEFT = 44;                   // 投票
    private final static int CHAT_TYPE_VOTE_RIGHT = 45;
    /**
     * Used for VoteBody messages whose sender id is non-zero and for every ServiceAccountVoteBody;
     * VoteBody with sender id 0 uses the older pair above.
     */
    private final static int CHAT_TYPE_VOTE_NEW_LEFT = 46;               // 新投票
    private final static int CHAT_TYPE_VOTE_NEW_RIGHT = 47;
    private final static int CHAT_TYPE_RICH_EXT_LEFT = 48;               // 富文本消息
    private final static int CHAT_TYPE_RICH_EXT_RIGHT = 49;

    private static final int CHAT_TYPE_TASK_LEFT = 50;                    // 任务消息
    private static final int CHAT_TYPE_TASK_RIGHT = 51;

    private final static int CHAT_TYPE_FORM_LEFT = 52;                    // 问卷
    private final static int CHAT_TYPE_FORM_RIGHT = 53;
    /**
     * Has no left or right variant; its layout is inflated on its own instead of being wrapped in
     * the shared sender/receiver frame.
     */
    private final static int CHAT_TYPE_SEND_GIFT = 54;                    // 赠送礼物消息
    private final static int CHAT_TYPE_EVALUATION_LEFT = 55;        //评价消息
    private final static int CHAT_TYPE_EVALUATION_RIGHT = 56;
    private final static int CHAT_TYPE_ANSWER_LEFT = 57;        //问答消息
    private final static int CHAT_TYPE_ANSWER_RIGHT = 58;

    /**
     * These public values are placed in the message list as Integer entries and come back
     * unchanged from getItemViewType; header and footer both get the same loading holder.
     */
    public final static int CHAT_TYPE_HEADER_REFRESH = 101;                 //下拉刷新item
    public final static int CHAT_TYPE_FOOTER_REFRESH = 102;             //上拉item
    public final static int CHAT_TYPE_PULL_TO_REFRESH = 103;             //下拉刷新item
    public final static int CHAT_TYPE_NEW_MESSAGE = 201;                //新消息
    public final static int CHAT_TYPE_PRIVATE_HEADER_TIP = 202;         //私聊提示

    /**
     * Holds Long, Integer and Message entries in display order; the constructor stores the
     * caller's reference, so the caller changes this list and must notify the adapter itself.
     */
    private List<Object> messages;
    private Context mContext;

    /**
     * Handed to tip, gift and message holders on every bind.
     */
    private ChatDelegate delegate;
    private LayoutInflater mInflater;
    /**
     * The same list reference is given to each ChatViewHolder when it is created, so additions and
     * removals made elsewhere are visible to every holder.
     */
    private List<Message> mMultiChoiceMessages;
    private ConversationType mConversationType;
    private int mConversationId;
    private boolean mShowUnread;
    private boolean mIsServerSearch;
    /**
     * One shared list given to every ChatViewHolder on each bind; it only grows through
     * addPlayVoiceMessageId.
     */
    private List<String> playVoiceMessageIds = new ArrayList<>();
    private boolean mIsMultiChoice;
    private boolean isShowUserDistance;
    /**
     * Created on first use by getButtonAdapter and then shared by every text, rich-ext and answer
     * holder.
     */
    private RichExtViewHolder.ButtonItemViewAdapter mButtonAdapter;

    private boolean isPrivate;
    /**
     * Stays -1 until setMarkMessageSeq is called; passed to holders only when they are created.
     */
    private long mMarkMessageSeq = -1;
    /**
     * Keyed by vote id, so the selection list for a vote outlives the holder that shows it and is
     * found again when the row is rebound or recycled.
     */
    private LongSparseArray<List<Integer>> selectOptionIds = new LongSparseArray<>();//投票已选项集合
    /**
     * One list shared by every VoteNewViewHolder; onViewRecycled asks a recycled vote holder to
     * clear its option views.
     */
    private List<VoteOptionView> voteOptionViews = new ArrayList<>();
    /**
     * Passed to holders only at creation; setTopMessageId changes it and posts an event.
     */
    private String mTopMessageId;
    /**
     * The initial empty set is replaced in the constructor by the caller's set, and that same set
     * is handed to every voice holder.
     */
    protected Set<String> mTranslationVoiceIds = new HashSet<>();//转换过文字的语音id

    /**
     * Points to the most recently created pull-to-refresh holder, or is null if none has been
     * created yet.
     */
    private PullToRefreshViewHolder pullToRefreshViewHolder;

    private boolean isMosaic;//是否马赛克
    /**
     * Set only in the constructor, and only for group conversations; it stays false otherwise.
     */
    private boolean isLive;//是否是直播场景

    /**
     * Handed to each ChatViewHolder on every bind, after its message data is set.
     */
    private int timeX;

    /**
     * Passed both at creation and on every bind, so a change reaches existing rows once they are
     * rebound.
     */
    private boolean isShowUserDistanceDetails;


    /**
     * Stores every argument by reference without copying, then reads the live flag once; later
     * changes to the group's live state are not picked up.
     */
    public ChatListAdapter(Context context, List<Object> messages,
                           List<Message> mMultiChoiceMessages,
                           ChatDelegate delegate,
                           ConversationType conversationType,
                           int conversationId,
                           boolean showUnread,
                           boolean isServerSearch,
                           RecyclerView recyclerView,
                           boolean isPrivate,
                           Set<String> translationVoiceIds) {

        this.isPrivate = isPrivate;
        this.mContext = context;
        this.messages = messages;
        this.mInflater = LayoutInflater.from(context);
        this.delegate = delegate;
        this.mMultiChoiceMessages = mMultiChoiceMessages;
        this.mConversationType = conversationType;
        this.mConversationId = conversationId;
        this.mShowUnread = showUnread;
        this.mIsServerSearch = isServerSearch;
        this.recyclerView = recyclerView;
        mTranslationVoiceIds = translationVoiceIds;
        // For a group conversation the group must already be known to GroupManager, because its
        // result is dereferenced directly.
        if (conversationType == ConversationType.GROUP) {
            this.isLive = GroupManager.getInstance().getGroup(conversationId).isLive();
        }

    }

    /**
     * Decides the row type from the entry class: for example an own ImageBody message returns 5,
     * another user's returns 4, a Long returns 0, and an Integer 103 returns 103.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = messages.get(position);

        // Long entries are the timestamps shown between messages.
        if (object instanceof Long) {
            return CHAT_TYPE_TIME;
        }
        // The Integer is trusted as a view type; it should be one of the public constants, because
        // a value such as 2 would create a text holder whose bind casts the entry to Message.
        if (object instanceof Integer) {
            return (int) object;
        }

        if (object instanceof Message) {
            Message message = (Message) object;
            // Checked first on the message's own basic type: any system message carrying a
            // TextBody becomes a tip row, before the body-level checks run.
            if (message.getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem && message.getMessageBody() instanceof TextBody) {
                return CHAT_TYPE_TIP;
            }

            // This check reads the basic type of the body instead of the message; system bodies
            // become call rows, gift rows or tips, and never reach the isMine rules below.
            if (message.getMessageBody().getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem) {
                // A call body is only shown as a call row in one-to-one conversations; in other
                // conversations it falls through to the plain tip.
                if (message.getConversationType() == ConversationType.SINGLE && message.getMessageBody() instanceof AVSingleCallBaseBody) {
                    return ((AVSingleCallBaseBody) message.getMessageBody()).isShowLeft() ? CHAT_TYPE_AV_SINGLE_LEFT : CHAT_TYPE_AV_SINGLE_RIGHT;
                }
                if(message.getMessageBody() instanceof SendUserGiftBody || message.getMessageBody() instanceof SendGroupMemberGiftBody){
                    return CHAT_TYPE_SEND_GIFT;
                }
                // Any other system body, including a call body outside a single conversation,
                // becomes a tip row.
                return CHAT_TYPE_TIP;   //系统消息
            }
            MessageBody body = message.getMessageBody();
            // From here on the side follows the sender: own messages go right, others go left.
            boolean isMine = message.isMine();
            if (body instanceof TextBody) {
                return isMine ? CHAT_TYPE_TEXT_RIGHT : CHAT_TYPE_TEXT_LEFT;
            } else if (body instanceof ImageBody) {
                return isMine ? CHAT_TYPE_IMAGE_RIGHT : CHAT_TYPE_IMAGE_LEFT;
            } else if (body instanceof VoiceBody) {
                return isMine ? CHAT_TYPE_VOICE_RIGHT : CHAT_TYPE_VOICE_LEFT;
            } else if (body instanceof FileBody || body instanceof FileP2pBody) {
                return isMine ? CHAT_TYPE_FILE_RIGHT : CHAT_TYPE_FILE_LEFT;
            } else if (body instanceof EmotionBody) {
                return isMine ? CHAT_TYPE_EMOTION_RIGHT : CHAT_TYPE_EMOTION_LEFT;
            } else if (body instanceof PersonalCardBody || body instanceof GroupCardBody) {
                return isMine ? CHAT_TYPE_PERSONAL_CARD_RIGHT : CHAT_TYPE_PERSONAL_CARD_LEFT;
            } else if (body instanceof ShareUrlBody || body instanceof LiveCourseCardBody) {
                return isMine ? CHAT_TYPE_SHARE_WEB_URL_RIGHT : CHAT_TYPE_SHARE_WEB_URL_LEFT;
            } else if (body instanceof LocationBody) {
                return isMine ? CHAT_TYPE_LOCATION_MESSAGE_RIGHT : CHAT_TYPE_LOCATION_MESSAGE_LEFT;
            } else if (body instanceof CombinedMessageBody) {
                return isMine ? CHAT_TYPE_CHAT_PACKAGE_MESSAGE_RIGHT : CHAT_TYPE_CHAT_PACKAGE_MESSAGE_LEFT;
            } else if (body instanceof VideoBody) {
                return isMine ? CHAT_TYPE_VIDEO_RIGHT : CHAT_TYPE_VIDEO_LEFT;
            } else if (body instanceof MusicBody) {
                return isMine ? CHAT_TYPE_MUSIC_RIGHT : CHAT_TYPE_MUSIC_LEFT;
            } else if (body instanceof CoinRedpacketSendBody) {
                // Written with a negated condition but gives the same result as the other pairs:
                // others' red packets left (33), own right (32).
                return !isMine ? CHAT_TYPE_SEND_RED_PACKET_LEFT : CHAT_TYPE_SEND_RED_PACKET_RIGHT;
            } else if (body instanceof GiftRedpacketSendBody) {
                return !isMine ? CHAT_TYPE_SEND_RED_PACKET_LEFT : CHAT_TYPE_SEND_RED_PACKET_RIGHT;
            } else if (body instanceof UrlWithButtonBody) {
                return isMine ? CHAT_TYPE_ROBOT_SINGLE_BTN_CARD_RIGHT : CHAT_TYPE_ROBOT_SINGLE_BTN_CARD_LEFT;
            } else if (body instanceof MarkdownBody) {
                // Markdown marked as an extension message is drawn by the rich-ext holder instead
                // of the markdown holder.
                if (((MarkdownBody) body).isExtMessage()) {
                    return isMine ? CHAT_TYPE_RICH_EXT_RIGHT : CHAT_TYPE_RICH_EXT_LEFT;
                }
                return isMine ? CHAT_TYPE_MARKDOWN_RIGHT : CHAT_TYPE_MARKDOWN_LEFT;
            } else if (body instanceof HbOfficeBody) {
                return isMine ? CHAT_TYPE_HUOBAN_OFFICE_RIGHT : CHAT_TYPE_HUOBAN_OFFICE_LEFT;
            } else if (body instanceof TransferSendBody) {
                return isMine ? CHAT_TYPE_TRANSFER_SEND_RIGHT : CHAT_TYPE_TRANSFER_SEND_LEFT;
            } else if (body instanceof RemindMessageBody) {
                return isMine ? CHAT_TYPE_REMIND_RIGHT : CHAT_TYPE_REMIND_LEFT;
            } else if (body instanceof VoteBody) {
                VoteBody voteBody = (VoteBody) body;
                // Sender id 0 selects the older vote layout: an own VoteBody with sender id 0
                // returns 45, while one from another user with sender id 1234 returns 46.
                if (voteBody.getSenderId() == 0) {
                    return isMine ? CHAT_TYPE_VOTE_RIGHT : CHAT_TYPE_VOTE_LEFT;
                } else {
                    return !isMine ?CHAT_TYPE_VOTE_NEW_LEFT : CHAT_TYPE_VOTE_NEW_RIGHT;
                }
            } else if (body instanceof ServiceAccountVoteBody) {
                // Service-account votes always use the newer vote layout.
                return !isMine ?CHAT_TYPE_VOTE_NEW_LEFT : CHAT_TYPE_VOTE_NEW_RIGHT;
            } else if (body instanceof TaskBody) {
                return isMine ? CHAT_TYPE_TASK_RIGHT : CHAT_TYPE_TASK_LEFT;
            } else if (body instanceof FormBody || body instanceof FormDataBody) {
                return isMine ? CHAT_TYPE_FORM_RIGHT : CHAT_TYPE_FORM_LEFT;
            } else if(body instanceof EvaluationBody){
                return isMine?CHAT_TYPE_EVALUATION_RIGHT:CHAT_TYPE_EVALUATION_LEFT;
            } else if(body instanceof AnswerBody){
                return isMine?CHAT_TYPE_ANSWER_RIGHT:CHAT_TYPE_ANSWER_LEFT;
            }
        }

        // Reached by a Message whose body matches none of the checks and by any entry that is not
        // Long, Integer or Message.
        return CHAT_TYPE_NONE;
    }

    /**
     * Builds the holder for a view type; most message types wrap a body layout in the shared frame
     * via getViewHolder, where the boolean marks the left (received) side, while tip, time, gift
     * and special rows inflate their own layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            // Header and footer loading rows share one layout and holder class.
            case CHAT_TYPE_HEADER_REFRESH:
            case CHAT_TYPE_FOOTER_REFRESH:
                itemView = mInflater.inflate(R.layout.adapter_chat_loading_item, parent, false);
                holder = new LoadingViewHolder(itemView);
                break;
            case CHAT_TYPE_NEW_MESSAGE:
                itemView = mInflater.inflate(R.layout.adapter_chat_new_message_item, parent, false);
                holder = new NewMessageViewHolder(itemView);
                break;
            case CHAT_TYPE_PRIVATE_HEADER_TIP:
                itemView = mInflater.inflate(R.layout.adapter_chat_tip_item, parent, false);
                holder = new PrivateHeaderTipViewHolder(itemView, isPrivate);
                break;
            // The holder is also kept in a field so getScrollListener can hand it out; creating
            // another one replaces the reference.
            case CHAT_TYPE_PULL_TO_REFRESH:
                itemView = mInflater.inflate(R.layout.adapter_chat_pull_to_refresh_item, parent, false);
                pullToRefreshViewHolder = new PullToRefreshViewHolder(itemView);
                holder = pullToRefreshViewHolder;
                break;
            // System tips and text-based system messages use the standalone tip layout, not the
            // sender frame.
            case CHAT_TYPE_TIP:
                itemView = mInflater.inflate(R.layout.adapter_chat_tip_item, parent, false);
                holder = new TipViewHolder(itemView, isPrivate);
                break;
            // Text holders also receive the RecyclerView and the shared button adapter that
            // getButtonAdapter creates on first use.
            case CHAT_TYPE_TEXT_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_text_from_item, true);
                holder = new TextViewHolder(itemView, true, mIsServerSearch, recyclerView, getButtonAdapter(), isPrivate);
                break;
            case CHAT_TYPE_TEXT_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_text_to_item, false);
                holder = new TextViewHolder(itemView, false, mIsServerSearch, recyclerView, getButtonAdapter(), isPrivate);
                break;
            case CHAT_TYPE_TIME:
                itemView = mInflater.inflate(R.layout.adapter_chat_time_item, parent, false);
                holder = new TimeViewHolder(itemView, isPrivate);
                break;
            case CHAT_TYPE_IMAGE_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_picture_from_item, true);
                holder = new PictureViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_IMAGE_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_picture_to_item, false);
                holder = new PictureViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_VOICE_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_voice_from_item, true);
                // Voice holders receive the adapter's translation set itself, so a voice id one
                // holder records is visible to all the others.
                holder = new VoiceViewHolder(itemView, true, mIsServerSearch, isPrivate,mTranslationVoiceIds);
                break;
            case CHAT_TYPE_VOICE_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_voice_to_item, false);
                holder = new VoiceViewHolder(itemView, false, mIsServerSearch, isPrivate,mTranslationVoiceIds);
                break;
            case CHAT_TYPE_FILE_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_file_from_item, true);
                holder = new FileViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_FILE_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_file_to_item, false);
                holder = new FileViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_EMOTION_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_emotion_from_item, true);
                holder = new EmotionViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_EMOTION_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_emotion_to_item, false);
                holder = new EmotionViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_PERSONAL_CARD_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_personal_card_from_item, true);
                holder = new PersonalCardViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_PERSONAL_CARD_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_personal_card_to_item, false);
                holder = new PersonalCardViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_SHARE_WEB_URL_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_link_from_item, true);
                holder = new LinkViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_SHARE_WEB_URL_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_link_to_item, false);
                holder = new LinkViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_LOCATION_MESSAGE_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_location_from_item, true);
                holder = new LocationViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_LOCATION_MESSAGE_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_location_to_item, false);
                holder = new LocationViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_CHAT_PACKAGE_MESSAGE_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_package_from_item, true);
                holder = new ChatPackageViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_CHAT_PACKAGE_MESSAGE_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_package_to_item, false);
                holder = new ChatPackageViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_VIDEO_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_video_from_item, true);
                holder = new VideoViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_VIDEO_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_video_to_item, false);
                holder = new VideoViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_MUSIC_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_music_from_item, true);
                holder = new MusicViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_MUSIC_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_music_to_item, false);
                holder = new MusicViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_AV_SINGLE_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_av_single_from_item, true);
                holder = new AVSingleChatViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_AV_SINGLE_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_av_single_to_item, false);
                holder = new AVSingleChatViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_SEND_RED_PACKET_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_red_packet_from_item, true);
                holder = new SendRedpacketViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_SEND_RED_PACKET_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_red_packet_to_item, false);
                holder = new SendRedpacketViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_ROBOT_SINGLE_BTN_CARD_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_robot_single_btn_card_from_item, true);
                holder = new RobotSingleBtnCardViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_ROBOT_SINGLE_BTN_CARD_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_robot_single_btn_card_to_item, false);
                holder = new RobotSingleBtnCardViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_MARKDOWN_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_markdown_from_item, true);
                holder = new MarkdownViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_MARKDOWN_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_markdown_to_item, false);
                holder = new MarkdownViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_HUOBAN_OFFICE_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_hb_office_from_item, true);
                holder = new HuobanOfficeViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_HUOBAN_OFFICE_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_hb_office_to_item, false);
                holder = new HuobanOfficeViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            // Transfer constants are numbered in reverse, but the layout and boolean still match
            // the side: right uses the "to" layout with false.
            case CHAT_TYPE_TRANSFER_SEND_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_transfer_send_to_item, false);
                holder = new TransferSendViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_TRANSFER_SEND_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_transfer_send_from_item, true);
                holder = new TransferSendViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_REMIND_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_remind_from_item, true);
                holder = new RemindViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_REMIND_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_remind_to_item, false);
                holder = new RemindViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_VOTE_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_vote_from_item, true);
                holder = new VoteViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_VOTE_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_vote_to_item, false);
                holder = new VoteViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_VOTE_NEW_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_vote_new_from_item, true);
                // Every new-vote holder gets the same voteOptionViews list.
                holder = new VoteNewViewHolder(itemView, true, mIsServerSearch, voteOptionViews, isPrivate);
                break;
            case CHAT_TYPE_VOTE_NEW_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_vote_new_to_item, false);
                holder = new VoteNewViewHolder(itemView, false, mIsServerSearch, voteOptionViews, isPrivate);
                break;
            case CHAT_TYPE_RICH_EXT_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_rich_ext_from_item, true);
                // Rich-ext, text and answer holders all share the one button adapter instance.
                holder = new RichExtViewHolder(itemView, true, mIsServerSearch, getButtonAdapter(), isPrivate);
                break;
            case CHAT_TYPE_RICH_EXT_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_rich_ext_to_item, false);
                holder = new RichExtViewHolder(itemView, false, mIsServerSearch, getButtonAdapter(), isPrivate);
                break;
            case CHAT_TYPE_TASK_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_task_from_item, true);
                holder = new TaskViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_TASK_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_task_to_item, false);
                holder = new TaskViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_FORM_LEFT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_form_from_item, true);
                holder = new FormViewHolder(itemView, true, mIsServerSearch, isPrivate);
                break;
            case CHAT_TYPE_FORM_RIGHT:
                itemView = getViewHolder(parent, R.layout.adapter_chat_form_to_item, false);
                holder = new FormViewHolder(itemView, false, mIsServerSearch, isPrivate);
                break;
            // Gift rows have no side, so the layout is inflated directly without the frame.
            case CHAT_TYPE_SEND_GIFT:
                itemView = mInflater.inflate(R.layout.adapter_chat_send_gift_item, parent, false);
                holder = new SendGiftHolder(itemView,isPrivate);
                break;
            case CHAT_TYPE_EVALUATION_LEFT:
                itemView = getViewHolder(parent,R.layout.adapter_chat_evaluation_from_item,true);
                holder = new EvaluationViewHolder(itemView,true,mIsServerSearch,isPrivate);
                break;
            case CHAT_TYPE_EVALUATION_RIGHT:
                itemView = getViewHolder(parent,R.layout.adapter_chat_evaluation_to_item,false);
                holder = new EvaluationViewHolder(itemView,false,mIsServerSearch,isPrivate);
                break;
            case CHAT_TYPE_ANSWER_LEFT:
                itemView = getViewHolder(parent,R.layout.adapter_chat_answer_from_item,true);
                holder = new AnswerViewHolder(itemView,true,mIsServerSearch,getButtonAdapter(),isPrivate);
                break;
            case CHAT_TYPE_ANSWER_RIGHT:
                itemView = getViewHolder(parent,R.layout.adapter_chat_answer_to_item,false);
                holder = new AnswerViewHolder(itemView,false,mIsServerSearch,getButtonAdapter(),isPrivate);
                break;
            default:
                // Fallback for CHAT_TYPE_NONE or any unhandled value: a bare View in an anonymous
                // holder, so RecyclerView still gets a non-null holder.
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }
        // These values are handed over only at creation; onBindViewHolder repeats only
        // showUserDistanceDetails, so later changes to unread, top message, mark sequence or
        // distance flags reach only holders created afterwards, while the multi-choice list is
        // shared by reference.
        if (holder instanceof ChatViewHolder) {
            ChatViewHolder viewHolder = (ChatViewHolder) holder;
            viewHolder.setMultiChoiceMessage(mMultiChoiceMessages);
            viewHolder.setShowUnread(mShowUnread);
            viewHolder.setTopMessageId(mTopMessageId);
            viewHolder.setMarkMessageSeq(mMarkMessageSeq);
            viewHolder.setShowUserDistance(isShowUserDistance);
            viewHolder.setShowUserDistanceDetails(isShowUserDistanceDetails);
        }

        return holder;
    }

    /**
     * Despite the name it returns a View: it inflates the received or sent frame, replaces its
     * ViewStub with the body layout, and returns the frame; both frame layouts must contain the
     * view_stub_message_body stub, or the lookup yields null.
     */
    private View getViewHolder(ViewGroup parent, int resId, boolean isFromItem) {
        View itemView;
        ViewStub vs;
        if (isFromItem) {
            itemView = mInflater.inflate(R.layout.adapter_chat_base_from_item, parent, false);
            vs = (ViewStub) itemView.findViewById(R.id.view_stub_message_body);
        } else {
            itemView = mInflater.inflate(R.layout.adapter_chat_base_to_item, parent, false);
            vs = (ViewStub) itemView.findViewById(R.id.view_stub_message_body);
        }
        // The layout resource has to be set before inflate; a ViewStub can inflate only once,
        // which works because every call inflates a fresh frame.
        vs.setLayoutResource(resId);
        vs.inflate();

        return itemView;
    }

    /**
     * Lets a new-vote holder drop its option views before reuse, so options from one vote are not
     * left in the shared list when the holder shows another vote.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder instanceof VoteNewViewHolder){
            ((VoteNewViewHolder) holder).clearOptionViews();
        }
    }

    /**
     * Branches by holder class rather than view type, casting the entry at the position to what
     * that holder expects; TipViewHolder is tested first, so a holder matching several branches
     * gets only the first.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Guard only; RecyclerView passes a holder returned by onCreateViewHolder.
        if (holder == null) return;

        /**系统提示消息*/
        if (holder instanceof TipViewHolder) {
            TipViewHolder viewHolder = (TipViewHolder) holder;
            viewHolder.setDelegate(delegate);
            // Tip rows always come from Message entries, so the cast holds for types chosen by
            // getItemViewType.
            viewHolder.setMessageInfo((Message) messages.get(position));
        }

        /**点击查看时间用*/
        else if (holder instanceof TimeViewHolder) {

            TimeViewHolder viewHolder = (TimeViewHolder) holder;
            // Time rows come only from Long entries.
            viewHolder.setMessageInfo((Long) messages.get(position));
        }
        /**展示具体不同类型的消息*/
        else if (holder instanceof ChatViewHolder) {
            // Message holders are only created for Message entries, so this cast holds.
            ChatViewHolder viewHolder = (ChatViewHolder) holder;
            Message message = (Message) messages.get(position);
            // New-vote holders need their vote's saved selection list before the shared setters
            // run.
            if (viewHolder instanceof VoteNewViewHolder) {
                long voteId;
                if (message.getMessageBody() instanceof VoteBody) {
                    voteId = ((VoteBody) message.getMessageBody()).getVoteId();
                } else if (message.getMessageBody() instanceof ServiceAccountVoteBody) {
                    voteId = ((ServiceAccountVoteBody) message.getMessageBody()).getVoteId();
                } else {
                    // A new-vote holder with any other body skips every setter below, including
                    // setMessageData.
                    return;
                }
                // First bind of vote 7 finds nothing, creates an empty list and stores it under 7;
                // later binds of vote 7, on any holder, get that same list back.
                List<Integer> list = selectOptionIds.get(voteId);
                if (list == null) {
                    list = new ArrayList<>();
                    selectOptionIds.put(voteId, list);
                }
                ((VoteNewViewHolder) viewHolder).setSelectOptionIds(list);
            }
            // The remaining state is pushed on every bind so a reused holder does not keep values
            // from its previous message; these setters run before setMessageData.
            viewHolder.setShowUserDistanceDetails(isShowUserDistanceDetails);
            viewHolder.setDelegate(delegate);
            viewHolder.setPlayVoiceMessageIds(playVoiceMessageIds);
            viewHolder.setConversationType(mConversationType);
            viewHolder.setMosaic(isMosaic);
            viewHolder.setLive(isLive);
            viewHolder.setIsMultiChoice(mIsMultiChoice);
            viewHolder.setMessageData(message);
            // timeX is the one value applied after setMessageData.
            viewHolder.setTimeX(timeX);
        }
        /**私聊话题请帖*/
        else if (holder instanceof PrivateHeaderTipViewHolder) {
            // The private-header row reads the conversation id and type instead of a list entry.
            PrivateHeaderTipViewHolder viewHolder = (PrivateHeaderTipViewHolder) holder;
            viewHolder.setConversationInfo(mConversationId, mConversationType);
        }
        //礼物消息
        else if (holder instanceof SendGiftHolder) {
            // Gift rows are Message entries, chosen by getItemViewType from the gift body types.
            SendGiftHolder viewHolder = (SendGiftHolder) holder;
            viewHolder.setDelegate(delegate);
            viewHolder.setMessageInfo((Message) messages.get(position));
        }
    }

    /**
     * Every entry, including time, loading and tip rows, counts as one row.
     */
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Returns the pull-to-refresh holder as the activity's scroll listener, or null before that
     * row has been created.
     */
    public BaseChatActivity.OnScrollListener getScrollListener() {
        return pullToRefreshViewHolder;
    }

    /**
     * Read on the next bind, so visible rows change only when the caller notifies the adapter.
     */
    public void setMosaic(boolean mosaic) {
        isMosaic = mosaic;
    }

    public boolean isMosaic() {
        return isMosaic;
    }

    /**
     * Picked up by each row at its next bind.
     */
    public void setIsMultiChoice(boolean isMultiChoice) {
        this.mIsMultiChoice = isMultiChoice;
    }

    /**
     * Only read when a holder is created, so it affects new holders, not existing ones.
     */
    public void setShowUserDistance(boolean show) {
        this.isShowUserDistance = show;
    }

    /**
     * Created lazily from the adapter's context and then reused, so all text, rich-ext and answer
     * holders share one button adapter.
     */
    public RichExtViewHolder.ButtonItemViewAdapter getButtonAdapter() {
        if (mButtonAdapter == null) {
            mButtonAdapter = new RichExtViewHolder.ButtonItemViewAdapter(mContext);
        }
        return mButtonAdapter;
    }

    /**
     * Appends without checking for duplicates; because holders hold the same list, they see the
     * new id at once.
     */
    public void addPlayVoiceMessageId(String messageId) {
        playVoiceMessageIds.add(messageId);
    }

    /**
     * Does nothing when the id is unchanged according to StringUtils.isEquals; otherwise it stores
     * the id and posts a MessageEvent, and existing holders keep the id they got at creation.
     */
    public void setTopMessageId(String mTopMessageId) {
        if (StringUtils.isEquals(this.mTopMessageId, mTopMessageId))
            return;
        this.mTopMessageId = mTopMessageId;
        // 20: top message changed event
        new MessageEvent(20, mTopMessageId).post();
    }

    /**
     * Passed only to holders created after this call.
     */
    public void setMarkMessageSeq(long mMarkMessageSeq) {
        this.mMarkMessageSeq = mMarkMessageSeq;
    }

    /**
     * Applied to each message row at its next bind.
     */
    public void setTimeX(int timeX) {
        this.timeX = timeX;
    }


    /**
     * Existing rows pick it up at their next bind, and new holders also get it when created.
     */
    public void setShowUserDistanceDetails(boolean showUserDistanceDetails) {
        isShowUserDistanceDetails = showUserDistanceDetails;
    }
}
