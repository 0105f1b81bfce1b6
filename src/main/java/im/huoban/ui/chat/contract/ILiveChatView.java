/*
 * View contract for live chat, matching IChatView but with a CommonProtocol.CommonMessageArea on
 * list operations so each area's list is notified, scrolled and posted to separately. Positions
 * passed here belong to the list of the area given in the same call.
 */
package im.huoban.ui.chat.contract;

import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.SystemNotice;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.ui.chat.adapter.chatviewholder.ChatViewHolder;
import im.huoban.widget.dialog.model.LookImageModel;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

public interface ILiveChatView {

    /**
     * 通知所有消息
     */
    void notifyAllMessage(CommonProtocol.CommonMessageArea area);



    /**
     * 通知单个消息插入
     */
    void notifyItemInsert(int positionStart, CommonProtocol.CommonMessageArea area);

    /**
     * 通知单个消息删除
     */
    void notifyItemRemove(int positionStart, CommonProtocol.CommonMessageArea area);


    /**
     * 通知多个消息插入
     */
    void notifyItemRangeInserted(int positionStart, int itemCount, CommonProtocol.CommonMessageArea area);

    /**
     * 通知单个改变
     */
    void notifyItemChange(int position, CommonProtocol.CommonMessageArea area);


    /**
     * Takes no area, unlike the notify methods, so only a position selects the holder.
     */
    ChatViewHolder getChildViewHolder(int messagePosition);


    /**
     * 得到消息错误回来了
     */
    void getMessageError(String msg);


    /**
     * Queues the Runnable on the list view of the given area.
     */
    void recyclerViewPost(Runnable runnable, CommonProtocol.CommonMessageArea area);

    /**
     * Returns an int count with no area argument.
     */
    int getFindCount();

    void addDisposable(Disposable disposable);

    void scrollToBottom(CommonProtocol.CommonMessageArea area);

    void playVoiceMessage(final Message voiceMessage);

    void refreshGroupIsInBlackList();

    /**
     * Returns a position within the given area's list only.
     */
    int getLastVisiblePosition(CommonProtocol.CommonMessageArea area);

    /**
     * Scrolls only the given area's list to the position.
     */
    void scrollToPosition(int position, CommonProtocol.CommonMessageArea area);


    void showTitlePop(SystemNotice recentMessage);


    void refreshBottomPanel();

    /**
     * 刷新数据
     */
    boolean refreshData();

    void refreshTitle();

    void dialogDismiss();

    void refreshMultipleChoice(boolean toNormalMode);

    /**
     * The position indexes into lookImageModels, and the area names which list opened the viewer.
     */
    void lookImageMessage(ArrayList<LookImageModel> lookImageModels, int position, CommonProtocol.CommonMessageArea area);

    void multiChoiceCancel();

    void dismissLoadingDialog();

    void showLoadingDialog(int messageRes);

    void onRevokeMessage(boolean isMineMessage);
}
