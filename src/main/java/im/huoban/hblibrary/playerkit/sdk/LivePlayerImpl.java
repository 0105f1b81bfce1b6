package im.huoban.hblibrary.playerkit.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NEAudioPcmConfig;
import com.netease.neliveplayer.sdk.model.NEAudioRawData;
import com.netease.neliveplayer.sdk.model.NEVideoRawData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import im.huoban.hblibrary.playerkit.common.log.LogUtil;
import im.huoban.hblibrary.playerkit.sdk.model.MediaInfo;
import im.huoban.hblibrary.playerkit.sdk.model.StateInfo;
import im.huoban.hblibrary.playerkit.sdk.model.VideoOptions;
import im.huoban.hblibrary.playerkit.sdk.model.VideoScaleMode;
import im.huoban.hblibrary.playerkit.sdk.view.AdvanceTextureView;

/**
 * A player on the platform's MediaPlayer, which streams http(s) and HLS sources with the
 * options' headers. Every event reaches the observers on the main thread. Video frame filters
 * hear about each frame drawn into the render view (its size, no pixels); audio frame filters
 * hear, at each progress tick, that audio is playing (its format, no samples).
 */
class LivePlayerImpl implements LivePlayer, AdvanceTextureView.Callback {
    private static final String TAG = "LivePlayer";
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Context mContext;
    private final String mUrl;
    private final Map<String, String> mHeaders = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<VodPlayerObserver> mObservers = new ArrayList<>();
    private final List<NELivePlayer.OnVideoFrameFilterListener> mVideoFilters = new ArrayList<>();
    private final List<NELivePlayer.OnAudioFrameFilterListener> mAudioFilters = new ArrayList<>();
    private NEAudioPcmConfig mAudioConfig = new NEAudioPcmConfig();

