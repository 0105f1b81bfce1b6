/*
 * Bus event for local or remote live audio volume callbacks, told apart by the code alone. LOCAL
 * is 0 and never passes BaseEvent's bitwise match, so compare getEvent instead.
 */
package im.huoban.hbclient.model.event;

public class LiveEvent extends BaseEvent {

    public static final int LOCAL_LIVE_AUDIO_VOLUME_INDICATION = 0; //本地音量回调
    public static final int REMOTE_LIVE_AUDIO_VOLUME_INDICATION = 1;  //远端音量回调

    public LiveEvent(int event) {
        super(event);
    }

}
