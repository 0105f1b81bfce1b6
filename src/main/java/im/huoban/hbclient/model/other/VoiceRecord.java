/*
 * Mutable holder for one voice recording's volume, lastTime, duration and associated Message.
 * Every field has a plain getter and setter, and each starts at zero or null until it is set.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.message.Message;

public class VoiceRecord {

    /**
     * A byte only holds -128 to 127, so callers must fit the volume into that range.
     */
    private byte volume;
    private long lastTime;
    private long duration;
    private Message voiceMessage;

    public void setVolume(byte volume) {
        this.volume = volume;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setVoiceMessage(Message voiceMessage) {
        this.voiceMessage = voiceMessage;
    }

    public byte getVolume() {
        return volume;
    }

    public long getLastTime() {
        return lastTime;
    }

    public Message getVoiceMessage() {
        return voiceMessage;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
