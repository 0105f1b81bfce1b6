/*
 * Callbacks the chat presenter uses to drive the screen: adapter change notices by position,
 * scrolling, dialogs, bars and refreshes of title, avatar and panels. Positions are indices into
 * the presenter's message list, so notifications must match changes to that list.
 */
package im.huoban.ui.chat.contract;

import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.SystemNotice;
import im.huoban.ui.chat.adapter.chatviewholder.ChatViewHolder;
import im.huoban.widget.dialog.model.LookImageModel;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

public interface IChatView {

    /**
     * 通知所有消息
     */
    void notifyAllMessage();



    /**
     * 通知单个消息插入
     */
    void notifyItemInsert(int positionStart);

    /**
     * 通知单个消息删除
     */
    void notifyItemRemove(int positionStart);


    /**
     * 通知多个消息插入
     */
    void notifyItemRangeInserted(int positionStart, int itemCount);

    /**
     * 通知单个改变
     */
    void notifyItemChange(int position);


    /**
     * Looks up the holder for a message's adapter position.
     */
    ChatViewHolder getChildViewHolder(int messagePosition);

    /**
     * 消息加载成功
     */
    void loadMessageSuccess();

    /**
     * 得到消息错误回来了
     */
    void getMessageError(String msg);


    /**
     * Lets the presenter queue a Runnable on the message list view instead of running it
     * immediately.
     */
    void recyclerViewPost(Runnable runnable);

    int getFindCount();

    /**
     * Hands RxJava Disposables to the view to keep.
     */
    void addDisposable(Disposable disposable);

    /**
     * 刷新头像
     * @param isShow
     */
    void refreshAvatar(boolean isShow);

    void scrollToBottom();

    void playVoiceMessage(final Message voiceMessage);

    void refreshGroupIsInBlackList();

    int getLastVisiblePosition();

    void scrollToPosition(int position);

    /**
     * Counterpart to the voice playback call.
     */
    void setReceiverModeVisibility();

    void showTitlePop(SystemNotice recentMessage);

    void refreshTopMessage();

    void refreshBottomPanel();

    /**
     * 刷新数据
     */
    boolean refreshData();

    void refreshTitle();

    /**
     * Shows the location bar with the given text; hideMessageLocationBar removes it.
     */
    void showMessageLocationBar(String text);

    void hideMessageLocationBar();

    void dialogDismiss();

    void refreshMultipleChoice(boolean toNormalMode);

    void lookImageMessage(ArrayList<LookImageModel> lookImageModels, int position);

    void multiChoiceCancel();

    void dismissLoadingDialog();

    /**
     * Takes an int resource value for the dialog text.
     */
    void showLoadingDialog(int messageRes);

    boolean isHasRemindMessageBtn();

    /**
     * Gets only whether the revoked message was the user's own.
     */
    void onRevokeMessage(boolean isMineMessage);

    /** 红包详情:  coinpacket, giftpacket */
    void onCoinRedpacketGrab(Message grabMessage);
    /**
     * Same shape as the coin packet call, for gift packets.
     */
    void onGiftRedpacketGrab(Message grabMessage);

    boolean isMessageListFullScreen();
}
