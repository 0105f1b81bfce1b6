package im.huoban.hbclient.model.message.sendScript;

/**
 * A video to send: a file (url, name, size) with its duration and its cover picture.
 */
public class SendScriptVideo extends SendScriptFile {

    private int duration;
    private SendScriptImageExtra extra;

    public SendScriptVideo() {
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public SendScriptImageExtra getExtra() {
        return extra;
    }

    public void setExtra(SendScriptImageExtra extra) {
        this.extra = extra;
    }
}
