/*
 * Connects the chat view contract to a live-chat screen for one message area. It forwards most
 * callbacks to the owning activity, drives the main chat list adapter and an optional barrage
 * adapter, and scrolls both lists through their layout managers. Presenter, adapters and barrage
 * manager come in through setters after construction. The chat list calls use the presenter and
 * adapter without null checks, so those two setters must run before any updates arrive. Many
 * screen-wide actions, such as title, avatar, bottom panel and revoke refreshes, go through only
 * when this instance's area is CommonMessageAreaAll; other areas drop them.
 */
package im.huoban.ui.chat.view;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.SystemNotice;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.chat.adapter.ChatBarrageAdapter;
import im.huoban.ui.chat.adapter.ChatListAdapter;
import im.huoban.ui.chat.adapter.chatviewholder.ChatViewHolder;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.ui.chat.presenter.LiveChatPresenter;
import im.huoban.widget.chat.FocusNoLayoutManager;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LiveChatImpl implements IChatView {

    /**
     * Owning activity; nearly every screen-level action goes to it, including the current area
     * lookup.
     */
    private LiveChatActivity activity;

    public LiveChatImpl(LiveChatActivity activity, RecyclerView recyclerView, FocusNoLayoutManager layoutManager, CommonProtocol.CommonMessageArea area) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.area = area;
    }

    /**
     * Area this instance was built for, fixed at construction. isAreaAll compares it with
     * CommonMessageAreaAll, and checkPptItem compares it with the activity's current area.
     */
    private CommonProtocol.CommonMessageArea area;

    /**
     * Reads the area the activity is showing now, which can differ from this instance's own area
     * field.
     */
    public CommonProtocol.CommonMessageArea getCurrentArea() {
        return activity.getCurrentArea();
    }

    /**
     * Identity comparison is enough because enum constants are singletons.
     */
    private boolean isAreaAll() {
        return this.area == CommonProtocol.CommonMessageArea.CommonMessageAreaAll;
    }

    /**
     * Set after construction via setPresenter. notifyAllMessage, notifyItemInsert,
     * notifyItemRangeInserted, notifyItemRemove and getFindCount dereference it directly.
     */
    private LiveChatPresenter presenter;
    private ChatListAdapter adapter;
    /**
     * Barrage adapter and manager are optional. Each barrage notify method checks them for null
     * separately and skips whichever is missing.
     */
    private ChatBarrageAdapter barrageAdapter;
    private LinearLayoutManager barrageManager;

    public void setPresenter(LiveChatPresenter presenter) {
        this.presenter = presenter;
    }

    public void setAdapter(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setBarrageAdapter(ChatBarrageAdapter adapter) {
        this.barrageAdapter = adapter;
    }

    public void setBarrageManager(LinearLayoutManager manager) {
        this.barrageManager = manager;
    }

    public boolean hasBarrage() {
        return this.activity.hasBarrage();
    }

    /**
     * After a full refresh, scrolls so the newest barrage is visible. With 5 items the target is
     * index 4.
     */
    public void notifyBarrageAllMessage() {
        if (null != barrageAdapter) {
            barrageAdapter.notifyDataSetChanged();
        }
        if (null != barrageManager) {
            barrageManager.scrollToPosition(barrageManager.getItemCount() - 1);
        }
    }

    /**
     * A negative start leaves both the adapter and the scroll position untouched.
     */
    public void notifyBarrageItemRangeInserted(int positionStart, int itemCount) {
        if (positionStart < 0) {
            return;
        }
        if (null != barrageAdapter) {
            barrageAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }
        if (null != barrageManager) {
            barrageManager.scrollToPosition(barrageManager.getItemCount() - 1);
        }
    }

    /**
     * Changes in place, so unlike inserts it does not scroll.
     */
    public void notifyBarrageItemChange(int location) {
        if (null != barrageAdapter) {
            barrageAdapter.notifyItemChanged(location);
        }
    }

    public void notifyBarrageItemInsert(int location) {
        if (location < 0) {
            return;
        }
        if (null != barrageAdapter) {
            barrageAdapter.notifyItemInserted(location);
        }
        if (null != barrageManager) {
            barrageManager.scrollToPosition(barrageManager.getItemCount() - 1);
        }
    }

    /**
     * Removal does not scroll to the end, unlike the insert paths.
     */
    public void notifyBarrageItemRemove(int location) {
        if (location < 0) {
            return;
        }
        if (null != barrageAdapter) {
            barrageAdapter.notifyItemRemoved(location);
        }
    }

    /**
     * Forwards only while this instance's area is the one the activity shows, so an area in the
     * background does not trigger the check.
     */
    public void checkPptItem() {
        if (area == activity.getCurrentArea()) {
            activity.checkPptItem();
        }
    }

    public void refreshBadgeView() {
        activity.refreshBadgeView(false);
    }

    public void refreshLiveStatus() {
        activity.refreshLiveStatus();
    }

    private RecyclerView recyclerView;
    private FocusNoLayoutManager layoutManager;
    @Override
    public boolean refreshData() {
        return activity.refreshData();
    }

    /**
     * Only the all-area instance shows the error, so the activity gets one error per failure from
     * that instance.
     */
    @Override
    public void getMessageError(String toastMsg) {
        if (!isAreaAll()) {
            return;
        }
        activity.getMessageError(toastMsg);
    }

    /**
     * Each list update, except notifyItemChange, resets the presenter's visibility state before
     * notifying the adapter.
     */
    @Override
    public void notifyAllMessage() {
        presenter.resetVisible();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        // The reset happens even when a negative start then skips the adapter notify.
        presenter.resetVisible();
        if (positionStart < 0) {
            return;
        }
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void notifyItemChange(int location) {
        adapter.notifyItemChanged(location);
    }

    @Override
    public void notifyItemInsert(int location) {
        presenter.resetVisible();
        if (location < 0) {
            return;
        }
        adapter.notifyItemInserted(location);
    }

    /**
     * The popup is dismissed only for a valid removal, before the adapter is told.
     */
    @Override
    public void notifyItemRemove(int location) {
        presenter.resetVisible();
        if (location < 0) {
            return;
        }
        activity.chatPopupWindowDismiss();
        adapter.notifyItemRemoved(location);
    }

    /**
     * A negative location returns before the popup is dismissed. An empty list returns after
     * dismissing it, so the popup closes but nothing scrolls.
     */
    @Override
    public void scrollToPosition(int location) {
        if (location < 0) {
            return;
        }
        activity.chatPopupWindowDismiss();
        if (layoutManager.getItemCount() < 1) {
            return;
        }
        layoutManager.scrollToPosition(location);
    }

    @Override
    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void showMessageLocationBar(String location) {
        activity.showMessageLocationBar(location);
    }

    @Override
    public void hideMessageLocationBar() {
        activity.hideMessageLocationBar();
    }

    @Override
    public void multiChoiceCancel() {
        if (!isAreaAll()) {
            return;
        }
        activity.multiChoiceCancel();
    }

    /**
     * Refuses playback with a toast during an AV call, while living, or while on mic. The checks
     * run in that order, so only the first match is shown.
     */
    @Override
    public void playVoiceMessage(final Message message) {
        if (AVChatManager.getInstance().isCalling()) {
            AppToast.toastMsg(ResourceUtils.getString(R.string.voice_chater_is_calling_not_do));
            return;
        }
        if (LiveManager.getInstance().isLiving(true)) {
            AppToast.toastMsg(ResourceUtils.getString(R.string.voice_chater_is_living_not_do));
            return;
        }
        if (LiveManager.getInstance().isLiveUpMic()) {
            AppToast.toastMsg(ResourceUtils.getString(R.string.voice_chater_is_micing_not_do));
            return;
        }
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Asks for external storage read and write with request code 769. A denial without an
        // error callback does nothing.
        activity.checkPermissions(permissions, 769, new ActionCall() {

            @Override
            public void action(boolean allGranted) {
                if (allGranted) {
                    if (null == presenter) {
                        return;
                    }
                    // The message id is registered with the adapter before the presenter starts
                    // playback, and only when a presenter is set.
                    adapter.addPlayVoiceMessageId(message.getMessageId());
                    presenter.playVoiceCheckPermissionsSuccess(message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                AppToast.toastPermissionMsg(errorMsg);
            }
        });
    }

    @Override
    public void lookImageMessage(ArrayList<LookImageModel> imageList, int position) {
        activity.lookImageMessage(imageList, position);
    }

    @Override
    public void loadMessageSuccess() {
        activity.loadMessageSuccess();
    }

    /**
     * Turns on stack-from-end unless it is already on or the activity is in server search mode,
     * then scrolls to the last item. With 20 items the target is 19. With an empty list the popup
     * still closes and stacking may change, but no scroll happens.
     */
    @Override
    public void scrollToBottom() {
        activity.chatPopupWindowDismiss();
        if (!layoutManager.getStackFromEnd() && !activity.isServerSearch()) {
            layoutManager.setStackFromEnd(true);
        }
        if (layoutManager.getItemCount() < 1) {
            return;
        }
        layoutManager.scrollToPosition(layoutManager.getItemCount() - 1);
    }

    @Override
    public void setReceiverModeVisibility() {
        if (!isAreaAll()) {
            return;
        }
        activity.setReceiverModeVisibility();
    }

    /**
     * The live chat list always reports itself as full screen.
     */
    @Override
    public boolean isMessageListFullScreen() {
        return true;
    }

    @Override
    public void showTitlePop(SystemNotice systemNotice) {
        if (!isAreaAll()) {
            return;
        }
        activity.showTitlePop(systemNotice);
    }

    @Override
    public void dialogDismiss() {
        activity.dialogDismiss();
    }

    @Override
    public void refreshTitle() {
        if (!isAreaAll()) {
            return;
        }
        activity.refreshTitle();
    }

    @Override
    public void refreshGroupIsInBlackList() {
        if (!isAreaAll()) {
            return;
        }
        activity.refreshGroupIsInBlackList();
    }

    @Override
    public void refreshTopMessage() {
        if (!isAreaAll()) {
            return;
        }
        activity.refreshTopMessage();
    }

    @Override
    public void refreshBottomPanel() {
        if (!isAreaAll()) {
            return;
        }
        activity.refreshBottomPanel();
    }

    /**
     * Returns a holder only when a view exists for the index, the index lies in the visible range,
     * and the holder is a ChatViewHolder. For example, with positions 3 to 8 visible, index 9
     * gives null.
     */
    @Override
    public ChatViewHolder getChildViewHolder(int index) {
        View child = layoutManager.findViewByPosition(index);
        if (null != child && index >= layoutManager.findFirstVisibleItemPosition() && index <= layoutManager.findLastVisibleItemPosition()) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (null != holder && holder instanceof ChatViewHolder) {
                return (ChatViewHolder) holder;
            }
        }
        return null;
    }

    /**
     * Red packet grab callbacks have no effect on this screen.
     */
    @Override
    public void onCoinRedpacketGrab(Message message) {

    }

    @Override
    public void onGiftRedpacketGrab(Message message) {

    }

    @Override
    public void onRevokeMessage(boolean isRevokeSelfMessage) {
        if (!isAreaAll()) {
            return;
        }
        activity.onRevokeMessage(isRevokeSelfMessage);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        activity.addDisposable(disposable);
    }

    @Override
    public boolean isHasRemindMessageBtn() {
        return activity.isHasRemindMessageBtn();
    }

    @Override
    public void refreshAvatar(boolean isPrivate) {
        if (!isAreaAll()) {
            return;
        }
        activity.refreshAvatar(isPrivate);
    }

    @Override
    public void refreshMultipleChoice(boolean isBackward) {
        if (!isAreaAll()) {
            return;
        }
        activity.refreshMultipleChoice(isBackward);
    }

    @Override
    public void showLoadingDialog(int resId) {
        activity.showLoadingDialog(resId);
    }

    @Override
    public void dismissLoadingDialog() {
        activity.dismissLoadingDialog();
    }

    /**
     * Queues the runnable on the recycler view's message queue instead of running it now.
     */
    @Override
    public void recyclerViewPost(Runnable runnable) {
        recyclerView.post(runnable);
    }

    /**
     * Counts visible messages sent by others whose basic type is normal or that are AV chat
     * messages. For example, with positions 5 to 7 visible, where 5 is the user's own, 6 is a
     * normal message from someone else and 7 is an AV chat message from someone else, the result
     * is 2.
     */
    @Override
    public int getFindCount() {
        int findCount = 0;
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // The presenter list holds plain objects, and entries that are not Message are skipped
        // without being counted.
        List<Object> messages = presenter.getMessages();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            try {
                Object message = messages.get(i);
                if (!(message instanceof Message)) {
                    continue;
                }
                if (!((Message) message).isMine()) {
                    boolean isFindOne = ((Message) message).getMessageBody().getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal
                            || ConversationMessageManager.getInstance().isAVChatMessage(((Message) message).getMessageBody());
                    if (isFindOne) {
                        findCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return findCount;
    }
}
