package im.huoban.hblibrary.playerkit.sdk;

/**
 * A player of a recording, which can also pause, seek and change speed.
 */
public interface VodPlayer extends LivePlayer {
    void pause();

    /**
     * Position in ms.
     */
    void seekTo(long position);

    void setPlaybackSpeed(float speed);
}
