/*
 * Previews a single video item passed in the intent. A still frame and a play icon are shown until
 * the user taps play, and tapping the send label returns the item as the result. onCreate reads
 * the item first and finishes with a toast when it is absent, so initView and initListener can
 * rely on a non-null item. Play and pause events slide the title bar out and back in, with two
 * flags guarding the animation. Playback is stopped on back, send, pause and destroy. Each resume
 * after the first restores the still-frame state, because onPause stopped playback.
 */
package im.huoban.ui.camera.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.widget.camera.CustomVideoView;
import im.huoban.widget.camera.PlayerControlView;
import im.huoban.widget.toast.AppToast;

public class VideoPreviewActivity extends BaseCompatActivity {
    public static final String MEDIA_MODEL = "MEDIA_MODEL";

    @BindView(R.id.videoView)
    CustomVideoView videoView;
    @BindView(R.id.camera)
    FrameLayout camera;
    @BindView(R.id.iv_background)
    ImageView mIvBackground;
    @BindView(R.id.iv_play_video)
    ImageView ivPlayVideo;

    private MediaItem mediaItem;
    private PlayerControlView playerControlView;
    private boolean mIsAnimtioning = false;
    private long DURATION = 250;
    private boolean mTitleIsShow = true;

    /**
     * Uses the same 500 ms static debounce as the album preview, with its own flag. Here the
     * external user id is passed in by the caller rather than read from the config.
     */
    public static void create(Activity context, int requestCode, MediaItem mediaItem, boolean isExternal, int conversationDestroy, int externalUserId) {
        if (!sCanClick) {
            return;
        }
        MainThread.asyncDelay(() -> sCanClick = true, CLICK_TIME_OUT);
        sCanClick = false;
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra(MEDIA_MODEL, mediaItem);
        intent.putExtra("check_safe_password", isExternal);
        intent.putExtra("external_user_id", externalUserId);
        if (isExternal) {
            intent.putExtra("conversation_destroy", conversationDestroy);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initData();
        // getSerializableExtra gives null when the extra is missing, so nothing below runs in that
        // case.
        if (mediaItem == null) {
            AppToast.toastMsg("视频不存在");
            finish();
            return;
        }
        initView();
        initListener();
    }

    private void initListener() {
        ivPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is set again before start, because the view may have been stopped by
                // onPause or finished an earlier play since initView.
                try {
                    playerControlView.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.VISIBLE);
                    ivPlayVideo.setVisibility(View.GONE);
                    videoView.setVideoPath(mediaItem.getPath());
                    videoView.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                finish();
            }
        });
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(MEDIA_MODEL, mediaItem);
                setResult(RESULT_OK, intent);
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                finish();
            }
        });
        // Once playback is ready, the controller is shown. The still frame stays on top until the
        // first video frame is actually rendered, and then the view's background is cleared and
        // the poster hidden, so no blank view shows in between.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playerControlView.show(0);
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(0);
                            mIvBackground.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
            }
        });
        // When playback ends, the title and the poster state come back, so a tap on the play icon
        // can start a new play.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showTitle();
                ivPlayVideo.setVisibility(View.VISIBLE);
                mIvBackground.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
            }
        });
        // Playing hides the title and pausing shows it. Events that arrive mid-animation, or when
        // the title is already in the wanted state, are ignored.
        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                if (!mIsAnimtioning && mTitleIsShow) {
                    hideTitle();
                }
            }

            @Override
            public void onPause() {
                if (!mIsAnimtioning && !mTitleIsShow) {
                    showTitle();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity, and then playback is stopped.
        super.onBackPressed();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        mediaItem = (MediaItem) intent.getSerializableExtra(MEDIA_MODEL);
    }

    private void initView() {
        initTitle();
        ivPlayVideo.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        playerControlView = new PlayerControlView(this);
        videoView.setMediaController(playerControlView.getMediaControllerWrapper());
        videoView.setVideoPath(mediaItem.getPath());
        setImageBackground();
    }

    /**
     * Takes a frame from the video file as the poster. The retriever is released in finally even
     * when reading fails. When no frame comes back, the image loader is given the path instead,
     * and the layout sizes are left unchanged.
     */
    private void setImageBackground() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap mVideoBg;
        try {
            retriever.setDataSource(mediaItem.getPath());
            mVideoBg = retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mVideoBg != null) {
            mIvBackground.setImageBitmap(mVideoBg);
            setVideoWhidthAndHeight(mVideoBg);
        } else {
            ImageLoadApi.setLocalImage(this, mediaItem.getPath(), mIvBackground, 0, 0);
        }
    }

    /**
     * Both views take the full screen width. A frame that is wider than it is tall gets a
     * proportional height, and any other frame keeps the screen height minus the status bar. For
     * example, on a 1080x1920 screen with a 60 px status bar, a 1920x1080 frame gives
     * 1080*1080/1920 = 607 px. Multiplying before dividing keeps integer precision.
     */
    private void setVideoWhidthAndHeight(Bitmap mVideoBg) {
        int picW = mVideoBg.getWidth();
        int picH = mVideoBg.getHeight();
        int defaultH = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight();
        int defaultW = ScreenUtils.getScreenWidth();
        if (picW > picH) {
            defaultH = picH * defaultW / picW;
        }
        mIvBackground.getLayoutParams().height = defaultH;
        mIvBackground.getLayoutParams().width = defaultW;

        videoView.getLayoutParams().height = defaultH;
        videoView.getLayoutParams().width = defaultW;
    }

    private void initTitle() {
        setTitle(mediaItem.getName());
        getActionBarView().setTitleTextColor(Color.WHITE);
        getActionBarView().setTitleBackgroundColor(getResources().getColor(R.color.black_alpha_cc));
        getActionBarView().getBackImageView().setImageResource(R.drawable.common_nav_btn_back_white_normal);
        getActionBarView().hideDividerLine();
        getActionBarView().setRightText(R.string.chat_footer_send);
        getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Lets the first onResume, right after onCreate, skip the reset to the still-frame state.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst) {
            showTitle();
            if (mIvBackground != null) {
                mIvBackground.setVisibility(View.VISIBLE);
            }
            if (ivPlayVideo != null) {
                ivPlayVideo.setVisibility(View.VISIBLE);
            }
            if (videoView != null) {
                videoView.setVisibility(View.GONE);
            }
        }
        isFirst = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Override
    protected boolean isTitleOverlap() {
        return true;
    }

    /**
     * Slides the bar up by 49 dp. The bar is set to GONE and the flags updated only when the
     * animation ends.
     */
    private void hideTitle() {
        mIsAnimtioning = true;
        TranslateAnimation hideTitleTa = new TranslateAnimation(0, 0, 0, -ConvertUtils.dp2px(49));
        hideTitleTa.setDuration(DURATION);
        hideTitleTa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getActionBarView().setVisibility(View.GONE);
                mTitleIsShow = false;
                mIsAnimtioning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getActionBarView().startAnimation(hideTitleTa);
    }

    /**
     * The bar is made visible right after its animation starts, so it slides down into place. The
     * flags are cleared when the animation ends.
     */
    private void showTitle() {
        mIsAnimtioning = true;
        TranslateAnimation showTitleTa = new TranslateAnimation(0, 0, -ConvertUtils.dp2px(49), 0);
        showTitleTa.setDuration(DURATION);
        showTitleTa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimtioning = false;
                mTitleIsShow = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getActionBarView().startAnimation(showTitleTa);
        getActionBarView().setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_video_preview;
    }

    /**
     * Static debounce state shared by every launch of this activity, read and reset by create.
     */
    private static boolean sCanClick = true;
    private static final long CLICK_TIME_OUT = 500;

}
