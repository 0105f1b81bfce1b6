/*
 * Presents one conversation's chat screen. It keeps a mixed display list in which Message objects
 * sit between Long timestamp headers and Integer marker rows (101, 102, 103), and it mirrors its
 * insertions and removals to IChatView through notify calls so the adapter stays in step. Most
 * outgoing messages are built by MessageCreator and handed to ConversationMessageManager. Incoming
 * state arrives through EventBus subscribers, which are registered in the constructor and
 * unregistered in onDestroy. Read receipts, voice playback chaining, multi-select deletion and the
 * unread location bar all read and write the shared list and a few id and position fields. After
 * onDestroy the view, list and conversation are null, so most late callbacks check view before
 * touching them.
 */
package im.huoban.ui.chat.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import im.huoban.R;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.DownloadManager;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.MessageReadManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.RemindMessageManager;
import im.huoban.hbclient.manager.SocketManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.AddFriendStatus;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DraftType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.enums.TaskType;
import im.huoban.hbclient.model.event.CompanyEvent;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.message.sendScript.SendScript;
import im.huoban.hbclient.model.message.sendScript.SendScriptContent;
import im.huoban.hbclient.model.message.sendScript.SendScriptFile;
import im.huoban.hbclient.model.message.sendScript.SendScriptImage;
import im.huoban.hbclient.model.message.sendScript.SendScriptLiver;
import im.huoban.hbclient.model.message.sendScript.SendScriptMiniApp;
import im.huoban.hbclient.model.message.sendScript.SendScriptText;
import im.huoban.hbclient.model.message.sendScript.SendScriptVideo;
import im.huoban.hbclient.model.message.system.GroupInviteMemberNotFriendBody;
import im.huoban.hbclient.model.message.system.NotFriendOfOtherBody;
import im.huoban.hbclient.model.message.system.RedpacketReceiveMessageBody;
import im.huoban.hbclient.model.message.system.SystemNotifyHintBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.SystemNotice;
import im.huoban.hbclient.model.normal.TableIconInfo;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.model.other.ImageBodyItem;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.model.other.MessageOtherRead;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.hblibrary.utils.jsoup.JSoupUtil;
import im.huoban.hblibrary.utils.jsoup.model.UrlType;
import im.huoban.helper.AppHelper;
import im.huoban.ui.chat.adapter.chatviewholder.ChatViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.PictureViewHolder;
import im.huoban.ui.chat.adapter.chatviewholder.VideoViewHolder;
import im.huoban.ui.chat.contract.IBaseChatPresenter;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract base that holds the display list and the state shared by chat presenters;
 * LiveChatPresenter is recognised through instanceof checks, which switch read reporting to the
 * sequence-based live calls.
 */
public abstract class BaseChatPresenter implements IBaseChatPresenter {

    // 聊天界面展示的数据，包含消息、时间戳和刷新标记
    List<Object> messages;

    /**
     * Fixed id of the locally built hint row, so checkSystemNotifyHintMessage can look it up and
     * delete it by id like any other message.
     */
    private static final String SYSTEM_NOTIFY_HINT_MESSAGE_ID = "SYSTEM_NOTIFY_HINT_MESSAGE_ID";
    /**
     * 3 * 60 * 1000 = 180000 ms; formatMessages and replaceMessage insert a Long header row only
     * when neighbouring messages are more than this far apart.
     */
    public static final int TIME_TIP_INTERVAL = 3 * 60 * 1000; // 时间间隔提示时间
    /**
     * An empty string means nothing is playing; the voice stop events clear it, and
     * findNextUnreadVoiceMessage uses it as the anchor for chained playback.
     */
    String playingMessageId = ""; // 正在播放音频的消息id
    /**
     * Set when playVoiceMessage starts a download; the download-finished voice event auto-plays
     * only a message whose id still equals this, so resetting it to empty cancels that auto-play.
     */
    String downliadingMessageId = ""; // 下载的消息id
    List<Message> choiceMessages; // 多选选中的消息
    /**
     * Drained by setMessageLoading(false), which replays each id through deleteMessage and then
     * clears the list.
     */
    ArrayList<String> loadingRevokeMessageIds; // 刷新时需要删除的消息id
    Conversation conversation;
    IChatView view;
    boolean isServerSearch; //是否是外部搜索
    /**
     * Read marker in timestamp form; zero means unset, and checkLocationBar hides the bar for rows
     * at or before it.
     */
    long latestReadMessageTimestamp;
    /**
     * Read marker in sequence form; set only in the sequence branch of checkIsNeedShowLocationBar,
     * and zero means unset.
     */
    long latestReadMessageSequence;
    ArrayList<Message> unReadMessages; // 界面展示的未读信息

    /**
     * Copied from the conversation only when more than one message is unread.
     */
    int unreadCount;

    private boolean isMessageLoading;

    /**
     * MAX_VALUE here and 0 below form an empty range, so the first checkReadMessageState call
     * always widens it; resetVisible restores this state.
     */
    private int mFirstVisibleItemPosition = Integer.MAX_VALUE; // 界面当前的第一个可见的元素的index
    private int mLastVisibleItemPosition = 0; // 界面当前的最后一个可见的元素的index

    CommonProtocol.CommonMessageArea area; // 区域信息

    /**
     * Holds the text of a script's text item that is kept back for editing instead of being sent;
     * see the script branch of onMessageStatus.
     */
    String mSendScriptText = "";

    public BaseChatPresenter(IChatView view, int conversationId, int externalUserId, ConversationType conversationType, boolean isServerSearch) {
        this.view = view;
        this.isServerSearch = isServerSearch;
        messages = new ArrayList<>();
        choiceMessages = new ArrayList<>();
        loadingRevokeMessageIds = new ArrayList<>();
        // Looked up before the preference writes, so getConversation still works when the CHANNEL
        // branch returns early.
        conversation = ConversationMessageManager.getInstance().getConversation(conversationId, externalUserId, conversationType);
        // The script-edit flag is reset on every open; the script event branch sets it again when
        // a text item is kept back.
        UserSharedPreferences.getInstance().setIsScriptEdit(false);
        // SINGLE and CHANNEL store conversation type 0 and GROUP stores 1; other conversation
        // types leave both preferences untouched.
        if (conversationType == ConversationType.SINGLE || conversationType == ConversationType.CHANNEL) {
            UserSharedPreferences.getInstance().setConversationType(0);
            if (conversationType == ConversationType.SINGLE) {
                UserSharedPreferences.getInstance().setConversationId("" + conversationId);
            } else {
                // Maps the virtual channel id to two real ids, which are stored joined by an
                // underscore, e.g. {12, 34} becomes "12_34".
                int[] realConversationId = ChannelManager.getInstance().getRealConversationId(conversationId);
                if (realConversationId == null) {
                    // Returning here skips addObserver, so a presenter for an unresolvable channel
                    // receives no EventBus events.
                    return;
                }
                UserSharedPreferences.getInstance().setConversationId(realConversationId[0] + "_" + realConversationId[1]);
            }
        } else if (conversationType == ConversationType.GROUP) {
            UserSharedPreferences.getInstance().setConversationType(1);
            UserSharedPreferences.getInstance().setConversationId("" + conversationId);
        }
        // Registration comes last, after the fields the subscribers read are set; onDestroy must
        // unregister, because the bus keeps a reference to this presenter until then.
        addObserver();
    }

    /**
     * 获取剧本编辑返回的text内容
     *
     * @return
     */
    @Override
    public String getmSendScriptText() {
        return mSendScriptText;
    }

    /**
     * 设置剧本编辑返回的text内容
     *
     * @param mSendScriptText
     */
    @Override
    public void setmSendScriptText(String mSendScriptText) {
        this.mSendScriptText = mSendScriptText;
    }

    @Override
    public void resetVisible() {
        // Empties the tracked visible range so the next checkReadMessageState call scans whatever
        // is on screen again.
        mFirstVisibleItemPosition = Integer.MAX_VALUE;
        mLastVisibleItemPosition = 0;
    }

    @Override
    public void checkSystemNotifyHintMessage() {
        // Keeps the hint row in step with the app setting: it is added when the hint should show
        // but is absent, deleted when it should not show but is present, and left alone otherwise.
        boolean isShowHintMessage = AppHelper.isShowSystemNotifyMessageHint(AppUtils.getApp());
        int systemNotifyHintMessagePosition = getMessagePosition(SYSTEM_NOTIFY_HINT_MESSAGE_ID);
        if (isShowHintMessage && systemNotifyHintMessagePosition < 0) {
            long timestamp;
            // The hint is stamped one millisecond after the newest message so it sorts last; with
            // no message in the list, TimeManager's current time is used instead.
            Message lastMessage = getLastMessage();
            if (lastMessage == null) {
                timestamp = TimeManager.getInstance().getCurrentTimestamp();
            } else timestamp = lastMessage.getTimestamp() + 1;
            Message systemNotifyHintMessage = new Message(SYSTEM_NOTIFY_HINT_MESSAGE_ID);
            systemNotifyHintMessage.setTimestamp(timestamp);
            systemNotifyHintMessage.setMessageBody(new SystemNotifyHintBody());
            // forceUpdate=true makes replaceMessage insert after the newest message whatever the
            // timestamps and then scroll to the bottom; it still drops the hint while the bottom
            // marker 102 is in the list.
            replaceMessage(systemNotifyHintMessage, true);
        } else if (!isShowHintMessage && systemNotifyHintMessagePosition >= 0) {
            deleteMessage(SYSTEM_NOTIFY_HINT_MESSAGE_ID);
        }
    }

