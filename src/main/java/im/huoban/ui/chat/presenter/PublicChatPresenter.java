/*
 * Drives the message list of one conversation: the shared `messages` list inherited from the base
 * presenter holds Message objects, Long time headers and the integer markers, and every change is
 * followed by a matching notify call on the view. Local paging goes through
 * ConversationMessageManager, while server-search paging calls ChatApi.getConversationHistory,
 * converts results on the common queue and applies them on the main thread. The isMessageLoading
 * flag makes loadBeforeMessage and loadLaterMessages return early while another load is running,
 * and the load callbacks clear it. When the manager reports isNeedAtNetwork, syncSequence
 * refreshes the conversation's sequence range and the same load is rerun. onMessageStatus keeps
 * the list in step with message events by replacing, deleting or fully reloading.
 */
package im.huoban.ui.chat.presenter;

import android.content.Context;

import im.huoban.R;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.callback.MessageCallBack;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Emotion;
import im.huoban.hbclient.model.other.ForwardMessage;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.model.other.MessageListSortSequence;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonMessage;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyGetConversationHistory;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.ui.chat.contract.IPublicChatPresenter;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表中的标记项: 101 顶部加载更多, 102 底部加载更多, 103 顶部没有可以刷新的数据, 201 位置提示条
 */
public class PublicChatPresenter extends BaseChatPresenter implements IPublicChatPresenter {


    /**
     * Retry budget for loadRecentlyMessages: each time the first page comes back non-empty but
     * with neither isTop nor isNeedAtNetwork set, one unit is spent and the whole load starts
     * over, so only three such restarts happen.
     */
    int loadBeforeCount = 3;

    public PublicChatPresenter(IChatView view, int createConversationMemberId, int clueId, ConversationType conversationType, boolean isSearcher) {
        super(view, createConversationMemberId, clueId, conversationType, isSearcher);
    }

    /**
     * Rebuilds the list from the newest local messages, adds the top marker, scrolls to the bottom
     * and then checks for the location bar and system hint.
     */
    @Override
    public void loadRecentlyMessages() {

        // Setting the flag before clearing means scroll-triggered loadBeforeMessage or
        // loadLaterMessages calls return early while the list is empty.
        setMessageLoading(true);
        messages.clear();
        view.notifyAllMessage();

        // Long.MAX_VALUE as both the timestamp and the sequence bound asks for the newest page
        // with no upper limit.
        ConversationMessageManager.getInstance().loadBeforeMessage(getConversation().getConversationId(), getConversation().getExternalUserId(), getConversation().getConversationType(), Long.MAX_VALUE, Long.MAX_VALUE, true, (listMessage, isTop, isNeedAtNetwork) -> {

            //初始化加载 消息时如果消息不足
            if (listMessage.size() > 0 && loadBeforeCount > 0 && !isTop && !isNeedAtNetwork) {
                // Example: a first page of 5 messages with isTop and isNeedAtNetwork both false
                // takes the count from 3 to 2 and restarts, clearing the list again; this runs
                // before the view null check and leaves the loading flag set for the restarted
                // load.
                loadBeforeCount--;
                loadRecentlyMessages();
                return;
            }

            if (view == null) {
                return;
            }

            checkLoadRecently(listMessage);

            // The flag must be cleared before the call further down in this callback, or
            // loadBeforeMessage would hit its guard and return at once.
            setMessageLoading(false);

            if (isTop) {
                // Both branches put marker 101 at index 0; with fewer than 20 messages the next
                // older page is also requested right away.
                if (listMessage.size() >= 20) {
                    messages.add(0, 101);
                    view.notifyItemInsert(0);
                } else {
                    messages.add(0, 101);
                    view.notifyItemInsert(0);
                    loadBeforeMessage();
                }
            } else if (isNeedAtNetwork) {
                // The retry only happens when syncSequence invokes the callback, which it does
                // only for conversations that need a sequence sync; an HttpError result ends it.
                syncSequence(result -> {
                    if (result instanceof HttpError) {
                        return;
                    }
                    loadRecentlyMessages();
                });
            }

            view.scrollToBottom();

            checkIsNeedShowLocationBar();

            checkSystemNotifyHintMessage();
        });


    }

