/*
 * Shows one chat video message: two stacked thumbnail images, a play button and a video view that
 * is hidden until playback. initData loads the thumbnails. Tapping play either starts the local
 * file or asks the listener to download it by url. During playback the front thumbnail stays until
 * the first frame renders. Completion, error and stop bring back the thumbnail and play button and
 * hide the video view. Starting playback also marks the message read, and the back button follows
 * the playback controller's visibility.
 */
package im.huoban.widget.camera;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.MessageReadManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.camera.largeimage.OnViewDragListener;

public class VideoPlayView extends RelativeLayout implements VideoViewAttacher.OnPhotoTapListener, PlayerControlView.OnVisibilityChangedListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.texture_view)
    CustomVideoView videoView;
    @BindView(R.id.iv_thumb_back)
    ImageView ivThumbBack;
    @BindView(R.id.iv_thumb_front)
    ImageView ivThumbFront;
    @BindView(R.id.iv_play_video)
    ImageView ivPlayVideo;
    private VideoBody mVideoBody;
    private static final String TAG = "VideoPlayView";
    private VideoPlayListener mListener;
    private VideoViewAttacher mAttacher;
    private PlayerControlView playerControlView;
    private Message mMessage;
    private int orientation;
    /**
     * Returning true marks the error as handled, so the player does not also call the completion
     * listener; completion() has already reset the view.
     */
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            completion();
            return true;
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            completion();
        }
    };
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // Sizes the video and both thumbnails from the video's own dimensions once the player
            // knows them.
            setVideoLayoutParams(mp.getVideoWidth(), mp.getVideoHeight());
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // The front thumbnail and the view's background stay until the first frame is
                    // drawn, and are removed then; every info event reports as handled.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoView.setBackgroundColor(Color.TRANSPARENT);
                        ivThumbFront.setVisibility(GONE);
                    }
                    return true;
                }
            });


        }
    };


    public VideoPlayView(Context context) {
        super(context);
        initView();
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Binding must follow inflation, because the bound views exist only in the inflated layout.
     * The controller and tap handler are built here, once per view.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_play, this);
        ButterKnife.bind(this);
        videoView.setOnPreparedListener(onPreparedListener);
        videoView.setOnCompletionListener(onCompletionListener);
        videoView.setOnErrorListener(onErrorListener);
        videoView.setKeepScreenOn(true);

        playerControlView = new PlayerControlView(getContext());
        playerControlView.setOnVisibilityChangedListener(this);
        videoView.setMediaController(playerControlView.getMediaControllerWrapper());
        if (mAttacher == null) {
            mAttacher = new VideoViewAttacher(this);
            mAttacher.setOnPhotoTapListener(this);
        }

    }

    /**
     * Must be called before play or a play tap, both of which read the video body stored here. A
     * non-video message hides every media view and leaves any earlier body in place.
     */
    public void initData(Message messageItem) {
        ivBack.setVisibility(GONE);
        this.mMessage = messageItem;
        if (messageItem.getMessageBody() instanceof VideoBody) {
            this.mVideoBody = (VideoBody) messageItem.getMessageBody();
            ivThumbFront.setVisibility(VISIBLE);
            ivThumbBack.setVisibility(VISIBLE);
            // The video view is hidden 50 ms later rather than at once.
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.setVisibility(GONE);
                }
            }, 50);
            ivPlayVideo.setVisibility(VISIBLE);
            // The controller takes the duration from the message, cast to int.
            playerControlView.setDuration((int) mVideoBody.getDuration());
            setThumb();
        } else {
            videoView.setVisibility(GONE);
            ivThumbFront.setVisibility(GONE);
            ivPlayVideo.setVisibility(GONE);
            ivThumbBack.setVisibility(GONE);
        }
    }

    private void setThumb() {
        UIUtil.setVideoImage(mVideoBody, ivThumbBack, -1, R.drawable.review_images_bad_picture);
        UIUtil.setVideoImage(mVideoBody, ivThumbFront, -1, R.drawable.review_images_bad_picture);
    }

    /**
     * Assumes a video body with an existing local file. Each call restarts from the path and may
     * send a read receipt.
     */
    public void play() {
        ivPlayVideo.setVisibility(GONE);
        videoView.setVisibility(VISIBLE);
        videoView.setVideoPath(mVideoBody.getLocalPath());
        videoView.start();
        postVideoRead();
    }

    public void setOnPlayListener(VideoPlayListener listener) {
        this.mListener = listener;
    }

    public interface VideoPlayListener {
        void onDownload(String url);

        void onBack(View view);
    }

    /**
     * Shared end state for playback completion and errors; after stopping, the video view is
     * hidden on the next pass of the message loop.
     */
    private void completion() {
        videoView.stopPlayback();
        ivPlayVideo.setVisibility(VISIBLE);
        ivThumbFront.setVisibility(VISIBLE);
        videoView.post(new Runnable() {
            @Override
            public void run() {
                videoView.setVisibility(GONE);
            }
        });
    }

    @OnClick({R.id.iv_play_video, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                stop();
                if (mListener != null)
                    mListener.onBack(view);
                break;
            case R.id.iv_play_video:
                // The play button is hidden in both branches, so after a download request it stays
                // hidden until something shows it again.
                ivPlayVideo.setVisibility(GONE);
                if (FileUtils.isFileExists(mVideoBody.getLocalPath())) {
                    play();
                } else {
                    if (mListener != null)
                        mListener.onDownload(mVideoBody.getUrl());
                }
                break;
        }
    }

    public void hidePlayVideo() {
        ivPlayVideo.setVisibility(GONE);
    }

    /**
     * Unlike completion, this also hides the controller, and the video view is hidden 50 ms later.
     */
    public void stop() {
        ivPlayVideo.setVisibility(VISIBLE);
        playerControlView.hide();
        ivThumbFront.setVisibility(VISIBLE);
        videoView.stopPlayback();
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVisibility(GONE);
            }
        }, 50);
    }


    /**
     * Halves the size until it fits the short screen side as width and the long side as height,
     * then scales it to fill whichever bound it reaches first. For 1920x1080 on a 1080x2340
     * screen, one halving gives 960x540. The width ratio 0.889 beats the height ratio 0.231, so
     * the views become 1080 by 607. At other orientations the two bounds swap roles.
     */
    public void setVideoLayoutParams(int width, int height) {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int maxWidth = Math.min(screenWidth, screenHeight);
        int maxHeight = Math.max(screenWidth, screenHeight);
        while (width > maxWidth || height > maxHeight) {
            width /= 2;
            height /= 2;
        }
        int vWidth;
        int vHeight;
        if (orientation == 0 || orientation == 180) {
            if (width / ((float) maxWidth) > height / ((float) maxHeight)) {
                vWidth = maxWidth;
                vHeight = (int) (height / (width / (float) maxWidth));
            } else {
                vWidth = (int) (width / (height / (float) maxHeight));
                vHeight = maxHeight;
            }
        } else {
            if (width / ((float) maxHeight) > height / ((float) maxWidth)) {
                vWidth = maxHeight;
                vHeight = (int) (height / (width / (float) maxHeight));
            } else {
                vWidth = (int) (width / (height / (float) maxWidth));
                vHeight = maxWidth;
            }
        }
        // Passes the stored orientation back, so it stays unchanged.
        setLayoutParams(vWidth, vHeight, orientation);
    }

    /**
     * Stores the orientation for later setVideoLayoutParams calls. Gives the video view and both
     * thumbnails the same size so they line up.
     */
    public void setLayoutParams(int vWidth, int vHeight, int orientation) {
        this.orientation = orientation;
        videoView.getLayoutParams().width = vWidth;
        videoView.getLayoutParams().height = vHeight;
        videoView.requestLayout();

        ivThumbBack.getLayoutParams().width = vWidth;
        ivThumbBack.getLayoutParams().height = vHeight;
        ivThumbBack.requestLayout();

        ivThumbFront.getLayoutParams().width = vWidth;
        ivThumbFront.getLayoutParams().height = vHeight;
        ivThumbFront.requestLayout();
    }

    /**
     * Sends at most one read receipt per message: unread is set to zero before sending, so later
     * calls stop at the unread check. Private messages with no countdown left are skipped, as are
     * own messages and non-video bodies.
     */
    public void postVideoRead() {
        if (mMessage.isPrivate() && mMessage.getPrivateCountDown() <= 0)
            return;
        if (mMessage.isMine() || mMessage.getUnread() == 0 || !(mMessage.getMessageBody() instanceof VideoBody))
            return;
        mMessage.setUnread(0);
        // For a private message the countdown starts now: expiry is the current time plus the
        // remaining countdown.
        if (mMessage.isPrivate())
            mMessage.setMessageCountDownTimestamp(TimeManager.getInstance().getCurrentTimestamp() + mMessage.getPrivateCountDown());
        boolean isLive = mMessage.getConversationType() == ConversationType.GROUP ? GroupManager.getInstance().getGroup(mMessage.getConversationId()).isLive() : false;
        // Live groups report by sequence number; all other conversations report with the countdown
        // timestamp and conversation details.
        if (isLive) {
            MessageReadManager.getInstance().addLiveSendMessage(mMessage.getMessageId(), mMessage.getSequence(), mMessage.getConversationId());
        } else {
            MessageReadManager.getInstance().addSendMessage(mMessage.getMessageId(), mMessage.getMessageCountDownTimestamp(), mMessage.getConversationId(), mMessage.getExternalUserId(), mMessage.getConversationType());
        }
        // Posts an event so that other views learn this message was read.
        ViewEvent viewEvent = new ViewEvent("video_message_read");
        viewEvent.setObject(mMessage);
        viewEvent.post();
    }

    /**
     * Long presses go to the tap handler rather than to this view itself.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        mAttacher.setOnLongClickListener(listener);
    }


    public void setOnViewDragListener(OnViewDragListener listener) {
        mAttacher.setOnViewDragListener(listener);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        ivBack.setVisibility(VISIBLE);
    }

    @Override
    public void onShown(PlayerControlView view) {
        ivBack.setVisibility(VISIBLE);
    }

    /**
     * The back button is hidden and shown together with the playback controller; a tap on the view
     * also shows it.
     */
    @Override
    public void onHidden(PlayerControlView view) {
        ivBack.setVisibility(GONE);
    }

    @Override
    public void onStart(PlayerControlView view) {
        ivPlayVideo.setVisibility(GONE);
    }
}
