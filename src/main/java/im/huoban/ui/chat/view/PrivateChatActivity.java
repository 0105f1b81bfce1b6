/*
 * Abstract base for private-chat screens. It closes at once when private chat is not supported,
 * and otherwise installs a PrivateChatPresenter as the chat presenter. While resumed, a one-second
 * ticker asks the presenter to check private-message countdowns, dismisses the long-press popup if
 * its message is among the returned ids, and posts a countdown view event. Once storage permission
 * is granted, a screenshot listener reports screenshots to the server and adds a chat message
 * about them; onPause stops both the ticker and the listener. It also builds the long-press action
 * list and the multi-choice delete bar.
 */
package im.huoban.ui.chat.view;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.network.http.HttpOfflineTaskApi;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.api.ScreenShotListenApi;
import im.huoban.listener.ActionCall;
import im.huoban.ui.chat.presenter.PrivateChatPresenter;
import im.huoban.widget.dialog.action.ChatAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class PrivateChatActivity extends BaseChatActivity implements ScreenShotListenApi.OnScreenShotListener {
	public static final String PRIVATE_COUNT_DOWN_TIME = "PRIVATE_COUNT_DOWN_TIME";
	private PrivateChatPresenter mPrivateChatPresenter;
	/**
	 * Posted once per tick under PRIVATE_COUNT_DOWN_TIME, so anything subscribed to that event can
	 * refresh its countdown display.
	 */
	private ViewEvent mPrivateCountDownViewEvent = new ViewEvent(PRIVATE_COUNT_DOWN_TIME);
	private Disposable mPrivateCountDownSubscribe;
	private ScreenShotListenApi mScreenShotListenApi;

	@Override
	protected void onCreate() {
		super.onCreate();
		// Returning here leaves the presenter unset, so nothing below runs for builds without
		// private-chat support.
		if (!CustomPackDataManager.getInstance().isPrivateChatSupport()) {
			finish();
			return;
		}
		mPrivateChatPresenter = new PrivateChatPresenter(this,mConversationId, mConversationType,isServerSearch);
		// The base class reaches the presenter through this field, so it must be set before
		// initData.
		presenter = mPrivateChatPresenter;
		initData();
		if (getConversation().getConversationType() != ConversationType.PRIVATE_GROUP){
			getActionBarView().setImgTitleMosaics();
		}
		getActionBarView().setDetailsImageDrawable(R.drawable.common_nav_btn_details_normal);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initPrivateCountDownTimer();
		// The screenshot listener is created again on every resume, but only when the permission
		// callback reports success; onPause stops it.
		checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 773, new ActionCall() {
			@Override
			public void action(boolean isSuccess) {
				if (isSuccess){
					mScreenShotListenApi = ScreenShotListenApi.newInstance(PrivateChatActivity.this);
					mScreenShotListenApi.setListener(PrivateChatActivity.this);
					mScreenShotListenApi.startListen();
				}

			}

			@Override
			public void onError(String msg) {

			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Disposing on pause stops ticking in the background; since the subscription is then
		// disposed, onResume starts a new one.
		if(mPrivateCountDownSubscribe != null && !mPrivateCountDownSubscribe.isDisposed()) {
			mPrivateCountDownSubscribe.dispose();
		}
		if (mScreenShotListenApi != null){
			mScreenShotListenApi.stopListen();
		}
	}

	private void initPrivateCountDownTimer() {
		// The guard keeps a second interval from starting while one is already running.
		if(mPrivateCountDownSubscribe == null || mPrivateCountDownSubscribe.isDisposed()) {
			mPrivateCountDownSubscribe = Observable.interval(1, TimeUnit.SECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext(new Consumer<Long>() {
						@Override
						public void accept(Long aLong) {
							// If the long-press popup is open on a message whose id is in the
							// returned list, it is dismissed so no actions stay offered on that
							// message.
							List<String> showDestroyIds = mPrivateChatPresenter.checkPrivateMessageCountDown();
							if (chatPopupWindow != null && chatPopupWindow.isShowing()){
								Object tag = chatPopupWindow.getTag();
								if (tag != null && tag instanceof Message){
									if (showDestroyIds.contains(((Message) tag).getMessageId())){
										chatPopupWindow.dismiss();
									}
								}
							}
							mPrivateCountDownViewEvent.post();
						}
					}).subscribe();
		}
	}

	@Override
	public void onShot(String imagePath) {
		// Each screenshot is reported for this conversation and also added to the chat as a
		// message via the presenter.
		HttpOfflineTaskApi.useScreenshot((mConversationId), (mConversationType));
		mPrivateChatPresenter.createUseScreenshotMessage();
	}

	@Override
	public void dialogDismiss() {
		super.dialogDismiss();
		if(mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
	/**
	 * 聊天长按Dialog消息事件
	 *
	 * @param isSingleContact 当前是否单聊模式
	 * @param message         选中的消息
	 */
	@Override
	public List<ChatAction> onChatItemLongClick(boolean isSingleContact, Message message) {
		List<ChatAction> actionList = new ArrayList<>();
		// && binds tighter than ||: this matches a voice body, or a text body that carries a voice
		// body.
		if (message.getMessageBody() instanceof VoiceBody || message.getMessageBody() instanceof TextBody && ((TextBody)message.getMessageBody()).getVoiceBody() != null) {
			// The offered play action is the output not currently in use: receiver mode offers
			// speaker playback, and the reverse.
			if (UserSharedPreferences.getInstance().getReceiverMode()) {
				actionList.add(ChatAction.Speaker_Play);
			} else {
				actionList.add(ChatAction.Receiver_Play);
			}
		}
		if (message.getMessageBody() instanceof VoiceBody) {
			// A message already being translated offers cancelling the translation instead of
			// starting one.
			if (mTranslationIds.contains(message.getMessageId())) {
				actionList.add(ChatAction.Translation_X_Task);
			} else {
				actionList.add(ChatAction.Translation_Task);
			}
		}
		if (!isServerSearch && message.canShowRevoke()) {
			// The revoke flag is set on the enum constant itself, so it always reflects the
			// message most recently long-pressed. Revoke is never offered in server-search mode.
			ChatAction revoke = ChatAction.Revoke;
			revoke.setCanRevoke(message.canRevoke());
			actionList.add(revoke);
		}
		if (message.canDelete()) {
			actionList.add(ChatAction.Remove);
		}
		if (message.canMultipleChoice()) {
			actionList.add(ChatAction.Multiple_Choice);
		}
		return actionList;
	}

	@Override
	public void refreshMultipleChoice(boolean isHasChecked) {
		// The delete control is enabled and shown in its normal style only while at least one
		// message is checked.
		if (isHasChecked) {
			mIvDelete.setImageResource(R.drawable.message_btn_delet_normal);
			mTvDelete.setTextColor(getResources().getColor(R.color.private_gray_666666));
			mLlDelete.setEnabled(true);
		} else {
			mIvDelete.setImageResource(R.drawable.message_btn_delet_disabled);
			mTvDelete.setTextColor(getResources().getColor(R.color.private_gray_333333));
			mLlDelete.setEnabled(false);
		}
	}

	@Override
	public void loadLaterMessages() {

	}

	@Override
	public void onSelectSecret() {

	}
	@Override
	public void initMultiChoice() {
		// Returns early once the bar exists, so mVsCollect is inflated only once and the view
		// lookups below run on the first call only.
		if (mLlMultipleChoice != null) {
			return;
		}
		View view = mVsCollect.inflate();
		if (mIvDelete == null) {
			mIvDelete = (ImageView) view.findViewById(R.id.iv_remove);
		}
		if (mTvDelete == null) {
			mTvDelete = (TextView) view.findViewById(R.id.tv_remove);
			mTvDelete.setTextColor(this.getResources().getColor(R.color.private_gray_666666));
		}
		if (mLlDelete == null) {
			mLlDelete = (LinearLayout) view.findViewById(R.id.ll_remove);
			mLlDelete.setBackgroundResource(R.drawable.selector_private_item_click_bg);
		}
		if (mLlMultipleChoice == null) {
			mLlMultipleChoice = (LinearLayout) view.findViewById(R.id.layout_linear_collect_root);
		}
		// Clicks on the delete control are handled by this activity's own click listener.
		mLlDelete.setOnClickListener(this);
	}
}
