// Stand-in for Tencent TRTC (com.tencent.liteav.device): the camera in use and the audio route, which is
// set on the device's AudioManager.
package com.tencent.liteav.device;

import android.content.Context;
import android.media.AudioManager;

public class TXDeviceManager {

    public enum TXAudioRoute {
        TXAudioRouteSpeakerphone,
        TXAudioRouteEarpiece
    }

    private final Context context;
    private boolean frontCamera = true;
    private TXAudioRoute audioRoute = TXAudioRoute.TXAudioRouteSpeakerphone;

    public TXDeviceManager(Context context) {
        this.context = context;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }

    public int setAudioRoute(TXAudioRoute route) {
        audioRoute = route;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(route == TXAudioRoute.TXAudioRouteSpeakerphone);
        }
        return 0;
    }

    public TXAudioRoute getAudioRoute() {
        return audioRoute;
    }
}
