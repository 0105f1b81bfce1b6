package im.huoban.hblibrary.playerkit.sdk.model;

/**
 * Options of one player.
 */
public class VideoOptions {
    /**
     * Keep audio and video in step (frames are dropped rather than played late).
     */
    public boolean isSyncOpen = true;
    public VideoBufferStrategy bufferStrategy = VideoBufferStrategy.FLUENT;
    public DataSourceConfig dataSourceConfig;
}
