/*
 * A shared singleton that plays the incoming ring, the accept tone and the hang-up tone through
 * one of two SoundPools, one on the voice-call stream and one on the ring stream. play(type, ...)
 * sets the loop and stream flags. play(resId) then sets speaker routing, stops and unloads the
 * previous sound, and starts loading the clip. Playback begins later, in the load-complete
 * listener, which reads the shared soundId, isLoop and isCallWay fields. Only one sound is tracked
 * at a time, because both pools share the single soundId and streamId fields. stopLight stops a
 * looping ring at once and gives a one-shot tone 2000 ms before stopping it.
 */
package im.huoban.ui.avchat.controll;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;

import im.huoban.R;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.LogUtils;

import io.reactivex.rxjava3.functions.Action;

public class AVChatSoundManager {

    private static final String TAG = AVChatSoundManager.class.getSimpleName();

    private static AVChatSoundManager instance;

    private Context context;
    private AudioManager audioManager;

    private int ringMode = -1;

    private SoundPool ringSoundPool;
    private SoundPool callSoundPool;

    private RingerType ringerType;
    /**
     * Zero means nothing is loaded or playing. stop() resets both fields to 0, and the listener
     * only plays while soundId is non-zero, so a stop between load and completion keeps the sound
     * from starting.
     */
    private int soundId;
    private int streamId;

    /**
     * isCallWay picks both the pool in play(resId) and the stream whose volume the listener reads.
     */
    private boolean isLoop;
    private boolean isCallWay;
    private boolean isDelayStop;
    private boolean isRingModeRegister = false;

    private Activity activity;
    private RingModeChangeReceiver ringModeChangeReceiver;

    /**
     * The flag is read when the action fires, so a stopLight on a looping sound or a new play in
     * the meantime cancels it; otherwise it stops the sound that is current by then.
     */
    private Action delayStopAction = new Action() {
        @Override
        public void run() throws Exception {
            if (isDelayStop) {
                stop();
            }
        }
    };

    private SoundPool.OnLoadCompleteListener onLoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            LogUtils.d(TAG, "onLoadCompleteListener status: " + status);

