package im.huoban.hblibrary.playerkit.sdk;

import im.huoban.hblibrary.playerkit.sdk.model.MediaInfo;
import im.huoban.hblibrary.playerkit.sdk.model.StateInfo;

/**
 * Events of a player, delivered on the main thread.
 */
public interface VodPlayerObserver {
    void onPreparing();

    void onPrepared(MediaInfo mediaInfo);

    void onBufferingStart();

    void onBuffering(int percent);

    void onBufferingEnd();

    void onStateChanged(StateInfo stateInfo);

    void onCompletion();

    void onError(int what, int extra);

    void onVideoDecoderOpen(int value);

    void onSeekCompleted();

    void onDecryption(int ret);

    void onAudioVideoUnsync();

    /**
     * Positions and duration in ms; the source bit rate in kbps, 0 when unknown.
     */
    void onCurrentPlayProgress(long currentPosition, long duration, float sourceBitrateKbps, long cachedPosition);

    void onFirstVideoRendered();

    void onFirstAudioRendered();

    void onNetStateBad();

    void onHttpResponseInfo(int code, String header);
}
