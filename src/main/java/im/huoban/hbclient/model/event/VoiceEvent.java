/*
 * Bus event for voice playback, recording, read, download and transcription states, told apart
 * only by code, with any payload or data set through BaseEvent. The codes run from 0 to 12 as
 * plain integers, so compare getEvent exactly: VOICE_PLAYER_START is 0 and never passes the
 * bitwise match.
 */
package im.huoban.hbclient.model.event;

public class VoiceEvent extends BaseEvent {

    public static final int VOICE_PLAYER_START = 0;
    public static final int VOICE_PLAYER_FINISH = 1;
    public static final int VOICE_PLAYER_FAIL = 2;
    public static final int VOICE_PLAYER_CANCEL = 3;
    public static final int VOICE_PLAYER_PROGRESS = 4;
    public static final int VOICE_RECORD_START = 5;
    public static final int VOICE_RECORD_FINISH = 6;
    public static final int VOICE_RECORD_VOLUME_LAST_TIME = 7;
    public static final int VOICE_RECORD_TEXT_CHANGE = 8;
    public static final int VOICE_RECORDING = 9;
    public static final int VOICE_MESSAGE_READ = 10;
    public static final int VOICE_MESSAGE_DOWNLOAD_FINISH = 11;
    public static final int VOICE_TRANSLATE_TEXT = 12;

    public VoiceEvent(int event) {
        super(event);
    }

}