            // A status of 0 means the load succeeded. A loop value of -1 repeats the sound until
            // it is stopped, and 0 plays it once.
            if (soundId != 0 && status == 0) {
                int currVolume = isCallWay ? audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) : audioManager.getStreamVolume(AudioManager.STREAM_RING);
                streamId = soundPool.play(soundId, currVolume, currVolume, 1, isLoop ? -1 : 0, 1f);// 开始播放
            }
        }
    };

    private AVChatSoundManager() {
        context = AppUtils.getContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Created lazily on the first call. Every caller then shares this one instance and its
     * playback state.
     */
    public static AVChatSoundManager instance() {
        if (instance == null) {
            synchronized (AVChatSoundManager.class) {
                if (instance == null) {
                    instance = new AVChatSoundManager();
                }
            }
        }
        return instance;
    }

    public enum RingerType {
        /**
         * 来电铃声
         */
        RING,

        /**
         * 接听播放声音
         */
        ACCEPT,

        /**
         * 挂断播放声音
         */
        FINISH
    }

    /**
     * 播放来电声音
     *
     * @param isCallWay 是否是音视频方式通话
     */
    public synchronized void playRing(boolean isCallWay) {
        play(RingerType.RING, isCallWay, null);
    }

    /**
     * 播放接听成功提示声
     */
    public synchronized void playAccept() {
        // The accept tone always goes to the voice-call stream, because the ACCEPT case forces
        // isCallWay to true.
        play(RingerType.ACCEPT, false, null);
    }

    /**
     * 播放挂断提示音
     *
     * @param isCallWay  是否是音视频方式通话
     * @param callerConn 通话状态
     */
    public synchronized void playFinish(boolean isCallWay, CallState callerConn) {
        play(RingerType.FINISH, isCallWay, callerConn);
    }

    /**
     * 播放
     *
     * @param type       类型
     * @param isCallWay  是否是音视频方式通话
     * @param callerConn 通话状态
     */
    public synchronized void play(AVChatSoundManager.RingerType type, boolean isCallWay, CallState callerConn) {
        boolean needPlay = true;

        // config
        int resId;

        switch (type) {
            case RING:
                isLoop = true;
                this.isCallWay = isCallWay;
                resId = R.raw.pstncall;
                break;
            case ACCEPT:
                isLoop = false;
                this.isCallWay = true;
                resId = R.raw.av_chat_accept;
                break;
            case FINISH:
                isLoop = false;
                // The hang-up tone uses the call stream if the call was in voice mode or the call
                // was still in the CALLING state.
                this.isCallWay = isCallWay || callerConn == CallState.CALLING;
                resId = R.raw.av_chat_finish;
                break;
            default:
                needPlay = false;
                resId = 0;
                break;
        }

        // play
        if (needPlay) {
            // Clearing the flag cancels a delayed stop left pending by an earlier stopLight, so
            // the new sound is not cut off when that action fires.
            isDelayStop = false;
            play(resId);
        }
    }

    public synchronized void stop(boolean isRegisterRingReceiver) {
    }

    /**
     * 循环播放时直接停止，否则延迟停止
     */
    public synchronized void stopLight() {
        LogUtils.d(TAG, "stopLight");
        // The ring loops forever, so it must be stopped now. Accept and finish tones play once, so
        // they are given 2000 ms to finish before stop() runs.
        if (isLoop) {
            isDelayStop = false;
            stop();
        } else {
            isDelayStop = true;
            // delay finish playing
            MainThread.asyncDelay(delayStopAction, 2000);// 延迟停止
        }
    }

    /**
     * 直接停止
     */
    private void stop() {
        LogUtils.d(TAG, "stop");

        // reset
        if (ringSoundPool != null) {
            if (streamId != 0) {
                ringSoundPool.stop(streamId);
            }
            if (soundId != 0) {
                ringSoundPool.unload(soundId);
            }
        }

        if (callSoundPool != null) {
            if (streamId != 0) {
                callSoundPool.stop(streamId);
            }
            if (soundId != 0) {
                callSoundPool.unload(soundId);
            }
        }

        soundId = 0;
        streamId = 0;

        // The flag guards the unregister call, because Android throws IllegalArgumentException
        // when a receiver that is not registered is unregistered.
        if (isRingModeRegister) {
            registerVolumeReceiver(false);
        }
    }
    
    private void play(int resId) {
        // 是否连接了有线或蓝牙耳机
        boolean isWired = audioManager.isWiredHeadsetOn();
        if (!isWired) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                int a2dp = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                isWired = a2dp == BluetoothProfile.STATE_CONNECTED;
            }
        }

        // The speaker is used only when the call's speaker setting is on and no headset is
        // connected.
        audioManager.setSpeakerphoneOn(AVChatManager.getInstance().isSpeakerOn() && !isWired);

        // 设置输出通道
        if (isCallWay) {// 通话通道
            // initCallSoundPool and initRingSoundPool both call stop() first, so the previous
            // sound is stopped and unloaded before soundId is overwritten by the new load.
            initCallSoundPool();
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);// Control->Stream:通话
            soundId = callSoundPool.load(context, resId, 1);// 加载音频
        } else {// 铃声通道
            initRingSoundPool();
            setVolumeControlStream(AudioManager.STREAM_RING);// Control->Stream:铃声
            soundId = ringSoundPool.load(context, resId, 1);// 加载音频
        }
    }

    private void initRingSoundPool() {
        stop();
        if (ringSoundPool == null) {
            // Each pool is created once, plays at most one stream, and shares the same load
            // listener.
            ringSoundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);//创建SoundPool
            ringSoundPool.setOnLoadCompleteListener(onLoadCompleteListener);//设置音乐加载监听器
        }
    }

    private void initCallSoundPool() {
        stop();
        if (callSoundPool == null) {
            callSoundPool = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);//创建SoundPool
            callSoundPool.setOnLoadCompleteListener(onLoadCompleteListener);//设置音乐加载监听器
        }
    }

    private class RingModeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A new ringer mode is stored only if a mode was recorded before and the mode has
            // actually changed.
            if (ringMode != -1 && ringMode != audioManager.getRingerMode() && intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                ringMode = audioManager.getRingerMode();
            }
        }
    }

    private void registerVolumeReceiver(boolean register) {
        if (ringModeChangeReceiver == null) {
            ringModeChangeReceiver = new RingModeChangeReceiver();
        }
        if (register) {
            isRingModeRegister = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(ringModeChangeReceiver, filter);
        } else {
            context.unregisterReceiver(ringModeChangeReceiver);
            isRingModeRegister = false;
        }
    }

    private void setVolumeControlStream(int StreamType) {
        // Lets the volume keys of the registered activity adjust the stream that is currently
        // playing. Without an activity, nothing changes.
        if (activity != null) {
            activity.setVolumeControlStream(StreamType);
        }
    }

    /**
     * The singleton keeps this activity reference until a later call replaces it.
     */
    public void setVolumeControlActivity(Activity activity) {
        this.activity = activity;
    }

}
