/*
 * A ViewPager adapter that shows one image or video message per page and reuses page views from a
 * cache. Each page's holder registers with EventBus and reacts to ViewEvent broadcasts.
 * ADAPTER_INIT, ADAPTER_RELEASE and ADAPTER_DESTROY events are filtered by this adapter's context
 * and by page position. Download progress, success and error events are filtered by message id,
 * and downloadFile posts them from its listener. The adapter-wide orientation and downloadId are
 * shared by all holders, and setOrientation broadcasts a change so every holder re-sizes its
 * video.
 */
package im.huoban.ui.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import im.huoban.R;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.downloader.BaseDownloadTask;
import im.huoban.hblibrary.downloader.FileDownloadListener;
import im.huoban.hblibrary.downloader.FileDownloader;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.camera.VideoPlayView;
import im.huoban.widget.camera.largeimage.BlockImageLoader;
import im.huoban.widget.camera.largeimage.LargeImageView;
import im.huoban.widget.camera.largeimage.OnViewDragListener;
import im.huoban.widget.camera.largeimage.factory.FileBitmapDecoderFactory;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.progress.RoundProgressBar;
import im.huoban.widget.progress.SectorProgressView;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大图预览adapter
 */

public class BrowseImgAdapter extends PagerAdapter {


    private static final String TAG = "BrowseImgAdapter";
    /**
     * Pages removed in destroyItem are parked here and handed back by instantiateItem. Their
     * holder travels with them under the dialog_click_action_tag tag.
     */
    private List<View> cacheViews = new LinkedList<>();
    public static final String VIDEO_MESSAGE_READ = "video_message_read";

    /**
     * adapter 数据集合
     */
    private List<LookImageModel> models;
    /**
     * Used to inflate pages and read error strings. It is also the identity that ADAPTER_* events
     * must carry in value 2 to reach this adapter's holders.
     */
    private Context context;

    /**
     * 下载任务 ID
     */
    private int downloadId;

    /**
     * The list is stored as given; getCount and getItemPosition read it directly.
     */
    public BrowseImgAdapter(Context context, List<LookImageModel> models) {
        this.models = models;
        this.context = context;
    }

    /**
     * resetView treats 0 and 180 as portrait and any other value as landscape; the default is 0.
     */
    private int orientation;

    /**
     * 所有view重新进行显示
     */
    private static final String ORIENTATION_CHANGE = "ORIENTATION_CHANGE";

    /**
     * 旋转状态改变
     *
     * @param orientation 旋转方向
     */
    public void setOrientation(int orientation) {
        // The value is stored before the event is posted because each holder's handler reads it
        // through resetView.
        this.orientation = orientation;
        ViewEvent viewEvent = ViewEvent.getViewEvent(ORIENTATION_CHANGE);
        viewEvent.post();
    }

    /**
     * Event names posted by the downloadFile listener, each carrying the message id as its object.
     */
    private static final String DOWNLOAD_PROGRESS = "download_progress";
    private static final String DOWNLOAD_SUCCESS = "download_success";
    private static final String DOWNLOAD_ERROR = "download_error";

    @Override
    public int getCount() {
        return models.size();
    }