    /**
     * 同步最新sequence
     */
    private void syncSequence(HasArgCallBack<Object> back) {
        // Without a sync the header marker is still checked, but the callback passed in is never
        // invoked, so callers' retries are skipped.
        if (conversation.isSyncSequence()) {
            // Runs after the server answers; the raw result is forwarded unchanged so callers can
            // test it for HttpError themselves.
            HasArgCallBack callBack = o -> {
                if (view == null) {
                    return;
                }
                checkHeaderRefreshType();
                if (back != null) {
                    back.callback(o);
                }
            };
            ConversationMessageManager.getInstance().getConversationSequence(conversation.getConversationId(), conversation.getConversationType(), callBack);
        } else {
            checkHeaderRefreshType();
        }

    }

    /**
     * Jumps to the first unread message by placing marker 201, either inside the loaded list,
     * above server-fetched unread messages, or above the cached unReadMessages.
     */
    @Override
    public void onLocationBarClick() {
        view.hideMessageLocationBar();

        // Walks from the newest item upward, so the first match is the newest message that is
        // older than the last-read point.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Object object = messages.get(i);
            Message message;
            boolean messageFlag = false;
            if (object instanceof Message) {
                message = (Message) object;

                //时间戳跟sequence任意一个满足就插入时间。
                if ((latestReadMessageTimestamp != 0L && latestReadMessageTimestamp > message.getTimestamp())
                        || (latestReadMessageSequence != 0L && message.getSequence() != 0L && latestReadMessageSequence > message.getSequence())) {
                    messageFlag = true;
                }
            } else {
                continue;
            }

            if (messageFlag) {

                Object object1 = null;
                if (i - 1 >= 0) {
                    object1 = messages.get(i - 1);
                }
                // With a message or nothing above, a time header and marker 201 are inserted in
                // front of the match as two items; when a Long header is already above, only 201
                // goes before it. Example: [101, t, M1, M2] with M1 matched at index 2 becomes
                // [101, 201, t, M1, M2].
                if (object1 == null || object1 instanceof Message) {
                    messages.add(i, message.getTimestamp());
                    messages.add(i, 201);
                    view.notifyItemRangeInserted(i, 2);
                    view.scrollToPosition(i);
                } else if (object1 instanceof Long) {
                    messages.add(i - 1, 201);
                    view.notifyItemInsert(i - 1);
                    view.scrollToPosition(i - 1);
                }
                return;
            }
        }

        //没有本地未读消息时,直接跟服务器请求未读消息
        if (unReadMessages == null) {

            // With no known last-read sequence nothing is inserted and the method just returns.
            if (latestReadMessageSequence > 0) {

                // The fetch range ends at the oldest loaded sequence, or at the conversation's max
                // sequence when no message is loaded yet (0).
                long maxSequence = getFirstSequenceId();
                if (maxSequence == 0) {
                    maxSequence = conversation.getMaxSequence();
                }

                // Example: 50 unread with 30 loaded leaves 20, padded to 40; 95 missing would
                // become 115 and be capped at 100.
                int needLoadUnreadCount = unreadCount - getMessageCount();
                if (needLoadUnreadCount > 0 && latestReadMessageSequence < maxSequence) {

                    view.showLoadingDialog(R.string.load_loading);
                    needLoadUnreadCount += 20;
                    if (needLoadUnreadCount > 100) {
                        needLoadUnreadCount = 100;
                    }

                    ConversationMessageManager.getInstance().loadBetweenMessageHasServer(conversation.getConversationId(),
                            conversation.getExternalUserId(), conversation.getConversationType(), needLoadUnreadCount, latestReadMessageSequence, maxSequence, (result, isTop, isNeedAtNetwork) -> {
                                // Server results go on top with 201 above them; the indexOf
                                // results are int, so remove deletes by position, taking out the
                                // first 101 and first 103 marker so checkHeaderRefreshType can put
                                // a fresh one back at index 0.
                                messages.addAll(0, formatMessages(result, 0));
                                messages.add(0, 201);
                                //移除多余的loadbefore
                                int beforeMessageIndex = messages.indexOf(101);
                                if (beforeMessageIndex >= 0) {
                                    messages.remove(beforeMessageIndex);
                                }
                                int afterMessageIndex = messages.indexOf(103);
                                if (afterMessageIndex >= 0) {
                                    messages.remove(afterMessageIndex);
                                }
                                view.notifyAllMessage();
                                checkHeaderRefreshType();
                                view.scrollToPosition(0);
                                loadBeforeMessage();

                                // This callback has no view null check, unlike the other load
                                // callbacks.
                                view.dismissLoadingDialog();
                            });

                } else {
                    // Nothing to fetch: the bar goes at index 0, or at 1 when a 101 or 103 marker
                    // is present, so a marker sitting at index 0 stays first.
                    int locationBarIndex = 0;
                    if (messages.contains(101) || messages.contains(103)) {
                        locationBarIndex = 1;
                    }
                    messages.add(locationBarIndex, 201);
                    view.notifyItemInsert(locationBarIndex);
                    view.scrollToPosition(locationBarIndex);
                }
            }

            return;
        }

