/*
 * Shows a RecyclerView grid of chat backgrounds in which position 0 is the built-in default and
 * each later position p shows imageUrls[p - 1]. Tapping an item selects it at once when its full
 * image is already cached on disk under an MD5 of its URL. Otherwise the tap starts a download,
 * and each holder follows that download's progress through DownloadEvent posts on EventBus. With a
 * non-zero conversationId, selecting saves the URL for that conversation and opens the chat.
 * Otherwise it saves the URL as the user-wide background and redraws the marks on all created
 * holders, which are also what onDestroy walks to cancel unfinished downloads.
 */
package im.huoban.ui.me.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.DownloadManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.DownloadEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.other.BackgroundImage;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.widget.image.RoundAngleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectBackgroundAdapter extends RecyclerView.Adapter<SelectBackgroundAdapter.SelectBackViewHolder> implements View.OnClickListener {
	/**
	 * When a ViewEvent carries this value, each holder that receives it unregisters from EventBus.
	 * Holders register themselves on creation, so posting this value is what detaches them.
	 */
	public static final String SELECT_BACKGROUND_ADAPTER_DESTROY = "SELECT_BACKGROUND_ADAPTER_DESTROY";
	private List<BackgroundImage> imageUrls;
	private static final String TAG = SelectBackgroundAdapter.class.getSimpleName();
	private ConversationType conversationType;
	/**
	 * Collects every holder made by onCreateViewHolder, in creation order. holderBottomDefault and
	 * onDestroy walk this list.
	 */
	private List<SelectBackViewHolder> selectBackViewHolders;
	private Activity context;
	private int conversationId;
	private int rvWidth;
	private int rvHeight;
	/**
	 * Holds the adapter position of the last tapped item, and stays -1 until a tap. In the
	 * user-wide case it decides which holder gets the check mark.
	 */
	private int mClickPosition = -1;
	private String mClickUrl;
	private boolean isPrivate;

	/**
	 * @param context          上下文对象
	 * @param imageUrls        图片列表
	 * @param conversationId   会话id
	 * @param conversationType 会话类型
	 */
	public SelectBackgroundAdapter(Activity context, List<BackgroundImage> imageUrls, int conversationId, ConversationType conversationType, int rvWidth, int rvHeight, boolean isPrivate) {
		this.isPrivate = isPrivate;
		this.context = context;
		this.imageUrls = imageUrls;
		this.conversationId = conversationId;
		this.conversationType = conversationType;
		selectBackViewHolders = new ArrayList<>();
		this.rvWidth = rvWidth;
		this.rvHeight = rvHeight;
	}

	/**
	 * Holds one cell's views plus url and position, which onBindViewHolder sets and the click and
	 * download handling read. url is the original-image URL, or the default literal at position 0.
	 */
	public class SelectBackViewHolder extends RecyclerView.ViewHolder implements Serializable {

		@BindView(R.id.iv_background)
		RoundAngleImageView ivBackground;

		@BindView(R.id.fl_background)
		FrameLayout flBackground;

		@BindView(R.id.iv_bottom)
		ImageView ivBottom;

		@BindView(R.id.progress_bar)
		ProgressBar progressBar;

		@BindView(R.id.iv_line)
		RoundAngleImageView ivLine;

		String url;
		int position;

		public SelectBackViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			ViewGroup.LayoutParams layoutParams = flBackground.getLayoutParams();
			// The cell is a third of the list's width and a third of its height after subtracting
			// 50dp. For example, rvHeight 1650 px at density 3 gives (1650 - 150) / 3 = 500 px.
			layoutParams.width = rvWidth / 3;
			layoutParams.height = (int) ((rvHeight - 50 * flBackground.getResources().getDisplayMetrics().density) / 3);
			flBackground.setLayoutParams(layoutParams);
			if (isPrivate) ivLine.setImageResource(R.color.private_gray_333333);
			// The holder registers as soon as it is created, so it gets download events for its
			// URL from then until the destroy ViewEvent arrives.
			EventBus.getDefault().register(this);
		}

		@Subscribe
		public void onViewEvent(ViewEvent event) {
			if (SELECT_BACKGROUND_ADAPTER_DESTROY.equals(event.getViewEvent()))
				EventBus.getDefault().unregister(this);
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onDownloadEvent(DownloadEvent event) {
			// Every registered holder receives every download event, so each one keeps only the
			// events for the URL it is bound to.
			if (!url.equals(event.getUrl()))
				return;
			int eventCode = event.getEvent();
			if (DownloadEvent.PROGRESS == eventCode) {
				ivBottom.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(event.getProgress());
				LogUtils.d(TAG, "" + event.getProgress());
			} else if (DownloadEvent.COMPLETED == eventCode) {
				// A finished download selects the image through the same path as a tap on an
				// already cached image.
				checkSingleOrAll(url);
			} else if (DownloadEvent.FAILED == eventCode) {
				ivBottom.setVisibility(View.VISIBLE);
				ivBottom.setImageResource(R.drawable.select_background_icon_download_normal);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
			} else {
				ivBottom.setVisibility(View.VISIBLE);
				ivBottom.setImageResource(R.drawable.select_background_icon_download_normal);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public SelectBackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_select_background_item, parent, false);
		SelectBackViewHolder holder = new SelectBackViewHolder(view);
		selectBackViewHolders.add(holder);
		// The adapter itself handles the clicks and finds the holder through the view tag set in
		// onBindViewHolder.
		view.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(SelectBackViewHolder holder, int position) {
		holder.itemView.setTag(R.id.chat_background_holder, holder);
		holder.position = position;
		// Image entries are offset by one because of the default entry, so position 3 shows
		// imageUrls.get(2).
		if (position > 0) {
			ImageLoadApi.setRemoteImage(context, imageUrls.get(position - 1).getThumbImageUrl(), holder.ivBackground, 0, 0);
			// The cell shows the thumbnail, but url holds the original-image URL, which is what
			// gets downloaded, cached and saved as the background.
			holder.url = imageUrls.get(position - 1).getOriginalImageUrl();
			setImageInfo(holder, holder.url, position, false);
		} else {
			if (isPrivate)
				ImageLoadApi.setResIdImage(context, R.drawable.private_activity_bg, holder.ivBackground);
			else
				ImageLoadApi.setResIdImage(context, R.drawable.chat_activity_bg, holder.ivBackground);
			// This literal is what gets saved as the background when the default entry is picked,
			// and it is matched again here and in onClick.
			holder.url = "default_chat_background_url.jpg";
			String background;
			// A per-conversation background takes priority. The user-wide one is used when the
			// conversation has none set, or when there is no conversation (id 0).
			if (0 != conversationId) {
				background = ConversationMessageManager.getInstance().getConversationBackground(conversationId, conversationType);
				if (StringUtils.isEmpty(background)) {
					background = UserSharedPreferences.getInstance().getBackground();
				}
			} else {
				background = UserSharedPreferences.getInstance().getBackground();
			}
			// The default entry is checked when the stored value is its literal or nothing has
			// been chosen yet.
			if ("default_chat_background_url.jpg".equals(background) || StringUtils.isEmpty(background)) {
				showSelect(holder);
				return;
			}
			showUnSelect(holder);
		}
	}

	/**
	 * Draws one image cell. If the original is not cached, it shows the download icon at zero
	 * progress. If it is cached and there is a conversation, the check mark follows the stored
	 * background. Without a conversation, isClick true (the refresh after a tap) marks only the
	 * tapped position, and isClick false compares the saved user background with url.
	 */
	private void setImageInfo(SelectBackViewHolder holder, String url, int position, boolean isClick) {
		String background;
		if (FileUtils.isFileExists(FileConfig.getPrivateImagePath() + File.separator + StringUtils.getMd5Key(url))) {
			if (0 != conversationId) {
				background = ConversationMessageManager.getInstance().getConversationBackground(conversationId, conversationType);
				if (StringUtils.isEmpty(background)) {
					background = UserSharedPreferences.getInstance().getBackground();
				}
				if (!StringUtils.isEmpty(background) && background.equals(url))
					showSelect(holder);
				else
					showUnSelect(holder);
			} else {
				background = UserSharedPreferences.getInstance().getBackground();
				// During the refresh after a tap, the preference is not yet written, because
				// checkSingleOrAll saves it after holderBottomDefault returns, so the tapped
				// position is used instead.
				if (isClick && position == mClickPosition)
					showSelect(holder);
				else if (!isClick && background.equals(url))
					showSelect(holder);
				else
					showUnSelect(holder);
			}
		} else {
			holder.progressBar.setProgress(0);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.ivBottom.setImageResource(R.drawable.select_background_icon_download_normal);
			holder.ivBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the mark by hiding both the icon and the bar and resetting the progress to 0.
	 */
	private void showUnSelect(SelectBackViewHolder holder) {
		holder.ivBottom.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		holder.progressBar.setProgress(0);
	}

	/**
	 * Marks the cell as chosen with the complete icon and a full progress bar.
	 */
	private void showSelect(SelectBackViewHolder holder) {
		holder.ivBottom.setImageResource(R.drawable.select_background_icon_complete_normal);
		holder.ivBottom.setVisibility(View.VISIBLE);
		holder.progressBar.setProgress(100);
		holder.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public int getItemCount() {
		// Adds one for the default entry at position 0, so five images give six items.
		return imageUrls.size() + 1;
	}

	@Override
	public void onClick(View v) {
		SelectBackViewHolder tag = (SelectBackViewHolder) v.getTag(R.id.chat_background_holder);
		if (null == tag) return;
		mClickPosition = tag.position;
		String clickUrl = tag.url;
		if (StringUtils.isEmpty(clickUrl))
			return;

		// The default entry needs no file, so it is selected straight away.
		if ("default_chat_background_url.jpg".equals(clickUrl)) {
			checkSingleOrAll(clickUrl);
			return;
		}

		// A tap on a URL that is already downloading is ignored, so the same download is not
		// started twice.
		if (DownloadManager.getInstance().isDownloading(clickUrl))
			return;

		String path = FileConfig.getPrivateImagePath() + File.separator + StringUtils.getMd5Key(clickUrl);
		// When the image is not cached, the download goes to the same MD5-named path that the
		// cache checks test. The selection follows when this holder receives COMPLETED.
		if (!FileUtils.isFileExists(path)) {
			tag.progressBar.setProgress(0);
			DownloadManager.getInstance().download(clickUrl, path);
			tag.ivBottom.setVisibility(View.GONE);
			return;
		}
		checkSingleOrAll(clickUrl);
	}

	/**
	 * Redraws every tracked holder after a user-wide tap. Holders whose URL is still downloading
	 * are skipped so their progress display is kept, and the default holder is checked only if it
	 * was the one tapped.
	 */
	private void holderBottomDefault() {
		for (int i = 0; i < selectBackViewHolders.size(); i++) {
			SelectBackViewHolder holder = selectBackViewHolders.get(i);
			if (null == holder)
				return;
			if (DownloadManager.getInstance().isDownloading(holder.url))
				continue;
			if (holder.position > 0) {
				setImageInfo(holder, holder.url, holder.position, true);
			} else {
				if (holder.position == mClickPosition) {
					showSelect(holder);
				} else {
					showUnSelect(holder);
				}
			}
		}
	}

	/**
	 * With a conversation, this saves that conversation's background and opens the chat without
	 * redrawing the grid. Without one, it redraws first and saves afterwards, because the redraw
	 * must run before the new preference is written.
	 */
	private void checkSingleOrAll(String clickUrl) {
		if (0 != conversationId) {
			ConversationMessageManager.getInstance().setConversationBackground(conversationId, conversationType, clickUrl);
			gotoChatActivity();
			return;
		}
		mClickUrl = clickUrl;
		holderBottomDefault();
		UserSharedPreferences.getInstance().setBackground(mClickUrl);
	}

	/**
	 * Cancels each tracked holder's unfinished download and deletes its partial file. Otherwise
	 * the file would pass the existence check that treats an image as cached. It then drops all
	 * holders from the list.
	 */
	public void onDestroy() {
		for (int i = 0; i < selectBackViewHolders.size(); i++) {
			SelectBackViewHolder holder = selectBackViewHolders.get(i);
			if (null == holder)
				return;
			if (DownloadManager.getInstance().isDownloading(holder.url)) {
				DownloadManager.getInstance().cancelDownload(holder.url);
				FileUtils.deleteFile(new File(FileConfig.getPrivateImagePath() + File.separator + StringUtils.getMd5Key(holder.url)));
			}
		}
		selectBackViewHolders.clear();
		conversationType = null;
	}

	private void gotoChatActivity() {
		// The flag passed on is true only for PRIVATE_SINGLE and PRIVATE_GROUP conversations.
		ActivityManager.getInstance().goToChat(conversationType == ConversationType.PRIVATE_SINGLE || conversationType == ConversationType.PRIVATE_GROUP);
	}

}
