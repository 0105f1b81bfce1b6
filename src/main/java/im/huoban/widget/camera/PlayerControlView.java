package im.huoban.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hblibrary.utils.DateUtils;

/**
 * The control bar of a video: play/pause, the played time, a seek bar and the length. A video
 * view drives it through getMediaControllerWrapper(): the wrapper puts this bar at the bottom of
 * the video view's parent, shows and hides it when the video view asks, and hands it the player
 * it controls. Shown, hidden and started-from-the-bar are reported to the listener.
 */
public class PlayerControlView extends LinearLayout {

    /**
     * How long the bar stays after show() before hiding itself.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int PROGRESS_MAX = 1000;
    private static final int PROGRESS_INTERVAL = 500;

    private final PausePlayButton mPausePlayButton;
    private final TextView mTvCurrentTime;
    private final TextView mTvDuration;
    private final SeekBar mSeekBar;

    private MediaController.MediaPlayerControl mPlayer;
    private MediaControllerWrapper mWrapper;
    private OnVisibilityChangedListener mListener;
    private int mDuration;
    private boolean isDragging;

    private final Runnable mHideRunnable = this::hide;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isShowing() && !isDragging && mPlayer != null && mPlayer.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.black_alpha_80));
        int padding = dp2px(8);
        setPadding(padding, 0, padding, 0);

        mPausePlayButton = new PausePlayButton(context);
        int buttonSize = dp2px(44);
        addView(mPausePlayButton, new LayoutParams(buttonSize, buttonSize));
        mPausePlayButton.setOnClickListener(v -> togglePlayPause());

        mTvCurrentTime = createTimeView(context);
        addView(mTvCurrentTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(PROGRESS_MAX);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || mPlayer == null) {
                    return;
                }
                int position = (int) ((long) getDuration() * progress / PROGRESS_MAX);
                mPlayer.seekTo(position);
                mTvCurrentTime.setText(DateUtils.getVideoTimeLength(position));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bar stays while the thumb is held.
                isDragging = true;
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDragging = false;
                show(DEFAULT_TIMEOUT);
            }
        });
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mTvDuration = createTimeView(context);
        addView(mTvDuration, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setVisibility(GONE);
        updateProgress();
    }

    private TextView createTimeView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = dp2px(6);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * The length shown while the player does not know it yet, in milliseconds.
     */
    public void setDuration(int duration) {
        this.mDuration = duration;
        updateProgress();
    }

    /**
     * The MediaController to hand to a VideoView; it is the same object on every call.
     */
    public MediaController getMediaControllerWrapper() {
        if (mWrapper == null) {
            mWrapper = new MediaControllerWrapper(getContext());
        }
        return mWrapper;
    }

    /**
     * Shows the bar; it hides itself after timeout milliseconds, or stays with 0.
     */
    public void show(int timeout) {
        boolean wasShowing = isShowing();
        setVisibility(VISIBLE);
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
        if (timeout > 0) {
            postDelayed(mHideRunnable, timeout);
        }
        if (!wasShowing && mListener != null) {
            mListener.onShown(this);
        }
    }

    public void hide() {
        boolean wasShowing = isShowing();
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
        setVisibility(GONE);
        if (wasShowing && mListener != null) {
            mListener.onHidden(this);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPausePlayButton.setEnabled(enabled);
        mSeekBar.setEnabled(enabled && (mPlayer == null || mPlayer.canSeekBackward() || mPlayer.canSeekForward()));
    }

    private void togglePlayPause() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
            if (mListener != null) {
                mListener.onStart(this);
            }
        }
        show(DEFAULT_TIMEOUT);
    }

    private int getDuration() {
        int duration = mPlayer == null ? 0 : mPlayer.getDuration();
        return duration > 0 ? duration : mDuration;
    }

    private void updateProgress() {
        int duration = getDuration();
        int position = mPlayer == null ? 0 : Math.max(0, mPlayer.getCurrentPosition());
        if (!isDragging) {
            mSeekBar.setProgress(duration > 0 ? (int) ((long) position * PROGRESS_MAX / duration) : 0);
        }
        if (mPlayer != null) {
            mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * PROGRESS_MAX / 100);
        }
        mTvCurrentTime.setText(DateUtils.getVideoTimeLength(position));
        mTvDuration.setText(DateUtils.getVideoTimeLength(duration));
        mPausePlayButton.toggleImage(mPlayer != null && mPlayer.isPlaying());
    }

    /**
     * Puts the bar at the bottom of the given parent, moving it out of any earlier one.
     */
    private void attachTo(View anchor) {
        if (!(anchor instanceof ViewGroup) || getParent() == anchor) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) anchor;
        ViewGroup.LayoutParams params;
        if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params = relativeParams;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(this, params);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
    }

    public interface OnVisibilityChangedListener {
        void onShown(PlayerControlView view);

        void onHidden(PlayerControlView view);

        /**
         * Playback was started from the bar's play button.
         */
        void onStart(PlayerControlView view);
    }

    /**
     * What a VideoView talks to: every call it makes on its MediaController goes to the bar, and
     * the platform's own floating controller is never shown.
     */
    private class MediaControllerWrapper extends MediaController {

        MediaControllerWrapper(Context context) {
            super(context);
        }

        @Override
        public void setMediaPlayer(MediaPlayerControl player) {
            mPlayer = player;
            updateProgress();
        }

        @Override
        public void setAnchorView(View view) {
            attachTo(view);
        }

        @Override
        public void show() {
            PlayerControlView.this.show(DEFAULT_TIMEOUT);
        }

        @Override
        public void show(int timeout) {
            PlayerControlView.this.show(timeout);
        }

        @Override
        public void hide() {
            PlayerControlView.this.hide();
        }

        @Override
        public boolean isShowing() {
            return PlayerControlView.this.isShowing();
        }

        @Override
        public void setEnabled(boolean enabled) {
            PlayerControlView.this.setEnabled(enabled);
        }
    }
}
