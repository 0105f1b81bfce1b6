package im.huoban.hblibrary.playerkit.sdk;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NEAudioPcmConfig;

import im.huoban.hblibrary.playerkit.sdk.model.VideoScaleMode;
import im.huoban.hblibrary.playerkit.sdk.view.AdvanceTextureView;

/**
 * A player of a live stream: start, stop, and where and how it renders. Listeners are added with
 * register true and removed with the same instance and register false.
 */
public interface LivePlayer {

    enum STATE {
        IDLE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        STOPPED,
        ERROR
    }

    void registerPlayerObserver(VodPlayerObserver observer, boolean register);

    void registerVideoFrameFilterListener(int format, NELivePlayer.OnVideoFrameFilterListener listener, boolean register);

    void registerAudioFrameFilterListener(NEAudioPcmConfig config, NELivePlayer.OnAudioFrameFilterListener listener, boolean register);

    /**
     * Prepares the source if needed and plays; after an error or stop it starts over.
     */
    void start();

    void stop();

    boolean isPlaying();

    /**
     * Renders into the view, or nowhere with null.
     */
    void setupRenderView(AdvanceTextureView view, VideoScaleMode mode);
}