        // Cached unread messages are cut at the currently first shown message, so only entries
        // before it are added. Example: unread [A, B, C, D] with C shown first gives startIndex 2
        // and A, B are prepended; if it isn't found, all four are.
        Message firstMessage = getFirstMessage();
        int startIndex = -1;
        for (int j = 0; j < unReadMessages.size(); j++) {
            Message message = unReadMessages.get(j);
            if (firstMessage != null && message.getMessageId().equals(firstMessage.getMessageId())) {
                startIndex = j;
                break;
            }
        }

        List<Message> filterMessages = new ArrayList<>();

        if (startIndex != -1) {
            filterMessages.addAll(unReadMessages.subList(0, startIndex));
        } else {
            filterMessages.addAll(unReadMessages);
        }

        ArrayList<Object> formatList = formatMessages(filterMessages, 0);
        messages.addAll(0, formatList);
        messages.add(0, 201);

        //移除多余的loadbefore
        int removeBeforeIndex = messages.indexOf(101);
        if (removeBeforeIndex >= 0) {
            messages.remove(removeBeforeIndex);
        }
        int removeLaterIndex = messages.indexOf(103);
        if (removeLaterIndex >= 0) {
            messages.remove(removeLaterIndex);
        }

        view.notifyAllMessage();

        checkHeaderRefreshType();

        view.scrollToPosition(0);

