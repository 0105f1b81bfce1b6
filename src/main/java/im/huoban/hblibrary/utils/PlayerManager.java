/*
 * Switches the AudioManager between modes for voice recording, voice playback and ringing, and
 * drives a proximity wake lock from sensor events. One lazily created instance holds the audio,
 * power and sensor services and the volume saved between recording calls. openVoiceRecordMode must
 * run before closeVoiceRecordMode so that the saved volume is the one restored. openVoicePlayMode
 * registers this object for proximity events until closeVoicePlayMode removes it, and each event
 * turns the wake lock on or off.
 */
package im.huoban.hblibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

public class PlayerManager implements SensorEventListener {
    public static final String TAG = PlayerManager.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static PlayerManager playerManager;
    /**
     * Voice-call volume saved by openVoiceRecordMode and restored by closeVoiceRecordMode; it is 0
     * until the first open.
     */
    private int streamVolume;

    private final AudioManager audioManager;
    private final PowerManager powerManager;
    private final SensorManager sensorManager;

    @SuppressLint("InvalidWakeLockTag")
    private PowerManager.WakeLock wakeLock;

    private PlayerManager() {
        audioManager = (AudioManager) AppUtils.getApp().getSystemService(Context.AUDIO_SERVICE);
        powerManager = (PowerManager) AppUtils.getApp().getSystemService(Context.POWER_SERVICE);
        sensorManager = (SensorManager) AppUtils.getApp().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Synchronized so that two first calls cannot each build an instance.
     */
    public static synchronized PlayerManager getInstance() {
        if (playerManager == null) {
            playerManager = new PlayerManager();
        }

        return playerManager;
    }

    public void openVoiceRecordMode() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // Saved before the volume is raised to max, so closeVoiceRecordMode can put back the
        // earlier level.
        streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public void closeVoiceRecordMode() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, streamVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public void openVoicePlayMode() {
        changeVoicePlayMode();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // 注册传感器监听器
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void closeVoicePlayMode() {
        sensorManager.unregisterListener(this);
    }

    public void openRingPlayMode() {
        int streamType = getRingStreamType();
        if (streamType == AudioManager.STREAM_RING) {
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    public void closeRingPlayMode() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    public int getRingStreamType() {
        // Wired or Bluetooth A2DP output uses STREAM_MUSIC; otherwise STREAM_RING is used, which
        // openRingPlayMode maps to ringtone mode on the speaker.
        if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
            return AudioManager.STREAM_MUSIC;
        } else {
            return AudioManager.STREAM_RING;
        }
    }

    private void setScreenOff() {
        // The null check stops repeated near readings from creating and acquiring a second lock,
        // and the acquire times out after 1000 * 60 ms, one minute. Below API 21 nothing is
        // acquired.
        if (wakeLock == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
                wakeLock.acquire(1000 * 60);
            }
        }
    }

    private void setScreenOn() {
        if (wakeLock != null) {
            // With reference counting off, this single release frees the lock, and nulling it lets
            // the next near reading create a new one.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void changeVoicePlayMode() {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothA2dpOn()) {
            // 接听电话状态，与听筒有关
            float distance = event.values[0];
            // A reading equal to the sensor's maximum range counts as far and releases the lock;
            // any smaller value counts as near and takes the proximity lock.
            if (distance == event.sensor.getMaximumRange()) {
                setScreenOn();
            } else {
                setScreenOff();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