    /**
     * 未读消息-时间层通知
     */
    void checkIsNeedShowLocationBar() {
        // Zero or one unread message never shows the bar.
        int count = getConversation().getUnreadCount();
        if (count <= 1) {
            view.hideMessageLocationBar();
            return;
        }
        unreadCount = count;
        //是否有读取位置
        long readSequence = getConversation().getReadSequence();
        if (readSequence > 0 && !conversation.isPrivate()) { //阅后即焚会话不按读取位置计算，改用时间
            // Sequence mode: the bar is hidden when the loaded list already reaches back to the
            // read position. Example: read sequence 500 and first loaded sequence 480 give 500 >=
            // 480, so the bar hides; a first loaded sequence of 520, or 0 when nothing loaded has
            // a sequence, shows it.
            latestReadMessageSequence = readSequence;
            long sequence = getFirstSequenceId();
            //已读位置不早于第一条消息时隐藏未读提示，反之显示
            if (readSequence >= sequence && sequence > 0) view.hideMessageLocationBar();
            else
                view.showMessageLocationBar(String.format("%s\u6761\u65b0\u6d88\u606f", count));
        } else {
            // Timestamp mode, used for private conversations or when no read sequence is stored.
            latestReadMessageTimestamp = getConversation().getUnreadMessageFirstTimestamp();
            Message firstMessage = getFirstMessage();
            // With an empty list the MAX_VALUE fallback makes the next comparison false for any
            // ordinary read time, so the between-load path below runs.
            long timestamp = firstMessage != null ? firstMessage.getTimestamp() : Long.MAX_VALUE;
            // When the first unread time is at or after the first loaded message, the unread
            // messages are already loaded; the check is posted to the RecyclerView so it runs
            // after layout, and the bar shows only when getFindCount is below count and the list
            // fills the screen.
            if (latestReadMessageTimestamp >= timestamp) {
                view.recyclerViewPost(() -> {
                    if (view.getFindCount() < count && view.isMessageListFullScreen()) {
                        String resultCount = String.format("%s\u6761\u65b0\u6d88\u606f", count);
                        view.showMessageLocationBar(resultCount);
                    } else {
                        view.hideMessageLocationBar();
                    }
                });
                return;
            }
            Conversation c = getConversation();
            // Otherwise it fetches the messages between the first unread time and the first loaded
            // message; the callback can arrive after onDestroy, which is why it checks view first.
            ConversationMessageManager.getInstance().loadBetweenMessage(c.getConversationId(), c.getConversationType(), c.getExternalUserId(), latestReadMessageTimestamp, timestamp, getLastSequenceId(), messages -> {
                if (view == null) {
                    return;
                }
                // With no stored read time, the oldest fetched message becomes the read marker
                // that checkLocationBar later compares against.
                if (latestReadMessageTimestamp <= 0 && messages.size() > 0) {
                    //没有最后读时间，取第一个消息时间点加载未读数
                    Message message = messages.get(0);
                    latestReadMessageTimestamp = message.getTimestamp();
                }
                // Inside this lambda, messages is the fetched batch and this.messages is the
                // display list, so the count below covers only rows already on screen.
                int recentlyMessageCount = 0;
                for (Object obj : this.messages) {
                    if (obj instanceof Message) {
                        recentlyMessageCount++;
                    }
                }
                // unReadMessages is replaced wholesale by the fetched batch on each run.
                if (unReadMessages == null) {
                    unReadMessages = new ArrayList<>();
                }
                unReadMessages.clear();
                unReadMessages.addAll(messages);
                if (unReadMessages.size() + recentlyMessageCount > 0) { //有消息时再根据已显示数量判断是否展示未读提示
                    view.recyclerViewPost(() -> {
                        if (view.getFindCount() < count) {
                            String resultCount = String.format("%s\u6761\u65b0\u6d88\u606f", count);
                            view.showMessageLocationBar(resultCount);
                        } else {
                            view.hideMessageLocationBar();
                        }
                    });
                } else {
                    view.hideMessageLocationBar();
                }
            });
        }
    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public boolean isMessageLoading() {
        return isMessageLoading;
    }

    /**
     * Revokes that arrive during a load are queued in loadingRevokeMessageIds; clearing the flag
     * applies them through deleteMessage, which also removes any header left without a message,
     * and then empties the queue so they are not replayed.
     */
    public void setMessageLoading(boolean loading) {
        isMessageLoading = loading;
        if (!isMessageLoading && loadingRevokeMessageIds.size() > 0) {
            for (String revokeMessageId : loadingRevokeMessageIds) {
                deleteMessage(revokeMessageId);
            }
            loadingRevokeMessageIds.clear();
        }
    }

    @Override
    public void sendPersonalCard(int contactId) {
        // An unknown contact still produces a card, with an empty name and the normal user type.
        Contact contact = ContactManager.getInstance().getContact(contactId);
        String userName = "";
        CommonProtocol.CommonUserType userType = CommonProtocol.CommonUserType.CommonUserTypeNormalUser;
        if (contact != null) {
            userName = contact.getName();
            if (contact.isServiceAccount()) {
                userType = CommonProtocol.CommonUserType.CommonUserTypeServiceAccount;
            }
        }
        Message message = MessageCreator.createPersonalCardMessage(conversation.getConversationId(), conversation.getConversationType(), contactId, userName, userType);
        ConversationMessageManager.getInstance().sendMessage(message);
    }

    /**
     * Marks incoming messages that scroll into view as read and reports them in one batch. The
     * tracked range only grows, so a scroll inside already-seen positions returns at once.
     * Example: after 10..20 has been seen, a call with 12..18 returns; a call with 8..15 widens
     * the range to 8..20 and then scans 8..15, the positions passed in, not the widened range.
     */
    @Override
    public void checkReadMessageState(int first, int last) {
        if ((first >= mFirstVisibleItemPosition && last <= mLastVisibleItemPosition) || (first < 0 && last < 0)) {
            return;
        }
        if (first < mFirstVisibleItemPosition) mFirstVisibleItemPosition = first;
        if (last > mLastVisibleItemPosition) mLastVisibleItemPosition = last;
        // This check comes after the range update, so input with a negative start or an inverted
        // range still widens the tracked range but scans nothing.
        if (first < 0 || last < first) return;
        final long currentTimestamp = TimeManager.getInstance().getCurrentTimestamp();
        HashMap<String, Long> ids = new HashMap<>();
        // Live presenters report message sequences; all other presenters report the countdown end
        // time.
        boolean isLive = this instanceof LiveChatPresenter;
        for (int position = first; position <= last; position++) {
            // Positions past the end of the list are skipped.
            if (messages.size() == 0 || position >= messages.size()) {
                continue;
            }
            Object msg = messages.get(position);
            if (!(msg instanceof Message)) {
                continue;
            }
            Message message = (Message) msg;
            // Only counted, incoming, normal-type messages qualify; group types also need
            // group-unread support, and voice messages are excluded because
            // playVoiceCheckPermissionsSuccess marks them read when they are played.
            if (message.getUnread() > 0
                    && !message.isMine()
                    && (AppManager.getInstance().isGroupUnreadSupport() || (message.getConversationType() != ConversationType.GROUP && message.getConversationType() != ConversationType.PRIVATE_GROUP))
                    && !(message.getMessageBody() instanceof VoiceBody)
                    && message.getMessageBody().getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal) {
                //标记已读
                message.setUnread(0);
                if (isLive) {
                    ids.put(message.getMessageId(), message.getSequence());
                } else {
                    // For a message with a private countdown the stored value is the moment the
                    // countdown ends, now plus getPrivateCountDown(), e.g. 1,000,000 + 10,000 =
                    // 1,010,000; other messages store 0.
                    long timestamp = 0;
                    if (message.getPrivateCountDown() > 0) {
                        timestamp = currentTimestamp + message.getPrivateCountDown();
                    }
                    ids.put(message.getMessageId(), timestamp);
                    message.setMessageCountDownTimestamp(timestamp);
                }
            }
            // Remind entries are deleted for every scanned remind message, whether or not it
            // qualified as unread above.
            if (message.getMessageBody() instanceof RemindMessageBody) {
                //消息已读，删除消息
                RemindMessageManager.getInstance().deleteRemindMessage(message.getMessageId());
            }
        }
        // The batch goes to MessageReadManager even when no message qualified and the map is
        // empty.
        if (isLive) {
            MessageReadManager.getInstance().addLiveSendMessages(ids, getConversation().getConversationId());
        } else {
            MessageReadManager.getInstance().addSendMessages(ids, getConversation().getConversationId(), getConversation().getExternalUserId(), getConversation().getConversationType());
        }
    }

    @Override
    public void sendMedia(List<MediaItem> items, boolean isOrigin) {
        // Runs on the common background queue because decoding image bounds and grabbing a video
        // frame read the files; each built message is handed to sendMessage on the main thread.
        QueueManager.getInstance().getCommonQueue().async(() -> {
            try {
                // 无法发送的文件数
                int errorCount = 0;
                for (MediaItem item : items) {
                    // GIFs become emotion messages, and their size is read into a new
                    // ImageBodyItem rather than into the MediaItem.
                    if (item.isGif()) {
                        ImageBodyItem imageBodyItem = new ImageBodyItem();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the image header and fills outWidth and
                        // outHeight without allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(item.getPath(), options);
                        imageBodyItem.setWidth(options.outWidth);
                        imageBodyItem.setHeight(options.outHeight);
                        // Pixel-area cap: 8000 x 8000 = 64,000,000 is accepted, while 8000 x 8001
                        // is counted in errorCount and not sent.
                        if (options.outWidth * options.outHeight <= 64000000) {
                            // 构建Message并发送
                            Message message = MessageCreator.createEmotionMessage(conversation.getConversationId(), conversation.getConversationType(), imageBodyItem, item.getPath());
                            MainThread.async(() -> {
                                ConversationMessageManager.getInstance().sendMessage(message);
                            });
                        } else {
                            errorCount++;
                        }
                    } else if (item.isImage()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(item.getPath(), options);
                        item.setWidth(options.outWidth);
                        item.setHeight(options.outHeight);
                        // Same pixel cap as for GIFs; the decoded size is also written back into
                        // the MediaItem and passed to createImageMessage along with the file size
                        // cast to int.
                        if (options.outWidth * options.outHeight <= 64000000) {
                            // 构建Message并发送
                            Message message = MessageCreator.createImageMessage(conversation.getConversationId(), conversation.getExternalUserId(), conversation.getConversationType(),
                                    item.getPath(), isOrigin, item.getWidth(), item.getHeight(), (int) item.getSize());
                            MainThread.async(() -> {
                                ConversationMessageManager.getInstance().sendMessage(message);
                            });
                        } else {
                            errorCount++;
                        }
                    } else {
                        // Videos are never rejected by size; when a dimension is missing it is
                        // taken from a frame that MediaMetadataRetriever extracts.
                        if (item.getWidth() == 0 || item.getHeight() == 0) {
                            //重新获取
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(item.getPath());
                                Bitmap bitmap = retriever.getFrameAtTime();
                                if (bitmap != null) {
                                    item.setWidth(bitmap.getWidth());
                                    item.setHeight(bitmap.getHeight());
                                    // The frame is needed only for its dimensions, so it is
                                    // recycled right away.
                                    if (!bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                }
                            } catch (RuntimeException e) {
                                // A failed extraction is only logged, and the video is still sent
                                // with whatever dimensions the item already had.
                                e.printStackTrace();
                            } finally {
                                // release runs in finally, so the retriever is freed even when
                                // setDataSource or getFrameAtTime throws.
                                retriever.release();
                            }
                        }
                        // 构建Message并发送
                        Message message = MessageCreator.createVideoMessage(conversation.getConversationId(), conversation.getExternalUserId(), conversation.getConversationType(), item);
                        MainThread.async(() -> {
                            ConversationMessageManager.getInstance().sendMessage(message);
                        });
                    }
                }
                // Errors are reported once, after every item has been handled; with more than one
                // item picked, the plural message is formatted with the count.
                if (errorCount > 0) {
                    final int finalErrorCount = errorCount;
                    MainThread.async(() -> {
                        if (view == null) {
                            return;
                        }
                        if (items.size() > 1) {
                            view.getMessageError(String.format(ResourceUtils.getString(R.string.chat_activity_send_imgs_beyond), finalErrorCount));
                        } else {
                            view.getMessageError(ResourceUtils.getString(R.string.chat_activity_send_img_beyond));
                        }
                    });
                }
            } catch (Throwable throwable) {
                // Any throwable from the task is rethrown unchanged on the queue thread through
                // sneakyThrow.
                throw sneakyThrow(throwable);
            }
        });
    }

    @Override
    public List<Message> getMultipleChoiceMessages() {
        return choiceMessages;
    }

    /**
     * Toggles the message in the selection by Message.equals and returns whether anything is still
     * selected, e.g. selecting and then deselecting the only message returns false.
     */
    @Override
    public boolean checkMultipleChoice(Message message) {
        if (choiceMessages.contains(message)) {
            choiceMessages.remove(message);
        } else {
            choiceMessages.add(message);
        }
        return choiceMessages.size() > 0;
    }

    /**
     * Deletes every selected message on the server, passing their ids, the sequences of transfer
     * messages, and the lowest and highest sequence among them, e.g. sequences 40, 42, 45 give min
     * 40 and max 45. On success the rows are removed locally and the selection is cleared; the
     * callback receives the error or null either way.
     */
    @Override
    public void removeMessages(HasArgCallBack<HttpError> callBack) {
        List<String> removeMessageIds = new ArrayList<>();
        List<Long> removeTransferSequences = new ArrayList<>();
        //新接口需要传递最大最小id
        long minSequenceId = Long.MAX_VALUE;
        long maxSequenceId = 0;
        for (Message message : choiceMessages) {
            if (message != null) {
                removeMessageIds.add(message.getMessageId());
                if (minSequenceId > message.getSequence()) {
                    minSequenceId = message.getSequence();
                }
                if (maxSequenceId < message.getSequence()) {
                    maxSequenceId = message.getSequence();
                }
                if (message.getMessageBody() instanceof TransferSendBody) {
                    removeTransferSequences.add(message.getSequence());
                }
            }
            // The local file entry of a file message is removed before the server call, whatever
            // that call later returns.
            if (message.getMessageBody() instanceof FileP2pBody) {
                //删除文件
                FileManager.getInstance().removeMessage(message);
            }
        }
        ConversationMessageManager.getInstance().removeMessages(getConversation().getConversationId(),
                getConversation().getExternalUserId(),
                getConversation().getConversationType(),
                removeMessageIds,
                removeTransferSequences,
                maxSequenceId,
                minSequenceId,
                e -> {
                    // checkRemoveMessages runs before choiceMessages.clear because it reads the
                    // selection size to decide whether the header marker needs refreshing.
                    if (e == null) {
                        checkRemoveMessages(removeMessageIds);
                        choiceMessages.clear();
                    }
                    callBack.callback(e);
                });
    }

    /**
     * Swaps the top refresh marker 101 for the no-more marker 103 once fewer than 20 messages
     * remain and no load is running. Example: after deletions leave 19 messages, 101 is removed at
     * its index and 103 is inserted at position 0.
     */
    private void refreshHeaderType() {
        // 101: 顶部刷新标记
        if (this.messages.contains(101) && !isMessageLoading()) {
            //无刷新状态
            int recentlyMessageCount = getMessageCount();
            if (recentlyMessageCount < 20) {
                //修改刷新为无更多消息
                int index = this.messages.indexOf(101);
                // index is an int, so this is remove by position; calling remove with the boxed
                // value 101 would instead search for that value.
                this.messages.remove(index);
                view.notifyItemRemove(index);
                // 103: 顶部无更多消息标记
                this.messages.add(0, 103);
                view.notifyItemInsert(0);
            }
        }
    }

    /**
     * Counts only Message rows and ignores timestamp headers and marker rows.
     */
    int getMessageCount() {
        int count = 0;
        for (Object obj : this.messages) {
            if (obj instanceof Message) count++;
        }
        return count;
    }

    @Override
    public void setConversationDraft(String text, DraftType draftType, List<AtId> ids) {
        ConversationMessageManager.getInstance().saveConversationDraft(getConversation().getConversationId(), getConversation().getConversationType(), text, ids, draftType);
    }

    @Override
    public void onRevokeMessage(Message message) {
        SocketManager.getInstance().sendRevokeMessage(message);
    }

    @Override
    public void onResendMessage(Message message) {
        // The failed entry, and a timestamp header it would leave without a message, are removed
        // before the message is resent.
        deleteMessage(message.getMessageId());
        ConversationMessageManager.getInstance().resendMessage(message);
    }

    @Override
    public void sendFriendCheck(Message message, HttpCallBack<AddFriendStatus> callBack) {
        // The friend request target depends on the hint body: the conversation id for
        // NotFriendOfOtherBody, or the named member for GroupInviteMemberNotFriendBody; any other
        // body, or one with no member, fails with HttpError.Unknown and sends no request.
        if (message.getMessageBody() instanceof NotFriendOfOtherBody) {
            String hello = "\u6dfb\u52a0\u5bf9\u65b9\u4e3a\u597d\u53cb";
            AppLogic.getContactLogic().addFriend(conversation.getConversationId(), hello, AddFriendSource.OTHER, 0, callBack);
        } else if (message.getMessageBody() instanceof GroupInviteMemberNotFriendBody) {
            GroupInviteMemberNotFriendBody body = ((GroupInviteMemberNotFriendBody) message.getMessageBody());
            if (body.getMember() == null) {
                callBack.error(HttpError.Unknown);
                return;
            }
            String hello = "\u6dfb\u52a0\u5bf9\u65b9\u4e3a\u597d\u53cb";
            AppLogic.getContactLogic().addFriend(body.getMember().getMemberId(), hello, AddFriendSource.GROUP_CHAT, 0, callBack);
        } else {
            callBack.error(HttpError.Unknown);
        }
    }

    @Override
    public void addGroupAppeal(String conversationType, String verifyStr, HasArgCallBack<HttpError> callBack) {
        // Adapts the HTTP callback to HasArgCallBack, where null means success and a non-null
        // value is the error.
        GroupApi.addGroupAppeal(getConversation().getConversationId(), verifyStr, conversationType, new HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupAppeal>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddGroupAppeal httpResponseBodyAddGroupAppeal) {
                callBack.callback(null);
            }

            @Override
            public void error(HttpError e) {
                callBack.callback(e);
            }
        });
    }

    @Override
    public void sendTextMessage(String text, List<AtId> atIdList, Message quoteMessage) {
        Message textMessage = MessageCreator.createTextMessage(conversation.getConversationId(), conversation.getExternalUserId(),
                conversation.getConversationType(), text, atIdList, quoteMessage);
        ConversationMessageManager.getInstance().sendMessage(textMessage);
    }

    @Override
    public void sendTextHasUrlMessage(String text, List<AtId> atIdList, Message quoteMessage, String seoJson) {
        Message textHasUrlMessage = MessageCreator.createTextHasUrlMessage(conversation.getConversationId(), conversation.getExternalUserId(),
                conversation.getConversationType(), text, atIdList, quoteMessage, seoJson);
        ConversationMessageManager.getInstance().sendMessage(textHasUrlMessage);
    }

    @Override
    public void sendUrlMessage(String url, String title, String subTitle, String imageUrl, String icons) {
        Message message;
        // QQ and WANG_YI links become music cards with the title as song name and the subtitle as
        // singer name; any other link becomes a share card whose icon info is parsed from the
        // icons JSON.
        UrlType type = JSoupUtil.getUrlType(url);
        if (type == UrlType.QQ || type == UrlType.WANG_YI) {
            message = MessageCreator.createMusicMessage(conversation.getConversationId(), conversation.getConversationType(), url);
            MusicBody body = (MusicBody) message.getMessageBody();
            body.setSongName(title); // 歌名
            body.setSingerName(subTitle); // 歌唱者
            body.setImageUrl(imageUrl); // 服务器图片地址
            // needJsoup and keepAll are set on both body kinds.
            body.setNeedJsoup(true);
            body.setKeepAll(true);

        } else {
            message = MessageCreator.createShareUrlMessage(conversation.getConversationId(), conversation.getExternalUserId(), conversation.getConversationType(), url);
            ShareUrlBody body = (ShareUrlBody) message.getMessageBody();
            body.setTitle(title);
            body.setBody(subTitle);
            body.setImageUrl(imageUrl);
            body.setNeedJsoup(true);
            body.setKeepAll(true);
            body.setImageIcon(JSONUtils.fromJson(icons, TableIconInfo.class));

        }
        ConversationMessageManager.getInstance().sendMessage(message);
    }

    @Override
    public void sendVoiceMessage(Message message) {
        ConversationMessageManager.getInstance().sendMessage(message);
    }

    /**
     * 播放/停止 音频
     *
     * @param message
     */
    @Override
    public void playVoiceMessage(Message message) {
        // There are three outcomes: the file is missing, so a download starts and its id is
        // remembered for auto-play; the message is the one playing, so playback stops; otherwise
        // any other playback stops and the view is asked to play this message.
        if (view == null) {
            return;
        }

        if (!message.getMessageBody().isFileExist()) {
            // 下载音频文件
            downliadingMessageId = message.getMessageId();
            DownloadManager downloadManager = DownloadManager.getInstance();
            // Clearing the recorded error first lets a download that failed before be tried again.
            downloadManager.removeDownloadErrorId(message.getMessageId());
            downloadManager.download(message);
            return;
        }
        // 取消下载
        downliadingMessageId = "";
        // playingMessageId is set only later, in playVoiceCheckPermissionsSuccess, so until then
        // the same message counts as a new one here.
        if (!playingMessageId.equals(message.getMessageId())) {
            if (!StringUtils.isEmpty(playingMessageId)) {
                // 停止播放
                VoiceManager.getInstance().cancelPlayAudio();
            }
            view.playVoiceMessage(message);
        } else {
            // 取消播放
            VoiceManager.getInstance().cancelPlayAudio();
        }
    }

    /**
     * 操作开始播放前的操作。
     * 关闭正在播放的音频。
     */
    @Override
    public void onVoiceRecordWill() {
        if (!StringUtils.isEmpty(playingMessageId)) {
            VoiceManager.getInstance().cancelPlayAudio();
        }
    }

    @Override
    public void playVoiceCheckPermissionsSuccess(Message message) {
        // Playing an unread incoming voice message is what marks it read; the report mirrors
        // checkReadMessageState, with the sequence for live presenters and the countdown end time,
        // or 0 without a countdown, for the rest.
        if (message.getUnread() > 0 && !message.isMine()) {
            message.setUnread(0);
            if (this instanceof LiveChatPresenter) {
                MessageReadManager.getInstance().addLiveSendMessage(message.getMessageId(), message.getSequence(), getConversation().getConversationId());
            } else {
                long readTimestamp = 0;
                if (message.getPrivateCountDown() > 0)
                    readTimestamp = TimeManager.getInstance().getCurrentTimestamp() + message.getPrivateCountDown();
                message.setMessageCountDownTimestamp(readTimestamp);
                MessageReadManager.getInstance().addSendMessage(message.getMessageId(), readTimestamp, getConversation().getConversationId(), message.getExternalUserId(), getConversation().getConversationType());
            }
        }
        // 开始播放
        VoiceManager.getInstance().playAudio(message.getMessageBody().getLocalPath(), message.getMessageId());
        // Recorded after playAudio so that later taps and the voice stop events can match this id.
        playingMessageId = message.getMessageId();
    }

    @Override
    public void lookImageMessage(Message message) {
        // Builds the gallery for the viewer. In a private conversation only the tapped message is
        // shown; otherwise every image and video row is collected in list order, and position is
        // the tapped row's index among them. Example: rows [image A, text, video B, image C] with
        // C tapped give A, B, C and position 2.
        if (view == null) {
            return;
        }
        ArrayList<LookImageModel> images = new ArrayList<>();
        int count = this.messages.size();
        int imageCount = 0;
        int position = 0;
        for (int i = 0; i < count; i++) {
            Object obj = this.messages.get(i);
            if (!(obj instanceof Message)) continue;
            Message dataMessage = (Message) obj;
            if (dataMessage.getMessageId().equals(message.getMessageId())) {
                if (conversation.isPrivate()) {
                    // 获取当前正在查看的图片
                    ChatViewHolder baseViewHolder = view.getChildViewHolder(i);
                    LookImageModel model = new LookImageModel();
                    model.setMessage(dataMessage);
                    // When no holder comes back for the row, setImageModel leaves the model's
                    // geometry unset.
                    setImageModel(baseViewHolder, model);
                    images.add(model);
                    break;
                }
                // 当前查看的图片在列表中的位置
                position = imageCount;
            }
            if ((!conversation.isPrivate())
                    && ((dataMessage.getMessageBody() instanceof ImageBody) || (dataMessage.getMessageBody() instanceof VideoBody))) {
                // 收集会话中所有图片和视频
                ChatViewHolder baseViewHolder = view.getChildViewHolder(i);
                LookImageModel model = new LookImageModel();
                model.setMessage(dataMessage);
                setImageModel(baseViewHolder, model);
                images.add(model);
                imageCount++;
            }
        }
        view.lookImageMessage(images, position);
    }

    void checkLoadRecently(List<Message> recentlyMessages) {
        // Prepends a batch. Headers are computed from a previous time of 0, so the first new row
        // always gets one, and ids already in the list are skipped; the whole list is then
        // redrawn.
        if (view == null || this.messages == null || recentlyMessages == null) {
            return;
        }
        this.messages.addAll(0, formatMessages(recentlyMessages, 0));
        view.notifyAllMessage();
    }

    /**
     * 给针对不同对象进行处理设置imageModel 数据
     *
     * @param baseViewHolder
     * @param model
     */
    private void setImageModel(ChatViewHolder baseViewHolder, LookImageModel model) {
        // Copies the thumbnail's on-screen position and size into the model, only for picture and
        // video holders; any other holder leaves the model untouched.
        if (view == null) {
            return;
        }
        if (baseViewHolder != null) {
            if (baseViewHolder instanceof PictureViewHolder) {
                ImageView chatImageView = ((PictureViewHolder) baseViewHolder).getChatImageView();
                if (chatImageView != null) {
                    int[] location = new int[2];
                    chatImageView.getLocationOnScreen(location);
                    model.setX(location[0]);
                    model.setY(location[1]);
                    model.setWidth(chatImageView.getWidth());
                    model.setHeight(chatImageView.getHeight());
                }
            } else if (baseViewHolder instanceof VideoViewHolder) {
                ImageView chatImageView = ((VideoViewHolder) baseViewHolder).getChatImageView();
                if (chatImageView != null) {
                    int[] location = new int[2];
                    chatImageView.getLocationOnScreen(location);
                    model.setX(location[0]);
                    model.setY(location[1]);
                    model.setWidth(chatImageView.getWidth());
                    model.setHeight(chatImageView.getHeight());
                }
            }
        }
    }

    @Override
    public void checkLocationBar(int position) {

        // Hides the bar once the row at position is at or before the read marker, by timestamp or
        // by nonzero sequence. Example: with marker sequence 500, a row with sequence 498 hides it
        // and one with 510 leaves it shown.
        if (position < messages.size() && position >= 0) {
            Object o = messages.get(position);
            if (o instanceof Message) {
                Message m = (Message) o;
                if ((latestReadMessageTimestamp != 0L && latestReadMessageTimestamp >= m.getTimestamp()) || (latestReadMessageSequence != 0L && m.getSequence() != 0L && latestReadMessageSequence >= m.getSequence())) {
                    view.hideMessageLocationBar();
                }
            }
        }
    }

    @Override
    public void changeGroupName(String newName, HasArgCallBack<HttpError> callBack) {
        // Without a cached group, the callback gets NetError and no request is made.
        Group group = GroupManager.getInstance().getGroup(conversation.getConversationId());
        if (group != null) {
            AppLogic.getGroupLogic().modifyGroupName(group.getGroupId(), newName, callBack);
        } else {
            callBack.callback(HttpError.NetError);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus before dropping references; the nulled fields are what the view
        // == null checks elsewhere detect.
        EventBus.getDefault().unregister(this);
        messages.clear();
        messages = null;
        view = null;
        conversation = null;
        // 清空未读信息
        if (unReadMessages != null) {
            unReadMessages.clear();
            unReadMessages = null;
        }
        if (choiceMessages != null) {
            choiceMessages.clear();
            choiceMessages = null;
        }
    }

    @Override
    public List<Object> getMessages() {
        return messages;
    }

    @Override
    public void addTask(String contentText, List<AtId> atIds, int remindMessageType, ConversationType remindMessageFromType) {
        // The loading dialog stays up until the task request returns, and both response paths
        // dismiss it only if the view still exists.
        view.showLoadingDialog(R.string.gif_add_em_ing);
        ChatApi.createTask(remindMessageType, remindMessageFromType, contentText, atIds, 0, TaskType.Task, new HttpCallBack<HttpProtocol.HttpResponseBodyCreateTask>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyCreateTask httpResponseBodyCreateTask) {
                AppToast.toastMsg(R.string.gif_emotion_added);
                if (view != null) {
                    view.dismissLoadingDialog();
                }
            }

            @Override
            public void error(HttpError e) {
                AppToast.toastMsg(e.getErrorInfo());
                if (view != null) {
                    view.dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public void onTaskFinish(TaskBody taskBody) {
        view.showLoadingDialog(R.string.loading);
        // The inverse of the current finish flag is sent, so each call toggles the task; the
        // body's version goes along with it.
        ChatApi.updateTaskState(getConversation().getConversationId(),
                getConversation().getConversationType(),
                taskBody.getTaskId(),
                taskBody.getVersion(),
                !taskBody.isFinish(),
                0,
                new HttpCallBack<HttpProtocol.HttpResponseBodyUpdateTaskState>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyUpdateTaskState httpResponseBodyUpdateTaskState) {
                        if (view != null) {
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void error(HttpError e) {
                        AppToast.toastMsg(e.getErrorInfo());
                        if (view != null) {
                            view.dismissLoadingDialog();
                        }
                    }
                });
    }

    /**
     * 删除消息
     *
     * @param messageId
     */
    void deleteMessage(String messageId) {
        // Removes the message and also the header above it when that header would be left with no
        // message below it. Example: [T1, M1, T2, M2] with M2 deleted loses T2 and M2; [T1, M1,
        // M2] with M1 deleted keeps T1, since M2 still follows it.
        if (view == null) {
            return;
        }
        int messagePosition = getIndexByMessageId(messageId);
        if (messagePosition == -1) {
            return;
        }
        if (messagePosition > 0
                && (messages.get(messagePosition - 1) instanceof Long)
                && ((messages.size() - 1 == messagePosition)
                || !(messages.get(messagePosition + 1) instanceof Message))) {
            messages.remove(messagePosition - 1);
            view.notifyItemRemove(messagePosition - 1);
            // Removing the header shifts the message down by one position.
            messagePosition--;
        }
        messages.remove(messagePosition);
        view.notifyItemRemove(messagePosition);
    }

    private void addObserver() {
        EventBus.getDefault().register(this);
    }

    /**
     * 加上时间戳
     *
     * @param messages
     * @param lastMessageTimestamp
     * @return
     */
    ArrayList<Object> formatMessages(List<Message> messages, long lastMessageTimestamp) {
        // Turns a batch in time order into display rows, adding a Long header before a message
        // when it is more than TIME_TIP_INTERVAL from the previous one, or when the previous time
        // is 0. Example starting from 0: times 1,000,000, 1,100,000 and 1,400,000 give [H, M1, M2,
        // H, M3], since 100,000 <= 180,000 but 300,000 > 180,000.
        ArrayList<Object> needAddMessages = new ArrayList<>();
        if (messages.size() > 0) {
            for (Message message : messages) {
                // A message already in the display list is skipped without moving
                // lastMessageTimestamp forward.
                if (getIndexByMessageId(message.getMessageId()) >= 0) continue; // 重复消息
                long contentTimestamp = message.getTimestamp();
                if (Math.abs(contentTimestamp - lastMessageTimestamp) > TIME_TIP_INTERVAL
                        || lastMessageTimestamp == 0) {
                    needAddMessages.add(contentTimestamp);
                }
                needAddMessages.add(message);
                lastMessageTimestamp = contentTimestamp;
            }
        }
        return needAddMessages;
    }

    /**
     * 通过messageId获取Message的编号
     */
    int getIndexByMessageId(String messageId) {
        // Linear scan that returns the index of the first Message row with this id, or -1; it also
        // returns -1 once onDestroy has nulled the list.
        if (messages == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            // 判断类型
            if (!(messages.get(i) instanceof Message)) continue;
            if (((Message) messages.get(i)).getMessageId().equals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 通过Message获取Message的编号
     */
    int getIndexByMessageId(Message message) {
        // Also matches a row whose id equals the message's getOriginMessageId or
        // getOriginMessageId2, so replaceMessage updates that row in place instead of inserting a
        // new one.
        if (messages == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            // 判断类型
            if (!(messages.get(i) instanceof Message)) continue;
            Message dataListMessage = (Message) messages.get(i);
            if (dataListMessage.getMessageId().equals(message.getMessageId()) || dataListMessage.getMessageId().equals(message.getOriginMessageId())
                    || dataListMessage.getMessageId().equals(message.getOriginMessageId2())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 通过MessageId获取MessageId所在的应用列表的position
     * 若无返回值为-1
     *
     * @param messageId
     * @return
     */
    private int getMessagePosition(String messageId) {
        // Same result as getIndexByMessageId(String), except that an empty id returns -1 without
        // scanning.
        if (!StringUtils.isEmpty(messageId) && messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                // 判断类型
                if (!(messages.get(i) instanceof Message)) continue;
                // 判断MessageId是否存在
                if (((Message) messages.get(i)).getMessageId().equals(messageId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 通过SequenceId获取SequenceId所在的应用列表的position
     * 若无返回值为-1
     *
     * @param sequenceId
     * @return
     */
    int getMessagePosition(long sequenceId) {
        // A sequence of 0 or below never matches and returns -1.
        if (sequenceId > 0 && messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                // 判断类型
                if (!(messages.get(i) instanceof Message)) continue;
                // 判断SequenceId是否存在
                if (((Message) messages.get(i)).getSequence() == sequenceId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 删除底部刷新按钮
     */
    void removeBottomRefresh() {
        if (view == null) {
            return;
        }
        // 102: 底部刷新标记
        int position = messages.indexOf(102);
        if (position >= 0) {
            messages.remove(position);
            view.notifyItemRemove(position);
        }
    }

    /**
     * 删除顶部刷新按钮
     */
    void removeTopRefresh() {
        if (view == null) {
            return;
        }
        // 101: 顶部刷新标记
        int position = messages.indexOf(101);
        if (position >= 0) {
            messages.remove(position);
            view.notifyItemRemove(position);
        }
        // 103: 顶部无更多消息标记
        position = messages.indexOf(103);
        if (position >= 0) {
            messages.remove(position);
            view.notifyItemRemove(position);
        }
    }

    /**
     * 获取第一条消息序列id
     *
     * @return
     */
    long getFirstSequenceId() {
        // Smallest nonzero sequence among all loaded messages, not the first row's; zero sequences
        // are skipped and no match maps to 0. Example: sequences 0, 120, 118 give 118.
        long sequenceId = Long.MAX_VALUE;
        for (Object data : messages) {
            if (data instanceof Message) {
                Message m = (Message) data;
                if (m.getSequence() < sequenceId && m.getSequence() != 0) {
                    sequenceId = m.getSequence();
                }
            }
        }
        if (sequenceId == Long.MAX_VALUE) return 0;
        else return sequenceId;
    }

    /**
     * 获取最后一条消息的序列id
     *
     * @return
     */
    long getLastSequenceId() {
        // Largest nonzero sequence over the whole list; the reverse loop never stops early, and
        // with no match the result is 0.
        long sequenceId = 0;
        for (int i = messages.size() - 1; i >= 0; i--) {
            Object data = messages.get(i);
            if (data instanceof Message) {
                Message m = (Message) data;
                if (m.getSequence() != 0 && m.getSequence() > sequenceId) {
                    sequenceId = m.getSequence();
                }
            }
        }
        return sequenceId;
    }

    /**
     * 获取当前第一条消息
     *
     * @return
     */
    Message getFirstMessage() {
        // First Message row in list order, skipping headers and markers; null when the list holds
        // no message.
        for (Object data : messages) {
            if (data instanceof Message) {
                return (Message) data;
            }
        }
        return null;
    }

    /**
     * 获取当前最后一条消息
     *
     * @return
     */
    Message getLastMessage() {
        // Last Message row in list order, skipping headers and markers; null when the list holds
        // no message.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Object o = messages.get(i);
            if (o instanceof Message) {
                return (Message) o;
            }
        }
        return null;
    }

    /**
     * 获取当前第一个时间戳
     *
     * @return
     */
    long getFirstTime() {
        // Value of the first timestamp header, not of a message; 0 when the list has no header.
        for (Object data : messages) {
            if (data instanceof Long) {
                return (long) data;
            }
        }
        return 0;
    }

    /**
     * 获取当前最后一个时间戳
     *
     * @return
     */
    long getLastTime() {
        // Value of the last timestamp header; 0 when the list has no header.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Object data = messages.get(i);
            if (data instanceof Long) {
                return (long) data;
            }
        }
        return 0;
    }

    /**
     * 替换对象，如果对象不存在则添加
     *
     * @param message
     */
    void replaceMessage(Message message, boolean forceUpdate) {
        // Updates a row in place or inserts a new message at its time-ordered position, keeping
        // the headers around it consistent, then decides on scrolling. finalBottomOffset counts
        // the rows added for this message, so the scroll test can still treat a user who was at
        // the bottom as at the bottom.
        if (view == null) {
            return;
        }
        // 新增的条目数，用于判断是否滚动到底部
        int finalBottomOffset = 0;

        // 首先判断消息是否显示
        int index = getIndexByMessageId(message);
        if (index < 0) {
            // 当前界面没有该消息，底部还有未加载的消息时不添加
            if (messages.contains(102)) {
                return;
            }
            // 添加该消息
            boolean isAdded = false;
            int messageCount = messages.size();
            // Scans from the newest row backwards for the last message not newer than this one;
            // with forceUpdate the first Message found already matches, so the insert lands after
            // the newest message.
            for (int i = messageCount - 1; i >= 0; i--) {
                Object obj = messages.get(i);
                if (!(obj instanceof Message)) {
                    continue;
                }
                // 从后往前找到时间不晚于该消息的位置
                Message dataListMessage = (Message) obj;
                if (message.getTimestamp() >= dataListMessage.getTimestamp() || forceUpdate) {
                    // Example: the matched row M1 has t=1,000,000 and the new message t=1,300,000;
                    // the gap of 300,000 exceeds 180,000, so a header and the message go in after
                    // M1 and two rows are reported.
                    int insertIndex = i + 1;
                    // 添加Message对象
                    messages.add(insertIndex, message);
                    // 两条消息相隔超过时间间隔时需要添加Long(时间戳)
                    long timestamp1 = message.getTimestamp();
                    long timestamp2 = dataListMessage.getTimestamp();
                    if ((timestamp1 - timestamp2) > TIME_TIP_INTERVAL) {
                        messages.add(insertIndex, timestamp1);
                        view.notifyItemRangeInserted(insertIndex, 2);
                        finalBottomOffset = 2;
                    } else {
                        view.notifyItemInsert(insertIndex);
                        finalBottomOffset = 1;
                    }
                    // 判断下一条数据是否刚好满足要求
                    int nextIndex = insertIndex + 1;
                    // A header just after the new message that lies within TIME_TIP_INTERVAL of it
                    // is removed, e.g. new t=1,000,000 and next header 1,100,000 differ by
                    // 100,000, so that header goes and the offset drops by one.
                    if (nextIndex < messages.size()) {
                        Object nextObj = messages.get(nextIndex);
                        if (nextObj instanceof Long) {
                            long nextTimestamp = (long) nextObj;
                            if ((nextTimestamp - timestamp1) <= TIME_TIP_INTERVAL) {
                                messages.remove(nextIndex);
                                finalBottomOffset--;
                                view.notifyItemRemove(nextIndex);
                            }
                        } else if (nextObj instanceof Message) {
                            Message message1 = (Message) nextObj;
                            if ((timestamp1 - message1.getTimestamp()) > TIME_TIP_INTERVAL) {
                                messages.add(nextIndex, message1.getTimestamp());
                                finalBottomOffset++;
                                view.notifyItemInsert(nextIndex);
                            }
                        }
                    }
                    isAdded = true;
                    // 结束循环
                    break;
                }
            }
            // 最后都没有找到,添加到List的最后
            if (!isAdded) {
                // 添加时间戳
                messages.add(messages.size(), message.getTimestamp());
                // 添加Message
                messages.add(messages.size(), message);
                // When the scan finds no Message row old enough, which includes an empty list, a
                // header and the message are appended at the end and reported as one two-row
                // range.
                view.notifyItemRangeInserted(messages.size() - 2, 2);
                finalBottomOffset = 2;
            }
        } else {
            // 前面有Long类型值
            if (index > 0 && messages.get(index - 1) instanceof Long) {
                // For a row that already exists, the header directly above it takes the new
                // timestamp before the row itself is replaced.
                messages.set(index - 1, message.getTimestamp());
                view.notifyItemChange(index - 1);
            }
            messages.set(index, message);
            // 当前消息已显示
            view.notifyItemChange(index);
        }
        final int finalBottomOffset1 = finalBottomOffset;
        // Scrolling is decided after layout: always for forceUpdate, otherwise only for received,
        // failed or sending messages when the last visible position is within the offset of the
        // end. Example: 50 rows with offset 2 need a last visible position of at least 47.
        view.recyclerViewPost(() -> {
            if (view == null) {
                return;
            }
            if (forceUpdate || (view.getLastVisiblePosition() >= messages.size() - 1 - finalBottomOffset1
                    && (message.getSendStatus() == MessageSendStatus.RECEIVE
                    || message.getSendStatus() == MessageSendStatus.FAIL
                    || message.getSendStatus() == MessageSendStatus.SENDING))) {
                view.scrollToBottom();
            }
        });
    }

    //-------------------------SubScriber-----------------------------------------------

    /**
     * 消息相关
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        // Dispatches on the event number; presenters opened for server search ignore every message
        // event.
        if (isServerSearch) {
            return;
        }

        if (9 == event.getEvent()) {
            // Read counts reported by others: the matching row's unread count is replaced, and for
            // a private countdown message the end time becomes the read time plus the countdown;
            // no notify call is made here.
            MessageOtherRead messageOtherRead = (MessageOtherRead) event.getObject();
            for (Object obj : messages) {
                if (!(obj instanceof Message)) {
                    continue;
                }
                Message message = (Message) obj;
                if (messageOtherRead == null || messageOtherRead.getMessageId() == null || !messageOtherRead.getMessageId().equals(message.getMessageId())) {
                    continue;
                }

                message.setUnread(messageOtherRead.getUnreadCount());
                if (message.isPrivate() && message.getPrivateCountDown() > 0 && messageOtherRead.getMessageReadTimestamp() > 0) {
                    message.setMessageCountDownTimestamp(messageOtherRead.getMessageReadTimestamp() + message.getPrivateCountDown());
                }

            }
        } else if (18 == event.getEvent()) {
            // For a channel, the real id pair in the body is mapped back to the virtual id before
            // it is compared with this conversation's id and type.
            if (!(event.getObject() instanceof SocketProtocol.SocketBodyConversationDeleteMessages)) return;
            SocketProtocol.SocketBodyConversationDeleteMessages body = (SocketProtocol.SocketBodyConversationDeleteMessages) event.getObject();
            int conversationId = body.getConversationId();
            if (ConversationType.create(body.getConversationTypeValue()) == ConversationType.CHANNEL) {
                conversationId = ChannelManager.getInstance().getVirtualConversationId(body.getConversationId(), body.getCustomerId());
            }
            if (getConversation().getConversationId() != conversationId || getConversation().getConversationType().getValue() != body.getConversationTypeValue()) {
                return;
            }
            List<String> messageIds = body.getDeleteMessageIdsList();
            checkRemoveMessages(messageIds);
        } else if (19 == event.getEvent()) { //未读消息同步
            Object object1 = event.getObject();
            if (!(object1 instanceof Integer)) {
                return;
            }
            Integer conversationId = (Integer) object1;
            if (conversationId != getConversation().getConversationId()) {
                return;
            }

            object1 = event.getValue(19);
            if (object1 != null) {
                try {
                    // Matching rows are marked read, and if any of them is a voice message a
                    // VoiceEvent(10) is posted; any exception while doing this is caught and
                    // logged.
                    List<String> messageIdList = (List<String>) object1;
                    boolean isExistVoice = false;
                    for (Object obj : messages) {
                        if (obj instanceof Message) {
                            Message message = (Message) obj;
                            if (messageIdList.contains(message.getMessageId())) {
                                message.setUnread(0);
                                if (message.getMessageBody() instanceof VoiceBody)
                                    isExistVoice = true;
                            }
                        }
                    }
                    if (isExistVoice)
                        new VoiceEvent(10).post();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (23 == event.getEvent()) {
            if (view == null) {
                return;
            }
            // The gift-redpacket notice goes to the view only when the posted message has a
            // GiftRedpacketSendBody.
            if (event.getObject() instanceof Message) {
                Message message = (Message) event.getObject();
                if (message.getMessageBody() instanceof GiftRedpacketSendBody) {
                    view.onGiftRedpacketGrab(message);
                }
            }
        } else if (24 == event.getEvent()) {
            if (view == null) {
                return;
            }
            // The coin notice goes to the view for coin send bodies and redpacket receive bodies
            // only.
            if (event.getObject() instanceof Message) {
                Message message = (Message) event.getObject();
                if (message.getMessageBody() instanceof CoinRedpacketSendBody || message.getMessageBody() instanceof RedpacketReceiveMessageBody) {
                    view.onCoinRedpacketGrab(message);
                }
            }
        } else if (25 == event.getEvent()) {
            // Script sending: type 0 sends every item, while other types keep text items for
            // editing and set the edit flag; because each text item overwrites mSendScriptText,
            // only the last one is kept, and all other items are sent.
            SendScript script = (SendScript) event.getObject();
            List<SendScriptContent> list = script.getContents();
            if (script.getType() == 0) {
                for (int i = 0; i < list.size(); i++) {
                    SendScriptContent scriptContent = list.get(i);
                    sendScriptContent(scriptContent);
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    SendScriptContent scriptContent = list.get(i);
                    if (((scriptContent.getMessageType()) == 1)) {
                        UserSharedPreferences.getInstance().setIsScriptEdit(true);
                        mSendScriptText = scriptContent.getText().getText();
                    } else {
                        sendScriptContent(scriptContent);
                    }
                }
            }
        }
    }

    void checkRemoveMessages(List<String> messageIds) {
        // Removes the row for each id and tidies the header above it: if a message follows, the
        // header takes that message's time, otherwise the header is dropped. needRefresh is set
        // when at least 20 messages are loaded but fewer than 20 would remain after removing the
        // selected count, e.g. 22 with 3 selected gives 19, and refreshHeaderType then runs after
        // each removal.
        int needRefresh = 0;
        int messageCount = getMessageCount();
        if (messageCount - choiceMessages.size() < 20 && messageCount >= 20) {
            needRefresh = 1;
        }
        for (String messageId : messageIds) {
            int index = getMessagePosition(messageId);
            if (index >= 0) {
                messages.remove(index);
                if (needRefresh == 1) {
                    refreshHeaderType();
                }
                view.notifyItemRemove(index);
                //判断上一个是否是时间戳
                if (index > 0 && messages.get(index - 1) instanceof Long) {
                    //判断下一个是否是消息
                    if (index < messages.size()) {
                        Object obj = messages.get(index);
                        if (obj instanceof Message) {
                            Message dataToday = (Message) obj;
                            messages.set(index - 1, dataToday.getTimestamp());
                            view.notifyItemChange(index - 1);
                        } else {
                            messages.remove(index - 1);
                            view.notifyItemRemove(index - 1);
                        }
                    } else {
                        messages.remove(index - 1);
                        view.notifyItemRemove(index - 1);
                    }
                }
            }
        }
    }

    /**
     * 语音相关
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceStatus(VoiceEvent event) {
        if (view == null) {
            return;
        }
        // Events 2 and 3 carry a message id and clear playingMessageId only when it matches that
        // id.
        if (3 == event.getEvent() || 2 == event.getEvent()) {
            String messageId = (String) event.getObject();
            if (!StringUtils.isEmpty(playingMessageId) && playingMessageId.equals(messageId)) {
                playingMessageId = "";
            }
        } else if (1 == event.getEvent()) {
            if (StringUtils.isEmpty(playingMessageId)) {
                return;
            }
            // Something must have been playing; the next unread incoming voice message after it is
            // looked up to continue playback.
            Message message = findNextUnreadVoiceMessage();
            // Cleared before playVoiceMessage so that call treats the next message as new rather
            // than stopping it.
            playingMessageId = "";
            if (message != null) {
                playVoiceMessage(message);
            }
        } else if (11 == event.getEvent()) {
            // 下载音频文件完毕
            if (StringUtils.isEmpty(downliadingMessageId)) {
                return;
            }
            String messageId = (String) event.getObject();
            // Auto-plays only the message whose download this presenter started, and only while
            // VoiceManager reports nothing playing.
            if (downliadingMessageId.equals(messageId)
                    && StringUtils.isEmpty(VoiceManager.getInstance().getPlayMessageId())) {
                int index = getIndexByMessageId(messageId);
                if (index > 0) {
                    Message m = (Message) messages.get(index);
                    playVoiceMessage(m);
                }
            }
        }
    }

    /**
     * 群组相关
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupStatus(GroupEvent event) {
        if (view == null) {
            return;
        }
        // One-to-one conversations ignore group events; for this group the title, top message and
        // blacklist state are refreshed unless view.refreshData() returns true or the presenter is
        // in server-search mode.
        if (getConversation().getConversationType() == ConversationType.SINGLE
                || getConversation().getConversationType() == ConversationType.PRIVATE_SINGLE) {
            return;
        }
        // 判断是否为该群组事件
        if (event.matchGroupChangeEvent(getConversation().getConversationId())) {
            // 是否刷新数据
            if (view.refreshData() || isServerSearch) {
                return;
            }
            // 刷新数据
            view.refreshTitle();
            Group group = GroupManager.getInstance().getGroup(conversation.getConversationId());
            // The bottom panel is rebuilt only when the remind button's presence disagrees with
            // the group setting and remind messages are supported.
            if (group != null && view.isHasRemindMessageBtn() != group.isEveryoneSendRemindMessage() && CustomPackDataManager.getInstance().isRemindMessageSupport()) {
                view.refreshBottomPanel();
            }
            if (group != null && conversation.getConversationType() == ConversationType.PRIVATE_GROUP) {
                view.refreshAvatar(group.isPrivacyProtect());
            }
            view.refreshTopMessage();
            view.refreshGroupIsInBlackList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyStatus(CompanyEvent event) {
        // Reacts to every company event, whatever conversation it concerns.
        view.refreshGroupIsInBlackList();
    }

    /**
     * 用户信息相关
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatus(UserEvent event) {
        if (view == null || isServerSearch) {
            return;
        }
        if (7 == event.getEvent()) {
            view.refreshTitle();
        }
    }

    /**
     * 联系人相关
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactStatus(ContactEvent event) {
        if (view == null || isServerSearch) {
            return;
        }
        // Group conversations ignore contact events; for other conversations, events 0 and 2 that
        // match this conversation's id refresh the title unless refreshData handles it.
        if (getConversation().getConversationType() == ConversationType.GROUP || getConversation().getConversationType() == ConversationType.PRIVATE_GROUP) {
            return;
        }
        if (2 == event.getEvent() || 0 == event.getEvent()) {
            if (event.match(getConversation().getConversationId())) {
                // 是否刷新数据
                if (view.refreshData()) {
                    return;
                }
                // 更新标题栏
                view.refreshTitle();
            }
        }
    }

    /**
     * No threadMode is given, so EventBus delivers this on the posting thread, unlike the other
     * subscribers; FORWARD_SUCCESS ends multi-select, and video_message_read replaces the matching
     * row with the posted message.
     */
    @Subscribe
    public void onViewStatus(ViewEvent event) {
        if ("FORWARD_SUCCESS".equals(event.getViewEvent())) {
            view.multiChoiceCancel();
        } else if ("video_message_read".equals(event.getViewEvent()) && view != null && !isServerSearch) {
            Object object = event.getObject();
            if (object instanceof Message) {
                Message videoMessage = (Message) object;
                int position = getMessagePosition(videoMessage.getMessageId());
                if (position >= 0) {
                    messages.set(position, videoMessage);
                    view.notifyItemChange(position);
                }
            }
        }
    }

    /**
     * 消息框相关
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationStatus(ConversationEvent event) {
        if (isServerSearch || conversation == null) {
            return;
        }
        // Event 0 carries the id and type as values 0 and 1; a match clears the list, reloads
        // recent messages and hides the bar.
        if (0 == event.getEvent()) {
            Integer conversationId = (Integer) event.getValue(0);
            ConversationType from = (ConversationType) event.getValue(1);
            if (conversationId == null || from == null) {
                return;
            }
            if (conversationId == conversation.getConversationId()
                    && conversation.getConversationType() == from) {
                messages.clear();
                loadRecentlyMessages();
                view.hideMessageLocationBar();
            }
        } else if (8 == event.getEvent()) { // 系统通知
            // A system notice is shown in the title only when its id and type match this
            // conversation.
            if (!(event.getObject() instanceof SystemNotice)) {
                return;
            }
            SystemNotice systemNotice = (SystemNotice) event.getObject();
            if (systemNotice.getConversationId() == conversation.getConversationId() && systemNotice.getConversationType() == conversation.getConversationType()) {
                view.showTitlePop(systemNotice);
            }
        }
    }

    /**
     * 获取下一条未读的音频消息
     *
     * @return
     */
    Message findNextUnreadVoiceMessage() {
        // Walks forward to the playing voice message, then returns the next voice message after it
        // when that one is incoming and unread; the search ends at the first later incoming voice
        // message either way, and ends at once if the playing one is mine. Example: [V1 playing,
        // V2 mine, V3 incoming unread] returns V3; if V3 is already read the result is null.
        Message lastVoiceMessage = null;
        Message nextVoiceMessage = null;
        final int count = messages.size();
        for (int i = 0; i < count; i++) {
            Object obj = messages.get(i);
            if (!(obj instanceof Message)) {
                continue;
            }
            Message m = (Message) obj;
            if (m.getMessageBody() instanceof VoiceBody) {
                if (lastVoiceMessage != null && !m.isMine()) {
                    if (m.getUnread() > 0) {
                        nextVoiceMessage = m;
                    }
                    break;
                }
                // 查找当前播放的音频消息
                if (playingMessageId.equals(m.getMessageId())) {
                    if (m.isMine()) {
                        break;
                    }
                    lastVoiceMessage = m;
                }
            }
        }
        return nextVoiceMessage;
    }

    @Override
    public void loadLocationMessages(Message message, boolean isReadMessage) {
        // Scrolls straight to the message when it is already loaded; otherwise it passes its
        // sequence, timestamp and read flag to the LocationInfo overload to load around it.
        if (message == null) {
            return;
        }
        // 已加载的消息中包含该消息时直接滚动到该位置，否则重新定位加载
        int index = -1;
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            if (messages.get(i) instanceof Message && StringUtils.isEquals(message.getMessageId(), ((Message) messages.get(i)).getMessageId())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            LocationInfo info = new LocationInfo(message.getSequence(), message.getTimestamp(), isReadMessage);
            loadLocationMessages(info);
        } else {
            view.scrollToPosition(index);
        }
    }

    @Override
    public void groupUpgradeRequest(String groupId) {
        // Errors are toasted, and the dialog is dismissed whichever way the upgrade call ends.
        view.showLoadingDialog(R.string.setting_loading);
        AppLogic.getGroupLogic().upgradeGroup(getConversation().getConversationId(), groupId, e -> {
            view.dismissLoadingDialog();
            if (e != null) {
                AppToast.toastMsg(e.getErrorInfo());
            }
        });
    }

    public void sendScriptContent(SendScriptContent scriptContent) {
        // Dispatches on message types 1 to 6; any other value sends nothing.
        if (scriptContent.getMessageType() == 1) {
            // 文本消息
            SendScriptText sendScriptText = scriptContent.getText();
            sendScriptText(sendScriptText);
        } else if (scriptContent.getMessageType() == 2) {
            // 图片消息
            SendScriptImage sendScriptImage = scriptContent.getImage();
            sendScriptImage(sendScriptImage);
        } else if (scriptContent.getMessageType() == 3) {
            // 视频消息
            SendScriptVideo sendScriptVideo = scriptContent.getVideo();
            sendScriptVideo(sendScriptVideo);
        } else if (scriptContent.getMessageType() == 4) {
            // 文件消息
            SendScriptFile sendScriptFile = scriptContent.getFile();
            sendScriptFile(sendScriptFile);
        } else if (scriptContent.getMessageType() == 5) {
            // 小程序
            SendScriptMiniApp sendScriptMiniApp = scriptContent.getMiniapp();
            sendScriptMiniApp(sendScriptMiniApp);
        } else if (scriptContent.getMessageType() == 6) {
            // 直播
            SendScriptLiver sendScriptLiver = scriptContent.getLiver();
            sendScriptLiver(sendScriptLiver);
        }
    }

    /**
     * 发送脚本文本消息
     *
     * @param sendScriptText
     */
    public void sendScriptText(SendScriptText sendScriptText) {
        // Script text, image and video messages pass external user id 0, and every script message
        // is flagged with setOrderSend(true) before sending.
        Message textMessage = MessageCreator.createTextMessage(conversation.getConversationId(), 0, conversation.getConversationType(), sendScriptText.getText(), new ArrayList<>());
        textMessage.setOrderSend(true);
        ConversationMessageManager.getInstance().sendMessage(textMessage);
    }

    /**
     * 发送脚本图片消息
     *
     * @param sendScriptImage
     */
    public void sendScriptImage(SendScriptImage sendScriptImage) {
        // Sends the script's remote image extra with the origin flag set to true; no local file is
        // decoded.
        Message imageMessage = MessageCreator.createImageMessage(conversation.getConversationId(), 0, conversation.getConversationType(),
                sendScriptImage.getExtra(), true);
        imageMessage.setOrderSend(true);
        ConversationMessageManager.getInstance().sendMessage(imageMessage);
    }

    /**
     * 发送脚本视频消息
     *
     * @param sendScriptVideo
     */
    public void sendScriptVideo(SendScriptVideo sendScriptVideo) {
        // The MediaItem is filled from remote data only: width, height and thumbnail come from the
        // extra's origin image info, whose URL also serves as the first-frame image.
        MediaItem item = new MediaItem();
        item.setWidth(sendScriptVideo.getExtra().getOriginImageInfo().getWidth());
        item.setHeight(sendScriptVideo.getExtra().getOriginImageInfo().getHeight());
        item.setDuration(sendScriptVideo.getDuration());
        item.setRemotePath(sendScriptVideo.getUrl());
        item.setName(sendScriptVideo.getName());
        item.setSize(sendScriptVideo.getFileSize());
        item.setRemoteThumbPath(sendScriptVideo.getExtra().getOriginImageInfo().getUrl());
        item.setFirstTimeImage(sendScriptVideo.getExtra().getOriginImageInfo().getUrl());
        // 构建Message并发送
        Message message = MessageCreator.createVideoMessage(conversation.getConversationId(), 0, conversation.getConversationType(), item);
        message.setOrderSend(true);
        ConversationMessageManager.getInstance().sendMessage(message);
    }

    /**
     * 发送脚本文件消息
     *
     * @param sendScriptFile
     */
    public void sendScriptFile(SendScriptFile sendScriptFile) {
        // The file is referenced by name, size and URL; null is passed as the final argument.
        Message message = MessageCreator.createFileMessage(conversation.getConversationId(), conversation.getConversationType(), sendScriptFile.getName(), sendScriptFile.getFileSize(), sendScriptFile.getUrl(), null);
        message.setOrderSend(true);
        ConversationMessageManager.getInstance().sendMessage(message);
    }

    /**
     * 发送小程序类型
     *
     * @param sendScriptMiniApp
     */
    public void sendScriptMiniApp(SendScriptMiniApp sendScriptMiniApp) {
        // Mini-app and live shares both use the app id stored in preferences, and the mini-app
        // thumbnail URL is passed in two argument positions.
        String sendScriptAppId = UserSharedPreferences.getInstance().getSendScriptAppId();
        Message message = MessageCreator.createShareUrlMiniAppOrLiverMessage(conversation.getConversationId(), conversation.getConversationType(),
                sendScriptMiniApp.getThumburl(), sendScriptMiniApp.getTitle(), sendScriptMiniApp.getDesc(), sendScriptMiniApp.getThumburl(),
                sendScriptAppId, null, sendScriptMiniApp, null);
        message.setOrderSend(true);
        ConversationMessageManager.getInstance().sendMessage(message);
    }

    /**
     * 发送直播类型
     *
     * @param sendScriptLiver
     */
    public void sendScriptLiver(SendScriptLiver sendScriptLiver) {
        // The live variant passes its title as both the title and the description.
        String sendScriptAppId = UserSharedPreferences.getInstance().getSendScriptAppId();
        Message message = MessageCreator.createShareUrlMiniAppOrLiverMessage(conversation.getConversationId(), conversation.getConversationType(),
                sendScriptLiver.getThumbUrl(), sendScriptLiver.getTitle(), sendScriptLiver.getTitle(), sendScriptLiver.getThumbUrl(),
                sendScriptAppId, null, null, sendScriptLiver);
        message.setOrderSend(true);
        ConversationMessageManager.getInstance().sendMessage(message);
    }

    // 在 lambda 中原样抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at the call site, so a checked throwable leaves a
        // lambda without a throws clause; the generic cast is erased at runtime, so the original
        // object is thrown as it is, and the RuntimeException return type lets callers write throw
        // sneakyThrow(t).
        throw (T) throwable;
    }
}
