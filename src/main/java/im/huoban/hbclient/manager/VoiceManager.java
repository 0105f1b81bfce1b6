/*
 * Singleton that records voice messages, optionally turns speech into text through an AAIClient,
 * and plays voice files, announcing each state change as a VoiceEvent. startRecord picks one of
 * two paths. In one, MediaRecorder writes an AMR file while a 100 ms timer samples its amplitude
 * into waveList. In the other, the AAIClient streams PCM that a single-thread executor writes to a
 * file, while recognition results build the message text. Both paths share recordStartTime,
 * waveList and the mRecordVoice/mVoiceToText pair read by getMessage(). stopRecord finalizes
 * whichever message is set, posts VOICE_RECORD_FINISH and clears it. Playback keeps one
 * MediaPlayer with a progress timer and audio focus, and three teardown methods differ only in the
 * event they post.
 */
package im.huoban.hbclient.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;

import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.model.type.AudioRecognizeTemplate;
import com.tencent.aai.model.type.EngineModelType;

import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.other.VoiceRecord;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ArrayUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class VoiceManager {
    private static final String TAG = "VoiceManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same recorder and player state.
     */
    private static final VoiceManager instance = new VoiceManager();

    private static final int TIMER_UPDATE_MILL = 100;
    private static final long TIMER_PLAY_UPDATE_MILL = 100;
    /**
     * Despite the name this is milliseconds: 60 * 1000 = 60000 ms, the cap for a normal recording
     * and for every speech-to-text recording.
     */
    private static final long MAX_RECORD_SECOND = 60 * 1000;
    /**
     * 10 * 60 * 1000 = 600000 ms (ten minutes), used as the AMR timer cap only when startRecord
     * gets isLive = true.
     */
    public static final long LIVE_MAX_RECORD_SECOND = 10 * 60 * 1000;
    public static final long TOO_SHORT_TIME = 1000;

    private MediaRecorder mMediaRecorder;
    /**
     * Message for the AMR path; it is non-null only between startRecord and the stopRecord that
     * finalizes it, which is what isRecord reports.
     */
    private Message mRecordVoice;
    /**
     * Playback progress timer; startPlayTimer sets it and stopTimer disposes it.
     */
    private Disposable mTimer;
    /**
     * AMR-path sampling timer, separate from mTimer so stopping a recording never stops playback
     * progress.
     */
    private Disposable mRecordTimer;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Set once per startRecord before the mode branch, so durations in both paths and in
     * stopRecord are measured from the same instant.
     */
    private long recordStartTime;
    /**
     * Empty string whenever nothing is playing; each teardown method resets it.
     */
    private String playMessageId = "";
    private int voicePlayPosition;
    private int voicePlayTotalPosition;
    /**
     * One level byte per sample tick: 1 to 4 on the AMR path and 0 to 3 on the speech-to-text
     * path, packed into the VoiceBody wave at stop.
     */
    private final List<Byte> waveList = new ArrayList<>();

    private AAIClient mAaiClient;
    private AudioRecognizeRequest mAudioRecognizeRequest;
    private AudioRecord mAudioRecord;
    private ExecutorService mExecutorService;
    /**
     * Maps slice index to its latest partial text; LinkedHashMap keeps the first insertion order,
     * so updating an index replaces its text without moving it.
     */
    private final LinkedHashMap<String, String> resMap = new LinkedHashMap<>();
    /**
     * Message for the speech-to-text path; getMessage prefers it over mRecordVoice when both are
     * set.
     */
    private Message mVoiceToText;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    public static VoiceManager getInstance() {
        return instance;
    }

    public void initSpeechRecognizer(Context context) {
    }

    /**
     * Returns true once recording has started. It stops any current recording and playback first,
     * so only one capture or playback runs at a time.
     */
    public boolean startRecord(int fromId, int toId, ConversationType conversationType, boolean voiceToText, boolean isLive) {
        stopRecord();
        cancelPlayAudio();
        recordStartTime = System.currentTimeMillis();
        if (voiceToText) {
            return startVoiceToTextRecord(fromId, toId, conversationType);
        }
        // Random file name with an .amr extension under the private voice directory; it becomes
        // the VoiceBody local path that stopRecord later measures.
        final String filePath = String.format("%s%s%s.amr", FileConfig.getPrivateVoicePath(), File.separator, StringUtils.getRandomString());
        final VoiceBody voiceBody = new VoiceBody();
        voiceBody.setLocalPath(filePath);
        mRecordVoice = MessageCreator.createMessageHasMessageBody(fromId, toId, conversationType, voiceBody);
        waveList.clear();
        // START is posted before the recorder is prepared, so even if prepare fails, the
        // stopRecord in the catch block still finalizes this message and posts FINISH for it.
        postEvent(VoiceEvent.VOICE_RECORD_START, getMessage());
        // stopRecord nulls the recorder after releasing it, so a fresh instance is normally
        // created here.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        // MediaRecorder requires this order: source, format, encoder and settings, output file,
        // prepare, then start. Reordering the calls throws IllegalStateException, which lands in
        // the catch below.
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setAudioEncodingBitRate(2);
            mMediaRecorder.setAudioChannels(1);
            // Mono at 8000 Hz, the sampling rate AMR narrowband uses.
            mMediaRecorder.setAudioSamplingRate(8000);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // For example, isLive = false gives a 60000 ms cap and isLive = true gives 600000 ms.
            startRecordTimer(isLive ? LIVE_MAX_RECORD_SECOND : MAX_RECORD_SECOND);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the recorder and finalizes the half-created message, so listeners see START
            // followed by FINISH even though false is returned.
            stopRecord();
        }
        return false;
    }

    private boolean startVoiceToTextRecord(int fromId, int toId, ConversationType conversationType) {
        // The client is built once and then reused. If construction throws, the field stays null,
        // so the next call tries again with the credentials from AppManager.
        if (mAaiClient == null) {
            LocalCredentialProvider credentialProvider = new LocalCredentialProvider(AppManager.getInstance().getTencentTranslateSecretKey());
            try {
                mAaiClient = new AAIClient(AppUtils.getApp(), AppManager.getInstance().getTencentTranslateAppId(), AppManager.getInstance().getTencentTranslateSecretId(), credentialProvider);
            } catch (ClientException e) {
                e.printStackTrace();
                mAaiClient = null;
                return false;
            }
        }

        // The PCM file holds the raw samples. The TextBody carries its path plus an empty
        // VoiceBody that stopRecord fills with duration, size and wave.
        final String filePath = String.format("%s%s%s.pcm", FileConfig.getPrivateVoicePath(), File.separator, StringUtils.getRandomString());
        TextBody textBody = new TextBody();
        textBody.setLocalPath(filePath);
        textBody.setVoiceBody(new VoiceBody());
        mVoiceToText = MessageCreator.createMessageHasMessageBody(fromId, toId, conversationType, textBody);
        waveList.clear();
        // Clearing resMap stops slice text from an earlier session leaking into this message.
        resMap.clear();
        postEvent(VoiceEvent.VOICE_RECORD_START, getMessage());

        AudioRecordDataSource audioRecordDataSource = new AudioRecordDataSource(true);
        // 16 kHz engine template, with the dirty-word, modal and punctuation flags set to 0 and
        // the VAD flag set to 1.
        mAudioRecognizeRequest = new AudioRecognizeRequest.Builder()
                .pcmAudioDataSource(audioRecordDataSource)
                .template(new AudioRecognizeTemplate(EngineModelType.EngineModelType16K.getType(), 0))
                .setFilterDirty(0)
                .setFilterModal(0)
                .setFilterPunc(0)
                .setNeedvad(1)
                .build();
        AudioRecognizeResultListener audioRecognizeResultlistener = new AudioRecognizeResultListener() {
            @Override
            public void onSliceSuccess(AudioRecognizeRequest audioRecognizeRequest, AudioRecognizeResult audioRecognizeResult, int i) {
                LogUtils.d(TAG, "onSliceSuccess:" + audioRecognizeResult.getText());
                if (mVoiceToText == null) {
                    return;
                }
                // Keyed by slice index, so repeated results for one slice overwrite each other.
                // For example, put 0="hel", then 0="hello", then 1="wor" gives the text
                // "hellowor".
                resMap.put(String.valueOf(i), audioRecognizeResult.getText());
                TextBody textBody = (TextBody) mVoiceToText.getMessageBody();
                textBody.setText(buildMessage(resMap));
                postEvent(VoiceEvent.VOICE_RECORD_TEXT_CHANGE, mVoiceToText);
            }

            @Override
            public void onSegmentSuccess(AudioRecognizeRequest audioRecognizeRequest, AudioRecognizeResult audioRecognizeResult, int i) {
                LogUtils.d(TAG, "onSegmentSuccess:" + audioRecognizeResult.getText());
                if (mVoiceToText == null) {
                    return;
                }
                TextBody textBody = (TextBody) mVoiceToText.getMessageBody();
                textBody.setText(buildMessage(resMap));
                postEvent(VoiceEvent.VOICE_RECORD_TEXT_CHANGE, mVoiceToText);
            }

            @Override
            public void onSuccess(AudioRecognizeRequest audioRecognizeRequest, String s) {
                LogUtils.d(TAG, "onSuccess:" + s);
                if (mVoiceToText == null) {
                    return;
                }
                TextBody textBody = (TextBody) mVoiceToText.getMessageBody();
                textBody.setText(s);
                postEvent(VoiceEvent.VOICE_RECORD_TEXT_CHANGE, mVoiceToText);
                stopRecord();
            }

            @Override
            public void onFailure(AudioRecognizeRequest audioRecognizeRequest, ClientException clientException, ServerException serverException, String error) {
                LogUtils.d(TAG, "onFailure:" + error);
                EventBus.getDefault().post(error);
                stopRecord();
            }
        };
        // A one-element array lets the anonymous listeners assign the stream after they are
        // created, because captured locals must be effectively final.
        final FileOutputStream[] fileOutputStream = new FileOutputStream[1];
        // One instance is mutated on every volume callback, so subscribers always receive the same
        // object with updated fields.
        final VoiceRecord voiceRecord = new VoiceRecord();
        AudioRecognizeStateListener audioRecognizeStateListener = new AudioRecognizeStateListener() {
            @Override
            public void onStartRecord(AudioRecognizeRequest audioRecognizeRequest) {
                LogUtils.d(TAG, "onStartRecord");
                FileUtils.createOrExistsFile(filePath);
                try {
                    fileOutputStream[0] = new FileOutputStream(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mExecutorService == null) {
                    mExecutorService = Executors.newSingleThreadExecutor();
                }
            }

            @Override
            public void onStopRecord(AudioRecognizeRequest audioRecognizeRequest) {
                LogUtils.d(TAG, "onStopRecord");
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fileOutputStream[0].close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                postEvent(VoiceEvent.VOICE_RECORDING, voiceRecord);
            }

            @Override
            public void onVoiceFlowStart(AudioRecognizeRequest audioRecognizeRequest, int index) {
                LogUtils.d(TAG, "onVoiceFlowStart");
            }

            @Override
            public void onVoiceFlowFinish(AudioRecognizeRequest audioRecognizeRequest, int index) {
                LogUtils.d(TAG, "onVoiceFlowFinish");
            }

            @Override
            public void onVoiceFlowStartRecognize(AudioRecognizeRequest audioRecognizeRequest, int index) {
                LogUtils.d(TAG, "onVoiceFlowStartRecognize");
            }

            @Override
            public void onVoiceFlowFinishRecognize(AudioRecognizeRequest audioRecognizeRequest, int index) {
                LogUtils.d(TAG, "onVoiceFlowFinishRecognize");
            }

            @Override
            public void onVoiceVolume(AudioRecognizeRequest audioRecognizeRequest, int volume) {
                LogUtils.d(TAG, "onVoiceVolume:" + volume);
                // The cap here is always MAX_RECORD_SECOND, whatever was passed as isLive.
                // Reaching it hands stopRecord to the main thread through MainThread.async.
                long duration = System.currentTimeMillis() - recordStartTime;
                if (duration >= MAX_RECORD_SECOND) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() throws Throwable {
                            stopRecord();
                        }
                    });
                } else {
                    int result;
                    // Bands the volume into four levels: 0 to 8 gives 0, 9 to 16 gives 1, 17 to 24
                    // gives 2, and above 24 gives 3. For example, a volume of 20 gives 2.
                    if (volume <= 8) {
                        result = 0;
                    } else if (volume <= 16) {
                        result = 1;
                    } else if (volume <= 24) {
                        result = 2;
                    } else {
                        result = 3;
                    }
                    waveList.add((byte) result);
                    // For example, 15000 ms into the recording, lastTime = 60000 - 15000 = 45000
                    // ms.
                    voiceRecord.setLastTime(MAX_RECORD_SECOND - duration);
                    voiceRecord.setDuration(duration);
                    voiceRecord.setVolume((byte) result);
                    voiceRecord.setVoiceMessage(getMessage());
                    postEvent(VoiceEvent.VOICE_RECORD_VOLUME_LAST_TIME, voiceRecord);
                }
            }

            @Override
            public void onNextAudioData(short[] audioDatas, int readBufferLength) {
                LogUtils.d(TAG, "onNextAudioData");
                // Each 16-bit sample is two bytes, so readBufferLength * 2 bytes covers exactly
                // the filled part of the buffer. The conversion and the write both run on the
                // executor.
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        byte[] datas = ConvertUtils.shorts2Bytes(audioDatas);
                        try {
                            fileOutputStream[0].write(datas, 0, readBufferLength * 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // These timeouts only post fixed strings to the default EventBus; they do not stop the
        // recording themselves.
        AudioRecognizeTimeoutListener audioRecognizeTimeoutListener = new AudioRecognizeTimeoutListener() {
            @Override
            public void onFirstVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
                LogUtils.d(TAG, "onFirstVoiceFlowTimeout");
                EventBus.getDefault().post("开始说话超时");
            }

            @Override
            public void onNextVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
                LogUtils.d(TAG, "onNextVoiceFlowTimeout");
                EventBus.getDefault().post("结束说话超时");
            }
        };
        // Volume callbacks are set to a minimum of 100 ms, the same period as the AMR sampling
        // timer, so both paths fill waveList at a similar rate.
        AudioRecognizeConfiguration configuration = new AudioRecognizeConfiguration.Builder()
                .minVolumeCallbackTime(100)
                .build();
        mAaiClient.startAudioRecognize(mAudioRecognizeRequest, audioRecognizeResultlistener, audioRecognizeStateListener, audioRecognizeTimeoutListener, configuration);

        // True here only means the request was submitted; later errors arrive through onFailure.
        return true;
    }

    /**
     * The speech-to-text message wins, so isRecord and the event payloads follow whichever session
     * is active.
     */
    private Message getMessage() {
        return mVoiceToText != null ? mVoiceToText : mRecordVoice;
    }

    private void postEvent(int action, Object object) {
        VoiceEvent voiceEvent = new VoiceEvent(action);
        voiceEvent.setObject(object);
        voiceEvent.post();
    }

    /**
     * Null-safe and can be called repeatedly; it only affects playback progress.
     */
    private void stopTimer() {
        if (mTimer != null) {
            if (!mTimer.isDisposed()) {
                mTimer.dispose();
            }
            mTimer = null;
        }
    }

    public boolean isRecord() {
        return getMessage() != null;
    }

    /**
     * Calling it when nothing is recording only runs the release steps and returns early, without
     * posting an event or calling playNext.
     */
    public void stopRecord() {
        stopRecordTimer();
        if (mMediaRecorder != null) {
            // stop() throws when the recorder captured no data, for example when stopped right
            // after start. The catch then resets before releasing so the instance is still freed.
            try {
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mMediaRecorder = null;
            } catch (Exception e) {
                e.printStackTrace();
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            } catch (Exception e) {
            }
        }
        // Stops recognition only while the client is busy, then drops the request so the next call
        // cannot stop it twice.
        if (mAaiClient != null && !mAaiClient.isAudioRecognizeIdle() && mAudioRecognizeRequest != null) {
            mAaiClient.stopAudioRecognize(mAudioRecognizeRequest.getRequestId());
            mAudioRecognizeRequest = null;
        }
        Message message = getMessage();
        if (message == null) {
            return;
        }
        if (message.getMessageBody() instanceof VoiceBody) {
            final VoiceBody voiceBody = (VoiceBody) message.getMessageBody();
            // The long difference is widened to float and rounded to int milliseconds. For
            // example, stopping 3400 ms after start gives a duration of 3400.
            voiceBody.setDuration(Math.round(System.currentTimeMillis() - recordStartTime));
            // The size is the file length at the moment of stopping, read through FileUtils.
            voiceBody.setSize((int) FileUtils.getFileLength(voiceBody.getLocalPath()));
            voiceBody.setWave(ArrayUtils.list2Bytes(waveList));
            postEvent(VoiceEvent.VOICE_RECORD_FINISH, message);
            // Clearing the field ends isRecord and makes the next stopRecord return early.
            mRecordVoice = null;
        } else if (message.getMessageBody() instanceof TextBody) {
            TextBody textBody = (TextBody) message.getMessageBody();
            VoiceBody voiceBody = textBody.getVoiceBody();
            voiceBody.setDuration(Math.round(System.currentTimeMillis() - recordStartTime));
            voiceBody.setSize((int) FileUtils.getFileLength(textBody.getLocalPath()));
            voiceBody.setWave(ArrayUtils.list2Bytes(waveList));
            postEvent(VoiceEvent.VOICE_RECORD_FINISH, message);
            mVoiceToText = null;
        }
        // Reached only after a message was finalized; it asks RemindMessageManager to play its
        // next item.
        RemindMessageManager.getInstance().playNext();
    }

    /**
     * Cancelling first posts VOICE_PLAYER_CANCEL for the previous id. An empty path then returns
     * with nothing playing.
     */
    public void playAudio(final String audioPath, final String id) {
        cancelPlayAudio();
        if (StringUtils.isEmpty(audioPath)) {
            return;
        }
        playMessageId = id;
        boolean failed = false;
        try {
            // Focus is requested before the player is built, and the result is not checked.
            requestTheAudioFocus();
            mMediaPlayer = new MediaPlayer();
            // Plays on the voice-call stream, while focus is requested for the music stream.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mMediaPlayer.setDataSource(audioPath);
            // Natural completion goes through playerFinished, which releases the player and posts
            // FINISH.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playerFinished();
                }
            });
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // Resets the position before startPlayTimer reads the duration and starts updating it.
            voicePlayPosition = 0;
            startPlayTimer();
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            postEvent(VoiceEvent.VOICE_PLAYER_START, mMediaPlayer.getDuration());
        }
        // the duration is reported before the player is torn down
        if (failed) {
            // playerError posts FAIL only if a player object exists, then releases focus.
            playerError();
        }
    }

    /**
     * Seeks to a position in milliseconds only while playback is running; a paused, stopped or
     * missing player returns false.
     */
    public boolean playAudio(int recentVoicePosition) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.seekTo(recentVoicePosition);
            return true;
        }
        return false;
    }

    private void startPlayTimer() {
        // Caches the total duration for getVoicePlayTotalPosition before any progress tick
        // arrives.
        voicePlayTotalPosition = mMediaPlayer.getDuration();
        mTimer = Observable.interval(TIMER_PLAY_UPDATE_MILL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Each 100 ms tick on the main thread posts the position only while
                        // playing. Exceptions are swallowed because the player may be released
                        // between ticks.
                        try {
                            if (mMediaPlayer == null) {
                                return;
                            }
                            if (mMediaPlayer.isPlaying()) {
                                int currentPosition = mMediaPlayer.getCurrentPosition();
                                voicePlayPosition = currentPosition;
                                postEvent(VoiceEvent.VOICE_PLAYER_PROGRESS, currentPosition);
                            }
                        } catch (Exception ignored) {}
                    }
                })
                .subscribe();
    }

    private void startRecordTimer(final long maxRecordTime) {
        stopRecordTimer();
        final VoiceRecord voiceRecord = new VoiceRecord();
        mRecordTimer = Observable.interval(TIMER_UPDATE_MILL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Maps amplitude to a level: round(log10(amp) / 1.5), clamped to 1..4. For
                        // example, amp 1000 gives round(2.0) = 2, and amp 32767 gives round(3.01)
                        // = 3. Amp 0 gives log10 = -infinity, which rounds to Integer.MIN_VALUE
                        // and clamps to 1.
                        byte volume = (byte) Math.max(Math.min(Math.round((float) (Math.log10(mMediaRecorder.getMaxAmplitude()) / 1.5)), 4), 1);
                        waveList.add(volume);
                        long duration = System.currentTimeMillis() - recordStartTime;
                        long lastTime = maxRecordTime - duration;
                        // For example, with a 60000 ms cap, a tick at 60050 ms gives lastTime =
                        // -50, so recording stops and no volume event is posted for that tick.
                        if (lastTime <= 0) {
                            stopRecordTimer();
                            stopRecord();
                            return;
                        }
                        voiceRecord.setLastTime(lastTime);
                        voiceRecord.setDuration(duration);
                        voiceRecord.setVolume(volume);
                        voiceRecord.setVoiceMessage(getMessage());
                        postEvent(VoiceEvent.VOICE_RECORD_VOLUME_LAST_TIME, voiceRecord);
                    }
                })
                .subscribe();
    }

    /**
     * Null-safe and can be called repeatedly; startRecordTimer calls it first so two sampling
     * timers never run together.
     */
    private void stopRecordTimer() {
        if (mRecordTimer != null) {
            if (!mRecordTimer.isDisposed()) {
                mRecordTimer.dispose();
            }
            mRecordTimer = null;
        }
    }

    /**
     * Always posts VOICE_PLAYER_CANCEL, even when nothing was playing, in which case the id is "".
     * The completion listener is cleared before stop so playerFinished cannot fire as well.
     */
    public void cancelPlayAudio() {
        String id = playMessageId;
        playMessageId = "";
        stopTimer();
        voicePlayPosition = 0;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        postEvent(VoiceEvent.VOICE_PLAYER_CANCEL, id);
        releaseTheAudioFocus();
    }

    /**
     * Stops playback first, then recording.
     */
    public void destroyVoice() {
        cancelPlayAudio();
        stopRecord();
    }

    /**
     * Same teardown as cancelPlayAudio, but it posts VOICE_PLAYER_FAIL with the failed id, and
     * only when a player existed.
     */
    private void playerError() {
        String id = playMessageId;
        playMessageId = "";
        stopTimer();
        voicePlayPosition = 0;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            postEvent(VoiceEvent.VOICE_PLAYER_FAIL, id);
        }
        releaseTheAudioFocus();
    }

    /**
     * Posts VOICE_PLAYER_FINISH with a null payload, so listeners must use their own record of
     * which message finished.
     */
    private void playerFinished() {
        playMessageId = "";
        stopTimer();
        voicePlayPosition = 0;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            postEvent(VoiceEvent.VOICE_PLAYER_FINISH, null);
        }
        releaseTheAudioFocus();
    }

    /**
     * Updated by the progress timer only while playing, and reset to 0 by every teardown.
     */
    public int getVoicePlayPosition() {
        return voicePlayPosition;
    }

    public String getPlayMessageId() {
        return playMessageId;
    }

    public int getVoicePlayTotalPosition() {
        return voicePlayTotalPosition;
    }

    /**
     * Joins the values in map order with no separator, so the text follows the order in which
     * slices first arrived.
     */
    private String buildMessage(Map<String, String> resultMap) {
        StringBuilder resultBuffer = new StringBuilder();
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            resultBuffer.append(entry.getValue());
        }
        return resultBuffer.toString();
    }

    /**
     * A fixed, mutable 50-entry waveform using levels 1 to 4; nothing in this class reads it.
     * Double-brace initialisation creates an anonymous ArrayList subclass.
     */
    public final static List<Integer> WAVE_DEFAULT_VALUES = new ArrayList<Integer>() {{
        add(1); add(1); add(1); add(1); add(1); add(2); add(2); add(3); add(4); add(3);
        add(2); add(3); add(2); add(1); add(1); add(1); add(1); add(1); add(2); add(3);
        add(2); add(4); add(4); add(2); add(2); add(1); add(1); add(1); add(1); add(1);
        add(2); add(3); add(2); add(4); add(3); add(2); add(2); add(1); add(1); add(1);
        add(1); add(2); add(3); add(4); add(3); add(3); add(2); add(1); add(1); add(1);
    }};

    public int requestTheAudioFocus() {
        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        // Below FROYO this returns AUDIOFOCUS_REQUEST_FAILED without asking for focus.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return result;
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) AppUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        // The listener is created once and does nothing. Keeping the same instance matters because
        // abandonAudioFocus must receive the listener that was registered.
        if (mAudioFocusChangeListener == null) {
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {}
            };
        }
        // Asks for transient focus on the music stream and returns the AudioManager result code.
        result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result;
    }

    public void releaseTheAudioFocus() {
        // Does nothing if focus was never requested, because both fields are still null.
        if (mAudioManager != null && mAudioFocusChangeListener != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }
}