        loadBeforeMessage();

    }

    /**
     * Pull-to-refresh is the same as paging older messages, so it is ignored while another load
     * runs.
     */
    @Override
    public void loadMessagesByPullToRefresh() {
        loadBeforeMessage();
    }

    /**
     * Shows the conversation around a located message: first the messages from the anchor onward,
     * then the page before it is prepended.
     */
    @Override
    public void loadLocationMessages(LocationInfo locationInfo) {

        setMessageLoading(true);

        // A one-element array lets the getMessage callback hand the resolved message to
        // messageCallBack, since lambdas can only capture effectively final locals.
        Message[] firstMessage = {null};

        MessageCallBack messageCallBack = (result, isTop, isNeedAtNetwork) -> {
            if (view == null) {
                return;
            }
            messages.clear();
            long latestTimeStamp = 0L;
            // The anchor is the located timestamp, or the resolved message's timestamp when the
            // location had none.
            if (firstMessage[0] == null) {
                latestTimeStamp = locationInfo.getTimestamp();
            } else {
                latestTimeStamp = firstMessage[0].getTimestamp();
            }
            ArrayList<Object> loadAtFormatArray = formatMessages(result, latestTimeStamp);
            if (isTop) {
                // Marker 102 closes the later part when isTop is set on the after-page.
                loadAtFormatArray.add(102);
            }
            messages.addAll(loadAtFormatArray);
            view.notifyAllMessage();

            if (messages.size() > 0) {
                view.scrollToPosition(0);
            }

            // The older page uses the same anchor timestamp plus the located sequence, so it joins
            // the list just above the part loaded first.
            ConversationMessageManager.getInstance().loadBeforeMessage(conversation.getConversationId(), conversation.getExternalUserId(), conversation.getConversationType(),
                    firstMessage[0] == null ? locationInfo.getTimestamp() : firstMessage[0].getTimestamp(), locationInfo.getSeq(), true, (result1, isTop1, isNeedAtNetwork1) -> {

                        if (view == null) {
                            return;
                        }

                        ArrayList<Object> beforeFormatArray = formatMessages(result1, 0);
                        messages.addAll(0, beforeFormatArray);
                        // The range is notified before 101 is added, and the marker is then
                        // notified separately at index 0.
                        view.notifyItemRangeInserted(0, beforeFormatArray.size());
                        if (isTop1) {
                            messages.add(0, 101);
                            view.notifyItemInsert(0);
                        } else if (isNeedAtNetwork1) {
                            // After a sequence sync the whole location load reruns and clears the
                            // list again.
                            syncSequence(o -> {
                                if (o instanceof HttpError) {
                                    return;
                                }
                                loadLocationMessages(locationInfo);
                            });
                        }
                        // The flag stays set until both the later and the earlier page are in the
                        // list.
                        setMessageLoading(false);
                    });

        };

        // A location without a timestamp is resolved through its sequence first; if no local
        // message matches, the normal newest-page load runs instead.
        if (locationInfo.getTimestamp() <= 0) {

            ConversationMessageManager.getInstance().getMessage(conversation.getConversationId(), conversation.getConversationType(), conversation.getExternalUserId(), locationInfo.getSeq(), message -> {

                firstMessage[0] = message;
                if (firstMessage[0] == null) {

                    loadRecentlyMessages();
                } else {
                    ConversationMessageManager.getInstance().loadAfterMessage(conversation.getConversationId(), conversation.getConversationType(), conversation.getExternalUserId(), firstMessage[0].getTimestamp(), locationInfo.getSeq(), messageCallBack);
                }

            });
        } else {
            ConversationMessageManager.getInstance().loadAfterMessage(conversation.getConversationId(), conversation.getConversationType(), conversation.getExternalUserId(), locationInfo.getTimestamp(), locationInfo.getSeq(), messageCallBack);
        }
    }

    /**
     * Prepends the page older than the first loaded message, putting 101 on top when isTop is set.
     */
    @Override
    public void loadBeforeMessage() {

        if (isMessageLoading()) {
            return;
        }

        Message firstMessage = getFirstMessage();
        // No loaded message means no lower anchor, so Long.MAX_VALUE starts from the newest; a
        // zero first sequence is treated the same way.
        long beginTimestamp = firstMessage != null ? firstMessage.getTimestamp() : Long.MAX_VALUE;
        long firstSequence = getFirstSequenceId();
        if (firstSequence == 0) {
            firstSequence = Long.MAX_VALUE;
        }
        setMessageLoading(true);

        ConversationMessageManager.getInstance().loadBeforeMessage(conversation.getConversationId(), conversation.getExternalUserId(), conversation.getConversationType(), beginTimestamp, firstSequence, true, (result, isTop, isNeedAtNetwork) -> {

            if (view == null) {
                return;
            }

            // The old top marker is removed before the new page, which may carry its own 101, is
            // inserted.
            removeTopRefresh();
            view.loadMessageSuccess();

            ArrayList<Object> loadBeforeFormatArray = formatMessages(result, 0);
            if (isTop) {
                loadBeforeFormatArray.add(0, 101);
            } else if (isNeedAtNetwork) {
                // The retry is run from the sync callback, relying on the flag having been cleared
                // at the end of this callback.
                syncSequence(o -> {
                    if (o instanceof HttpError) {
                        return;
                    }
                    loadBeforeMessage();
                });
            }

            messages.addAll(0, loadBeforeFormatArray);

            view.notifyItemRangeInserted(0, loadBeforeFormatArray.size());

            setMessageLoading(false);

        });

    }

    /**
     * Appends the page after the last loaded message, with 102 at the bottom when isTop is set.
     */
    @Override
    public void loadLaterMessages() {

        if (isMessageLoading()) {
            return;
        }

        Message lastMessage = getLastMessage();
        // An empty list gives timestamp 0; this captured value is also passed to formatMessages
        // for the new page.
        long latestTimeStamp = lastMessage != null ? lastMessage.getTimestamp() : 0;
        long lastSequence = getLastSequenceId();
        setMessageLoading(true);
        ConversationMessageManager.getInstance().loadAfterMessage(conversation.getConversationId(), conversation.getConversationType(), conversation.getExternalUserId(), latestTimeStamp, lastSequence, (result, isTop, isNeedAtNetwork) -> {

            if (view == null) {
                return;
            }

            removeBottomRefresh();
            ArrayList<Object> loadBeforeFormatArray = formatMessages(result, latestTimeStamp);
            if (isTop) {
                loadBeforeFormatArray.add(102);
            }

            // The size is read before appending so the notify range starts at the first new item.
            int msgListSize = messages.size();
            messages.addAll(loadBeforeFormatArray);
            view.notifyItemRangeInserted(msgListSize, loadBeforeFormatArray.size());
            setMessageLoading(false);
        });
    }

    /**
     * Server-search pages do not use the loading flag; they load 20 messages older than the first
     * loaded sequence.
     */
    @Override
    public void loadServerSearchBeforeMessages() {
        long sequence = getFirstSequenceId();
        loadServerSearchBeforeMessages(sequence, false);
    }

    /**
     * With searchNewMessage set the list scrolls to the bottom after the page is prepended.
     */
    public void loadServerSearchBeforeMessages(long sequence, boolean searchNewMessage) {
        int messageNum = 20;
        ChatApi.getConversationHistory(getConversation().getConversationType(), getConversation().getConversationId(), getConversation().getExternalUserId(), messageNum, sequence, false, null, 0, new HttpCallBack<HttpResponseBodyGetConversationHistory>() {
            @Override
            public void success(HttpResponseBodyGetConversationHistory result) {

                // Conversion runs on the common queue; messages that fail to convert are dropped,
                // the rest are marked SUCCESS before being added, and the list is touched only on
                // the main thread.
                QueueManager.getInstance().getCommonQueue().async(() -> {
                    List<CommonMessage> messagesList = result.getMessagesList();
                    MessageListSortSequence messageListSortTimestamp = new MessageListSortSequence();
                    if (messagesList != null && messagesList.size() > 0) {
                        for (CommonMessage item : messagesList) {
                            Message tempMessage = MessageConvert.socketMessageToLocalMessage(item);
                            if (tempMessage != null) {
                                tempMessage.setSendStatus(MessageSendStatus.SUCCESS);
                                messageListSortTimestamp.add(tempMessage);
                            }
                        }
                    }

                    MainThread.async(() -> {

                        if (view == null) {
                            return;
                        }

                        removeTopRefresh();

                        ArrayList<Object> formatMessages = formatMessages(messageListSortTimestamp, 0);

                        // hasMore from the server decides whether 101 caps the new page.
                        if (result.getHasMore()) {
                            formatMessages.add(0, 101);
                        }
                        messages.addAll(0, formatMessages);
                        view.notifyItemRangeInserted(0, formatMessages.size());

                        if (searchNewMessage) {
                            view.scrollToBottom();
                        }
                    });
                });
            }

            @Override
            public void error(HttpError httpError) {
                // On failure only the top marker is removed; the list keeps what it had.
                removeTopRefresh();
            }
        });

    }

    @Override
    public void loadServerSearchAfterMessages() {
        long sequence = getLastSequenceId();
        int messageNum = 20;
        // Example: a last shown sequence of 120 becomes 121, so the forward request starts one
        // past the newest shown message.
        sequence++;
        ChatApi.getConversationHistory(getConversation().getConversationType(), getConversation().getConversationId(), getConversation().getExternalUserId(), messageNum, sequence, true, null, 0, new HttpCallBack<HttpResponseBodyGetConversationHistory>() {
            @Override
            public void success(HttpResponseBodyGetConversationHistory result) {
                QueueManager.getInstance().getCommonQueue().async(() -> {

                    List<CommonMessage> messagesList = result.getMessagesList();
                    MessageListSortSequence messageListSortTimestamp = new MessageListSortSequence();
                    if (messagesList != null && messagesList.size() > 0) {
                        for (CommonMessage item : messagesList) {
                            Message tempMessage = MessageConvert.socketMessageToLocalMessage(item);
                            if (tempMessage != null) {
                                tempMessage.setSendStatus(MessageSendStatus.SUCCESS);
                                messageListSortTimestamp.add(tempMessage);
                            }
                        }
                    }

                    MainThread.async(() -> {
                        if (view == null) {
                            return;
                        }

                        removeBottomRefresh();

                        // getLastTime() is passed in place of the 0 used for prepended pages, as
                        // the later-page loaders here do.
                        ArrayList<Object> formatMessages = formatMessages(messageListSortTimestamp, getLastTime());

                        if (result.getHasMore()) {
                            formatMessages.add(102);
                        }

                        int size = messages.size();
                        messages.addAll(formatMessages);

                        view.notifyItemRangeInserted(size, formatMessages.size());
                    });
                });
            }

            @Override
            public void error(HttpError httpError) {
                removeBottomRefresh();
            }
        });

    }

    /**
     * Loads 20 messages forward from the located sequence, then fills the page above it with a
     * server-search before-load.
     */
    @Override
    public void loadServerSearchRecentlyMessages(LocationInfo locationInfo) {

        long sequence = locationInfo.getSeq();
        int messageNum = 20;
        ChatApi.getConversationHistory(getConversation().getConversationType(), getConversation().getConversationId(), getConversation().getExternalUserId(), messageNum, sequence, true, null, 0, new HttpCallBack<HttpResponseBodyGetConversationHistory>() {
            @Override
            public void success(HttpResponseBodyGetConversationHistory result) {
                QueueManager.getInstance().getCommonQueue().async(() -> {

                    List<CommonMessage> messagesList = result.getMessagesList();
                    MessageListSortSequence messageListSortTimestamp = new MessageListSortSequence();
                    boolean isContainsLatest = false;

                    if (messagesList != null && messagesList.size() > 0) {
                        for (CommonMessage item : messagesList) {
                            Message tempMessage = MessageConvert.socketMessageToLocalMessage(item);
                            if (tempMessage != null) {
                                tempMessage.setSendStatus(MessageSendStatus.SUCCESS);
                                messageListSortTimestamp.add(tempMessage);
                                // Records whether the exact located sequence came back; if it did
                                // not, a toast is shown.
                                isContainsLatest |= tempMessage.getSequence() == locationInfo.getSeq();
                            }
                        }
                    }

                    // A final copy is needed because the main-thread lambda can only capture
                    // effectively final locals.
                    boolean finalIsContainsLatest = isContainsLatest;
                    MainThread.async(() -> {
                        if (view == null) {
                            return;
                        }

                        if (!finalIsContainsLatest) {
                            AppToast.toastMsg(R.string.chat_message_origin_delete); //搜到的数据 已经被删除
                        }

                        ArrayList<Object> formatMessages = formatMessages(messageListSortTimestamp, 0);

                        messages.addAll(formatMessages);

                        if (result.getHasMore()) {
                            messages.add(102);
                        }

                        // The insert range counts every item in the list from index 0.
                        view.notifyItemRangeInserted(0, messages.size());

                        // An empty result anchors the older load at the located sequence and
                        // scrolls to the bottom; otherwise it starts from the first loaded
                        // sequence.
                        if (messages.size() == 0) {
                            loadServerSearchBeforeMessages(locationInfo.getSeq(), true);
                        } else {
                            loadServerSearchBeforeMessages();
                        }
                    });
                });
            }

            @Override
            public void error(HttpError httpError) {
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });

    }

    /**
     * 根据最新的sequence 判断是否展示上拉刷新UI
     * 消息达到 20 条时直接展示
     */
    private void checkHeaderRefreshType() {

        // Only one header marker is kept; a minimum sequence of 0 means the range is unknown and
        // no marker is added.
        if (messages.contains(101) || messages.contains(103)) {
            return;
        }

        if (conversation.getMinSequence() == 0) {
            return;
        }

        long sequence = getFirstSequenceId();

        // Example: min sequence 10 with a first loaded sequence of 10 means the oldest message is
        // shown, so no marker; 50 with 25 messages gets 101.
        if (sequence <= conversation.getMinSequence() && sequence > 0) {
            return;
        }

        boolean isAdd = false;
        int messageCount = 0;
        for (Object item : messages) {
            if (item instanceof Message) {
                messageCount++;
                if (messageCount >= 20) {
                    isAdd = true;
                    break;
                }
            }
        }

        if (isAdd) {
            messages.add(0, 101);
        } else {
            // Below 20 messages, 101 is shown only when preferences list this conversation id, and
            // older messages are then requested at once; otherwise 103 marks the top.
            if (UserSharedPreferences.getInstance().latestConversationIdIsContains(getConversation().getConversationId())) {
                messages.add(0, 101);
                loadBeforeMessage();
            } else { //没有可以刷新的数据
                messages.add(0, 103);
            }
        }
        view.notifyItemInsert(0);


    }

    /**
     * The context argument is not used; the chosen messages and conversation ids go to the
     * manager.
     */
    @Override
    public ForwardMessage mergerOfForwarding(Context context) {

        return ConversationMessageManager.getInstance().mergerOfForwarding(choiceMessages, getConversation().getConversationId(), getConversation().getExternalUserId(), getConversation().getConversationType());
    }

    @Override
    public ForwardMessage aQuickForward() {

        return ConversationMessageManager.getInstance().aQuickForward(choiceMessages);
    }

    @Override
    public void makeAllMessagesRead() {
        ConversationMessageManager.getInstance().makeAllMessageHasRead(getConversation().getConversationId());
    }

    /**
     * Emotion bodies copy their emotion's URL and size, image bodies their thumbnail's; any other
     * body type leaves the Emotion unset but it is still passed to addEmotion.
     */
    @Override
    public void saveEmotion(Message message, HasArgCallBack<HttpError> httpErrorHasArgCallBack) {
        Emotion emotion = new Emotion();
        if (message.getMessageBody() instanceof EmotionBody) {
            EmotionBody messageBody = (EmotionBody) message.getMessageBody();
            emotion.setEmotionUrl(messageBody.getEmotion().getUrl());
            emotion.setWidth(messageBody.getEmotion().getWidth());
            emotion.setHeight(messageBody.getEmotion().getHeight());
        } else if (message.getMessageBody() instanceof ImageBody) {

            ImageBody imageBody = (ImageBody) message.getMessageBody();
            emotion.setEmotionUrl(imageBody.getThumbImage().getUrl());
            emotion.setWidth(imageBody.getThumbImage().getWidth());
            emotion.setHeight(imageBody.getThumbImage().getHeight());
        }
        Account.getInstance().addEmotion(emotion, httpErrorHasArgCallBack);
    }

    /**
     * Runs the base handling first, then applies list changes only for this conversation and only
     * outside server search.
     */
    @Override
    public void onMessageStatus(MessageEvent event) {
        super.onMessageStatus(event);

        if (view == null || isServerSearch) {
            return;
        }

        // Codes 0, 1 and 2 carry a Message that replaces its list entry; only code 1 passes
        // isSuccess true.
        if (1 == event.getEvent() || 2 == event.getEvent() || 0 == event.getEvent()) {
            Message changeMessage = (Message) event.getObject();
            if (changeMessage == null || changeMessage.getConversationId() != conversation.getConversationId() || changeMessage.getConversationType() != conversation.getConversationType()) {
                return;
            }

            boolean isSuccess = false;
            if (1 == event.getEvent()) {
                isSuccess = true;
            }

            replaceMessage(changeMessage, isSuccess);

        } else if (6 == event.getEvent()) {
            Message revokeMessage = (Message) event.getObject();
            if (revokeMessage == null || revokeMessage.getConversationId() != conversation.getConversationId() || revokeMessage.getConversationType() != conversation.getConversationType()) {
                return;
            }

            // During a load the id is queued in loadingRevokeMessageIds instead of being deleted
            // at once; the view is told only for the user's own messages.
            if (isMessageLoading()) {
                loadingRevokeMessageIds.add(revokeMessage.getMessageId());
            } else {
                deleteMessage(revokeMessage.getMessageId());
                if (revokeMessage.isMine()) {
                    view.onRevokeMessage(true);
                }
            }

        } else if (7 == event.getEvent()) {
            // Code 7 has no conversation check and always calls onRevokeMessage(false).
            view.onRevokeMessage(false);
        } else if (10 == event.getEvent()) {
            // Code 10 carries an Integer conversation id; a match rebuilds the whole list.
            Integer conversationUpdate = (Integer) event.getObject();
            if (conversationUpdate == null || conversationUpdate.intValue() != conversation.getConversationId()) {
                return;
            }
            loadRecentlyMessages();

        }


    }


}