    /**
     * 当前页 是否是 视图对象
     *
     * @param view   视图对象
     * @param object 接收对象
     * @return view 与 object 是否为同一对象
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key, so an identity check is enough
        // here.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        BrowseImgViewHolder viewHolder;
        View view;
        if (cacheViews.size() > 0) {// 优先在缓存中加载
            // The first cached view is taken and removed so it cannot be handed out twice.
            view = cacheViews.iterator().next();
            cacheViews.remove(view);
            Object tag = view.getTag(R.id.dialog_click_action_tag);
            if (tag instanceof BrowseImgViewHolder) {
                viewHolder = (BrowseImgViewHolder) tag;
            } else {
                // If a cached view has no holder tag, a new holder is built, but it is not stored
                // back as the tag in this branch.
                viewHolder = new BrowseImgViewHolder(view);
            }
        } else {
            // The view is inflated without a parent; container.addView below attaches it.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_browse_img, null);
            viewHolder = new BrowseImgViewHolder(view);
            view.setTag(R.id.dialog_click_action_tag, viewHolder);
        }
        // The plain tag stores the position and chat_background_holder stores the model;
        // getItemPosition compares both to detect stale pages.
        view.setTag(position);
        view.setTag(R.id.chat_background_holder, models.get(position));
        container.addView(view);
        // The position must be set before initData so that position-keyed events reach this
        // holder.
        viewHolder.setPosition(position);
        viewHolder.initData(models.get(position));
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Position -1 matches no real page, so a parked holder ignores ADAPTER_INIT and
        // ADAPTER_RELEASE events. It stays registered with EventBus while it sits in the cache.
        if (!(object instanceof View)) {
            return;
        }
        View view = (View) object;
        Object tag = view.getTag(R.id.dialog_click_action_tag);
        if (tag instanceof BrowseImgViewHolder) {
            ((BrowseImgViewHolder) tag).setPosition(-1);
        }
        container.removeView(view);
        cacheViews.add(view);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // If a page is tagged 3 and models.get(3) equals the stored model, it is unchanged. If the
        // list has shrunk to three items or item 3 differs, POSITION_NONE makes the pager rebuild
        // the page.
        if (object instanceof View) {
            View view = (View) object;
            Object tag = view.getTag();
            if (tag instanceof Integer) {
                int position = (int) tag;
                if (position >= 0 && position < models.size() && models.get(position).equals(view.getTag(R.id.chat_background_holder))) {
                    return POSITION_UNCHANGED;
                }
            }
        }
        return POSITION_NONE;
    }


    /**
     * Holds the views of one page and receives video-player callbacks, drag callbacks and
     * block-image load callbacks. It forwards user actions to the adapter's listener.
     */
    public class BrowseImgViewHolder implements VideoPlayView.VideoPlayListener, OnViewDragListener, BlockImageLoader.OnImageLoadListener {
        /**
         * 大图
         */
        @BindView(R.id.pv_image)
        LargeImageView pvImage;
        /**
         * 视频视图
         */
        @BindView(R.id.video_view)
        VideoPlayView videoView;
        /**
         * 进度条  图片
         */
        @BindView(R.id.rpb_progress)
        RoundProgressBar rpbProgress;
        /**
         * 进度条  视频
         */
        @BindView(R.id.spv_progress)
        SectorProgressView spvProgress;

        /**
         * The thumbnail is shown over the large image until the full image is drawn, a scroll
         * happens or the delay in setImageInfo ends.
         */
        @BindView(R.id.iv_thumb)
        ImageView ivThumb;
        /**
         * view 对应的索引
         */
        private int position;
        /**
         * 数据
         */
        private LookImageModel model;

        /**
         * Binding must come first because the listener setup below uses the bound fields. EventBus
         * registration lasts until an ADAPTER_DESTROY event for this context.
         */
        BrowseImgViewHolder(View view) {
            ButterKnife.bind(this, view);
            videoView.setOnPlayListener(this);
            EventBus.getDefault().register(this);
            pvImage.setOnViewDragListener(this);
            videoView.setOnViewDragListener(this);
            pvImage.setOnImageLoadListener(this);
        }

