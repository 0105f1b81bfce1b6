package im.huoban.hblibrary.playerkit.sdk.model;

/**
 * How much a player buffers before playing: little for live streams (low latency), more for
 * smooth playback of recordings.
 */
public enum VideoBufferStrategy {
    LOW_LATENCY,
    FLUENT,
    ANTI_JITTER
}