    protected MediaPlayer mPlayer;
    protected STATE mState = STATE.IDLE;
    private AdvanceTextureView mRenderView;
    private Surface mSurface;
    private boolean mFirstVideoRendered;
    private boolean mFirstAudioRendered;
    private int mBufferPercent;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mState == STATE.PLAYING) {
                onProgressTick();
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    LivePlayerImpl(Context context, String url, VideoOptions options) {
        mContext = context.getApplicationContext();
        mUrl = url;
        if (options != null && options.dataSourceConfig != null && options.dataSourceConfig.headers != null) {
            for (Map.Entry<String, String> header : options.dataSourceConfig.headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    mHeaders.put(header.getKey(), header.getValue());
                }
            }
        }
    }

    @Override
    public void registerPlayerObserver(VodPlayerObserver observer, boolean register) {
        register(mObservers, observer, register);
    }

    @Override
    public void registerVideoFrameFilterListener(int format, NELivePlayer.OnVideoFrameFilterListener listener, boolean register) {
        register(mVideoFilters, listener, register);
    }

    @Override
    public void registerAudioFrameFilterListener(NEAudioPcmConfig config, NELivePlayer.OnAudioFrameFilterListener listener, boolean register) {
        if (config != null) {
            mAudioConfig = config;
        }
        register(mAudioFilters, listener, register);
    }

    private static <T> void register(List<T> list, T item, boolean register) {
        if (item == null) {
            return;
        }
        if (register) {
            if (!list.contains(item)) {
                list.add(item);
            }
        } else {
            list.remove(item);
        }
    }

    @Override
    public void start() {
        if (mPlayer != null && (mState == STATE.PREPARED || mState == STATE.PAUSED)) {
            mPlayer.start();
            setState(STATE.PLAYING, 0);
            return;
        }
        if (mState == STATE.PREPARING || mState == STATE.PLAYING) {
            return;
        }
        prepare();
    }

    private void prepare() {
        releasePlayer();
        mFirstVideoRendered = false;
        mFirstAudioRendered = false;
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(mContext, Uri.parse(mUrl), mHeaders);
        } catch (Exception e) {
            LogUtil.e(TAG, "setDataSource " + mUrl + ": " + e);
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
        player.setOnPreparedListener(mp -> {
            if (mp != mPlayer) {
                return;
            }
            setState(STATE.PREPARED, 0);
            if (mRenderView != null) {
                mRenderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            }
            MediaInfo info = new MediaInfo(mUrl, Math.max(0, mp.getDuration()), mp.getVideoWidth(), mp.getVideoHeight());
            for (VodPlayerObserver observer : observers()) {
                observer.onPrepared(info);
            }
            mp.start();
            setState(STATE.PLAYING, 0);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                for (VodPlayerObserver observer : observers()) {
                    observer.onBufferingStart();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                for (VodPlayerObserver observer : observers()) {
                    observer.onBufferingEnd();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                onFrameRendered();
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
                for (VodPlayerObserver observer : observers()) {
                    observer.onAudioVideoUnsync();
                }
            }
            return false;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            mBufferPercent = percent;
            for (VodPlayerObserver observer : observers()) {
                observer.onBuffering(percent);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mRenderView != null) {
                mRenderView.setVideoSize(width, height);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            for (VodPlayerObserver observer : observers()) {
                observer.onSeekCompleted();
            }
        });
        player.setOnCompletionListener(mp -> {
            setState(STATE.STOPPED, 0);
            for (VodPlayerObserver observer : observers()) {
                observer.onCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            onError(what, extra);
            return true;
        });
        setState(STATE.PREPARING, 0);
        for (VodPlayerObserver observer : observers()) {
            observer.onPreparing();
        }
        player.prepareAsync();
    }

    private void onError(int what, int extra) {
        releasePlayer();
        setState(STATE.ERROR, what);
        // Reported after the current call returns, so an observer that restarts the player does
        // not re-enter this one.
        mHandler.post(() -> {
            for (VodPlayerObserver observer : observers()) {
                observer.onError(what, extra);
            }
        });
    }

    @Override
    public void stop() {
        releasePlayer();
        setState(STATE.STOPPED, 0);
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            MediaPlayer player = mPlayer;
            mPlayer = null;
            try {
                player.reset();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mState == STATE.PLAYING;
    }

    @Override
    public void setupRenderView(AdvanceTextureView view, VideoScaleMode mode) {
        if (mRenderView != null && mRenderView != view) {
            mRenderView.setCallback(null);
        }
        mRenderView = view;
        if (view == null) {
            onSurfaceDestroyed();
            return;
        }
        view.setScaleMode(mode);
        if (mPlayer != null) {
            view.setVideoSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
        }
        view.setCallback(this);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        mSurface = surface;
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        mSurface = null;
        if (mPlayer != null) {
            try {
                mPlayer.setSurface(null);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void onFrameRendered() {
        if (!mFirstVideoRendered) {
            mFirstVideoRendered = true;
            for (VodPlayerObserver observer : observers()) {
                observer.onFirstVideoRendered();
            }
        }
        if (!mVideoFilters.isEmpty()) {
            NEVideoRawData frame = new NEVideoRawData();
            if (mPlayer != null) {
                frame.width = mPlayer.getVideoWidth();
                frame.height = mPlayer.getVideoHeight();
            }
            for (NELivePlayer.OnVideoFrameFilterListener listener : new ArrayList<>(mVideoFilters)) {
                listener.onVideoFrameFilter(frame);
            }
        }
    }

    private void onProgressTick() {
        long position = mPlayer.getCurrentPosition();
        long duration = Math.max(0, mPlayer.getDuration());
        long cached = duration * mBufferPercent / 100;
        for (VodPlayerObserver observer : observers()) {
            observer.onCurrentPlayProgress(position, duration, 0f, cached);
        }
        if (!mFirstAudioRendered && position > 0) {
            mFirstAudioRendered = true;
            for (VodPlayerObserver observer : observers()) {
                observer.onFirstAudioRendered();
            }
        }
        if (!mAudioFilters.isEmpty()) {
            NEAudioRawData data = new NEAudioRawData();
            data.sampleRate = mAudioConfig.sampleRate;
            data.channels = mAudioConfig.channels;
            for (NELivePlayer.OnAudioFrameFilterListener listener : new ArrayList<>(mAudioFilters)) {
                listener.onAudioFrameFilter(data);
            }
        }
    }

    protected void setState(STATE state, int cause) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (state == STATE.PLAYING) {
            mHandler.removeCallbacks(mProgressTask);
            mHandler.post(mProgressTask);
        }
        StateInfo info = new StateInfo(state, cause);
        for (VodPlayerObserver observer : observers()) {
            observer.onStateChanged(info);
        }
    }

    private List<VodPlayerObserver> observers() {
        return new ArrayList<>(mObservers);
    }
}