        /**
         * Every registered holder receives every ViewEvent on the main thread and filters it
         * itself.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onViewStatus(ViewEvent viewEvent) {
            if ("ADAPTER_INIT".equals(viewEvent.getViewEvent())) {/*当前view 激活状态*/
                // Value 2 must be this adapter's context by identity; events aimed at another
                // screen's adapter are ignored.
                Object tag = viewEvent.getValue(2);
                if (tag != context) {
                    return;
                }
                // Value 0 is the activated page and value 1 is the auto-play flag. The matching
                // holder starts its download, and the other video pages stop playback.
                int position = (int) viewEvent.getValue(0);
                if (this.position == position) {
                    boolean autoPlay = (boolean) viewEvent.getValue(1);
                    download(autoPlay);
                } else if (model.getMessage() != null && model.getMessage().getMessageBody() instanceof VideoBody) {
                    stopPlayVideo();
                }
            } else if ("ADAPTER_RELEASE".equals(viewEvent.getViewEvent())) {//当前view 休眠
                Object tag = viewEvent.getValue(2);
                if (tag != context) {
                    return;
                }
                int position = (int) viewEvent.getValue(0);
                if (this.position == position) {
                    destroy();
                }
            } else if ("ADAPTER_DESTROY".equals(viewEvent.getViewEvent())) {//当前view销毁
                // This is the only branch that unregisters the holder, so after it the holder
                // receives no further events.
                Object tag = viewEvent.getValue(2);
                if (tag != context) {
                    return;
                }
                pvImage.reset();
                destroy();
                EventBus.getDefault().unregister(this);
            } else if (DOWNLOAD_SUCCESS.equals(viewEvent.getViewEvent())) {//下载成功
                Object object = viewEvent.getObject();
                if (!(object instanceof String)) {
                    return;
                }
                String id = (String) object;
                if (model.getMessage() == null || !id.equals(model.getMessage().getMessageId())) {
                    return;
                }
                downloadSuccess();
            } else if (DOWNLOAD_PROGRESS.equals(viewEvent.getViewEvent())) {//下载中
                Object object = viewEvent.getObject();
                // Every holder hides both bars on any progress event, even one for another
                // message; only the holder whose message id matches shows a bar again.
                rpbProgress.setVisibility(View.GONE);
                spvProgress.setVisibility(View.GONE);
                if (!(object instanceof String)) {
                    return;
                }
                String id = (String) object;
                if (model.getMessage() == null || !id.equals(model.getMessage().getMessageId())) {
                    return;
                }
                Object value = viewEvent.getValue(0);
                // Value 0 must be an Integer percentage from 0 to 100.
                if (value == null || !(value instanceof Integer)) {
                    return;
                }
                int progress = (int) value;
                MessageBody body = model.getMessage().getMessageBody();
                // Images use the round bar and videos use the sector view.
                if (body instanceof ImageBody) {
                    rpbProgress.setVisibility(View.VISIBLE);
                    rpbProgress.setProgress(progress);
                } else if (body instanceof VideoBody) {
                    spvProgress.setVisibility(View.VISIBLE);
                    spvProgress.setPercent(progress);
                }
            } else if (DOWNLOAD_ERROR.equals(viewEvent.getViewEvent())) {//下载失败
                Object object = viewEvent.getObject();
                if (!(object instanceof String)) {
                    return;
                }
                String id = (String) object;
                if (model.getMessage() == null || !id.equals(model.getMessage().getMessageId())) {
                    return;
                }
                Object value = viewEvent.getValue(0);
                // Value 0 holds the readable error text. It is toasted, both bars are hidden and
                // any video playback is stopped.
                if (!(value instanceof String)) {
                    return;
                }
                String msg = (String) value;
                AppToast.toastMsg(msg);
                MessageBody body = model.getMessage().getMessageBody();
                rpbProgress.setVisibility(View.GONE);
                spvProgress.setVisibility(View.GONE);
                if (body instanceof VideoBody) {
                    stopPlayVideo();
                }
            } else if (ORIENTATION_CHANGE.equals(viewEvent.getViewEvent())) {//屏幕旋转状态改变
                // There is no context or position filter here, so every registered video holder
                // re-sizes itself for the new orientation.
                MessageBody messageBody = model.getMessage() == null ? null : model.getMessage().getMessageBody();
                if (messageBody instanceof VideoBody) {
                    VideoBody videoBody = (VideoBody) messageBody;
                    resetView(videoView, videoBody.getWidth(), videoBody.getHeight());
                }
            }
        }

        /**
         * 下载完成
         */
        private void downloadSuccess() {
            // For an image, setImageInfo runs again and now finds the local file; a video starts
            // playing.
            MessageBody messageBody = model.getMessage().getMessageBody();
            if (messageBody instanceof ImageBody) {
                setImageInfo(model.getMessage());
            } else if (messageBody instanceof VideoBody) {
                startVideo();
            }
        }

        /**
         * 图片点击事件
         */
        @OnClick({R.id.pv_image})
        public void onImageClick() {
            if (listener != null) {
                listener.onBack();
            }
        }

        @OnLongClick({R.id.video_view, R.id.pv_image})
        public boolean onLongClick(View view) {
            // This returns false on every path, so the long press is never reported as consumed.
            Message message = model.getMessage();
            if (message == null) {
                return false;
            }
            MessageBody messageBody = message.getMessageBody();
            if (messageBody instanceof ImageBody) {
                if (listener != null) {
                    listener.onImageLongClick(message);
                }
            } else if (messageBody instanceof VideoBody) {
                if (listener != null) {
                    listener.onVideoLongClick(message);
                }
            }
            return false;
        }

        /**
         * 激活状态
         */
        void download(boolean autoPlay) {
            // destroy runs first so the previous video stops and the current downloadId is paused
            // before a new download starts.
            destroy();
            if (model.getMessage() == null) { //消息对象为空  不能初始化 内部View
                return;
            }
            MessageBody messageBody = model.getMessage().getMessageBody();
            if (messageBody instanceof ImageBody) {//如果消息体是图片类型
                downBigPic(model.getMessage());
            } else if (messageBody instanceof VideoBody) {//如果消息体是视频类型
                VideoBody videoBody = (VideoBody) model.getMessage().getMessageBody();
                // A video downloads only when its local file is missing. Images are checked inside
                // downBigPic.
                if (!FileUtils.isFileExists(videoBody.getLocalPath())) {
                    downloadVideo(videoBody.getUrl(), autoPlay);
                }
            }
        }

        /**
         * 休眠状态
         */
        void destroy() {
            // downloadId belongs to the adapter and holds the most recent task started by any
            // holder, so that task is the one paused.
            stopPlayVideo();
            FileDownloader.getImpl().pause(downloadId);
        }

        /**
         * 设置 初始化数据
         *
         * @param model 数据
         */
        public void initData(LookImageModel model) {
            // The model must be set here before any event handler or stopPlayVideo runs, because
            // they read it without a null check.
            this.model = model;
            if (model.getMessage() != null) {
                MessageBody messageBody = model.getMessage().getMessageBody();
                // Both views carry the message as their tag.
                pvImage.setTag(model.getMessage());
                videoView.setTag(model.getMessage());
                if (messageBody instanceof ImageBody) {//如果消息体是图片类型
                    setImageInfo(model.getMessage());
                } else if (messageBody instanceof VideoBody) {//如果消息体是视频类型
                    setVideoInfo(model.getMessage());
                } else {
                    showNone();
                }
            } else {
                showNone();
            }
        }


        /**
         * 隐藏所有视图
         */
        private void showNone() {
            pvImage.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            spvProgress.setVisibility(View.GONE);
            rpbProgress.setVisibility(View.GONE);
            ivThumb.setVisibility(View.GONE);
        }

        /**
         * 设置图片数据
         *
         * @param item 数据包
         */
        private void setImageInfo(Message item) {
            videoView.setVisibility(View.GONE);
            pvImage.setVisibility(View.VISIBLE);
            ivThumb.setVisibility(View.VISIBLE);
            spvProgress.setVisibility(View.GONE);
            rpbProgress.setVisibility(View.GONE);
            ImageBody messageBody = (ImageBody) item.getMessageBody();
            ImageLoadApi.setRemoteImage(ivThumb.getContext(), messageBody.getThumbImage().getUrl(), ivThumb, -1, R.drawable.review_images_bad_picture,false);
            // The image is reset before a new one is set, so a reused page does not show the
            // previous message's image.
            pvImage.reset();
            // If any of the three local-file flags is true, the image is decoded from
            // getLocalPath; otherwise only the thumbnail shows until a download completes.
            if (messageBody.isMiddleImageExist() || messageBody.isOriginImageExist() || messageBody.isFileExist()) {
                pvImage.setImage(new FileBitmapDecoderFactory(messageBody.getLocalPath()));
                //延时一秒 隐藏缩略图
                pvImage.postDelayed(() -> {
                    ivThumb.setVisibility(View.GONE);
                }, 1000);
            }
        }

        /**
         * 设置视频数据
         *
         * @param item 数据包
         */
        private void setVideoInfo(Message item) {
            pvImage.setVisibility(View.GONE);
            rpbProgress.setVisibility(View.GONE);
            ivThumb.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            VideoBody messageBody = (VideoBody) item.getMessageBody();
            // Sizing happens before initData hands the message to the player.
            resetView(videoView, messageBody.getWidth(), messageBody.getHeight());
            videoView.initData(item);
        }

        /**
         * 开始播放视频
         */
        private void startVideo() {
            videoView.setVisibility(View.VISIBLE);
            videoView.play();
            spvProgress.setVisibility(View.GONE);
        }


        /**
         * 重新设置 view 大小
         *
         * @param videoPlayView 要设置的view
         * @param width         View 宽度
         * @param height        View 高度
         */
        private void resetView(VideoPlayView videoPlayView, int width, int height) {
            // The screen's short side is the width limit and its long side the height limit,
            // whatever the current orientation.
            int width_screen = ScreenUtils.getScreenWidth();
            int height_screen = ScreenUtils.getScreenHeight();
            int minWidth = Math.min(width_screen, height_screen);
            int maxHeight = Math.max(width_screen, height_screen);
            // Halving keeps the aspect ratio and stops once both sides fit. For example, 1280x720
            // on a 1080x1920 screen becomes 640x360.
            while (width > minWidth || height > maxHeight) {
                width = width / 2;
                height = height / 2;
            }
            // The smaller ratio side is stretched to its limit and the other is scaled to match.
            // With 640x360: 640/1080=0.593 and 360/1920=0.1875, so the height becomes
            // 360/0.593≈607 and the view is 1080x607.
            if (orientation == 0 || orientation == 180) {
                float v_width = (float) width / minWidth;
                float v_height = (float) height / maxHeight;
                if (v_width > v_height) {
                    maxHeight = (int) ((float) height / v_width);
                } else {
                    minWidth = (int) ((float) width / v_height);
                }
                videoPlayView.setLayoutParams(minWidth, maxHeight, orientation);
            } else {
                // In landscape, the video width is compared with the long side and its height with
                // the short side, and the sizes are passed in swapped order.
                float v_width = (float) width / maxHeight;
                float v_height = (float) height / minWidth;
                if (v_width > v_height) {
                    minWidth = (int) ((float) height / v_width);
                } else {
                    maxHeight = (int) ((float) width / v_height);
                }
                videoPlayView.setLayoutParams(maxHeight, minWidth, orientation);
            }
        }

        /**
         * 停止播放视频
         */
        private void stopPlayVideo() {
            // Only video messages are stopped; a null message or an image message is a no-op.
            Message message = model.getMessage();
            if (message == null) {
                return;
            }
            if (!(message.getMessageBody() instanceof VideoBody)) {
                return;
            }
            videoView.stop();
        }

        /**
         * 播放视频 取消 事件
         */
        @Override
        public void onBack(View view) {
            if (listener != null) {
                listener.onBack();
            }
        }

        @Override
        public void onDownload(String videoUrl) {
            // A download requested by the player itself never auto-plays.
            downloadVideo(videoUrl, false);
        }

        /**
         * 下载图片
         *
         * @param message 消息对象
         */
        private void downBigPic(Message message) {
            ImageBody messageBody = (ImageBody) message.getMessageBody();
            // Only isFileExist is checked here, while setImageInfo also accepts an existing middle
            // or origin image.
            if (messageBody.isFileExist()) {//已下载
                return;
            }
            String url;
            // The middle image is preferred over the origin. With neither, there is nothing to
            // fetch and the bar stays hidden.
            if (messageBody.getMiddleImage() != null) {
                url = messageBody.getMiddleImage().getUrl();
            } else if (messageBody.getOriginImage() != null) {
                url = messageBody.getOriginImage().getUrl();
            } else {
                rpbProgress.setVisibility(View.GONE);
                return;
            }
            // The file is named by the MD5 key of its URL, so the same URL always maps to the same
            // local path.
            String targetFilePath = FileConfig.getPrivateImagePath() + File.separator + StringUtils.getMd5Key(url);
            rpbProgress.setVisibility(View.VISIBLE);
            downloadFile(url, targetFilePath, model);
        }

        /**
         * 下载视频
         *
         * @param url      视频链接地址
         * @param autoPlay 是否自动播放
         */
        private void downloadVideo(String url, boolean autoPlay) {
            // An empty URL starts nothing.
            if (StringUtils.isEmpty(url)) {
                return;
            }
            String targetFilePath = FileConfig.getPrivateVideoPath() + File.separator + StringUtils.getMd5Key(url);
            // A file already saved under the URL's MD5 name is not fetched again; it is played
            // only when autoPlay is set.
            if (FileUtils.isFileExists(targetFilePath)) {
                if (autoPlay) {
                    startVideo();
                }
                return;
            }
            // The sector is reset to 0 before it is shown so it does not display the last
            // download's percentage.
            spvProgress.setPercent(0);
            spvProgress.setVisibility(View.VISIBLE);
            videoView.hidePlayVideo();
            downloadFile(url, targetFilePath, model);
        }

        @Override
        public void onViewDrag(float deltaX, float deltaY) {
            if (listener != null) {
                listener.onViewDrag(deltaX, deltaY);
            }
        }

        @Override
        public void onDragFinish() {
            if (listener != null) {
                listener.onDragFinish();
            }
        }

        @Override
        public void onScroll(float progress) {
            // Any scroll of the large image removes the thumbnail at once.
            ivThumb.setVisibility(View.GONE);
        }

        @Override
        public void onBlockImageLoadFinished() {
            // The thumbnail is hidden only while it still shows this message's thumbnail, judged
            // by the URL stored on ivThumb under img_app.
            if (ivThumb.getVisibility() == View.GONE) {
                return;
            }
            if (model.getMessage() == null) {
                return;
            }
            if (!(model.getMessage().getMessageBody() instanceof ImageBody)) {
                return;
            }
            Object tag = ivThumb.getTag(R.id.img_app);
            if (!(tag instanceof String)) {
                return;
            }
            String url = (String) tag;
            if (!url.equals(((ImageBody) model.getMessage().getMessageBody()).getThumbImage().getUrl())) {
                return;
            }
            ivThumb.setVisibility(View.GONE);
        }

        @Override
        public void onLoadImageSize(int width, int height) {
        }

        @Override
        public void onLoadFail(Exception e) {
        }

        /**
         * -1 marks a parked holder; see destroyItem.
         */
        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * The listener may be null, and every call site checks for null before using it.
     */
    public void setListener(BrowseImgListener listener) {
        this.listener = listener;
    }

    private BrowseImgListener listener;

    /**
     * Callbacks to the hosting screen for closing, long presses on images or videos, and drag
     * gestures.
     */
    public interface BrowseImgListener {
        void onBack();

        void onImageLongClick(Message message);

        void onVideoLongClick(Message message);

        void onViewDrag(float deltaX, float deltaY);

        void onDragFinish();
    }

    /**
     * 下载 文件
     *
     * @param url        文件链接地址
     * @param path       存放路径
     * @param lookModel  下载模型
     */
    private void downloadFile(String url, String path, LookImageModel lookModel) {
        // The new task id replaces downloadId for the whole adapter. setForceReDownload fetches
        // again even when the path exists, and the account cookie goes in the request header. The
        // listener only posts ViewEvents; holders update views when the events arrive on the main
        // thread.
        downloadId = FileDownloader.getImpl().create(url)
                .setPath(path)
                .setForceReDownload(true)
                .addHeader("Cookie", Account.getInstance().getCookie())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        int progress = 0;
                        if (soFarBytes > 0 && totalBytes > 0) {
                            // Dividing as a float before multiplying keeps fractions: 512 of 2048
                            // bytes gives 25, where integer division would give 0. An unknown or
                            // zero total reports 0.
                            progress = (int) ((float) soFarBytes / totalBytes * 100);
                        }
                        ViewEvent viewEvent = ViewEvent.getViewEvent(DOWNLOAD_PROGRESS);
                        viewEvent.setObject(lookModel.getMessage().getMessageId());
                        viewEvent.setValue(0, progress);
                        viewEvent.post();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Progress is posted only when both byte counts are positive.
                        if (soFarBytes > 0 && totalBytes > 0) {
                            ViewEvent viewEvent = ViewEvent.getViewEvent(DOWNLOAD_PROGRESS);
                            viewEvent.setObject(lookModel.getMessage().getMessageId());
                            viewEvent.setValue(0, (int) ((float) soFarBytes / totalBytes * 100));
                            viewEvent.post();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        //暂停
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The message id is captured from lookModel, so only the holder showing
                        // that message reacts.
                        ViewEvent viewEvent = ViewEvent.getViewEvent(DOWNLOAD_SUCCESS);
                        viewEvent.setObject(lookModel.getMessage().getMessageId());
                        viewEvent.post();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable throwable) {
                        String msg;
                        // An unknown host gets the network error text; every other failure gets
                        // the generic media error text.
                        if (throwable instanceof UnknownHostException) {
                            msg = context.getString(R.string.app_net_error);
                        } else {
                            msg = context.getString(R.string.search_message_img_and_video_error);
                        }
                        ViewEvent viewEvent = ViewEvent.getViewEvent(DOWNLOAD_ERROR);
                        viewEvent.setObject(lookModel.getMessage().getMessageId());
                        viewEvent.setValue(0, msg);
                        viewEvent.post();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }
}
