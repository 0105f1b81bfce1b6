// Stand-in for Tencent AAI speech recognition (com.tencent.aai): records from the request's data source on
// a worker thread and reports the recording (start, raw audio, volume, voice flows found by volume,
// silence timeouts, stop) to the listeners. Turning speech into text needs the recognition service,
// which cannot be reached here, so every recording ends in onFailure with a ServerException.
package com.tencent.aai;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

public class AAIClient {

    public static final int CODE_SERVICE_UNREACHABLE = -1001;

    private final Context context;
    private final int appId;
    private final String secretId;
    private final LocalCredentialProvider credentialProvider;
    private volatile AudioRecognizeRequest running;
    private volatile boolean stopRequested;

    public AAIClient(Context context, int appId, String secretId, LocalCredentialProvider credentialProvider)
            throws ClientException {
        if (context == null || appId <= 0 || TextUtils.isEmpty(secretId) || credentialProvider == null
                || !credentialProvider.hasKey()) {
            throw new ClientException(-101, "appId, secretId and secret key are required");
        }
        this.context = context;
        this.appId = appId;
        this.secretId = secretId;
        this.credentialProvider = credentialProvider;
    }

    public boolean isAudioRecognizeIdle() {
        return running == null;
    }

    public void stopAudioRecognize(int requestId) {
        AudioRecognizeRequest request = running;
        if (request != null && request.getRequestId() == requestId) {
            stopRequested = true;
        }
    }

    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener,
                                    AudioRecognizeTimeoutListener timeoutListener,
                                    AudioRecognizeConfiguration configuration) {
        if (running != null) {
            resultListener.onFailure(request, new ClientException(-103, "a recognition is already running"), null, null);
            return;
        }
        running = request;
        stopRequested = false;
        AudioRecognizeConfiguration config = configuration != null ? configuration
                : new AudioRecognizeConfiguration.Builder().build();
        Thread worker = new Thread(() -> record(request, resultListener, stateListener, timeoutListener, config),
                "aai-record-" + request.getRequestId());
        worker.setDaemon(true);
        worker.start();
    }

    private void record(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                        AudioRecognizeStateListener stateListener, AudioRecognizeTimeoutListener timeoutListener,
                        AudioRecognizeConfiguration config) {
        AudioRecordDataSource source = request.getDataSource();
        try {
            source.start();
        } catch (ClientException e) {
            running = null;
            resultListener.onFailure(request, e, null, e.getMessage());
            return;
        }
        stateListener.onStartRecord(request);
        short[] buffer = new short[640];
        long start = System.currentTimeMillis();
        long lastVolume = 0;
        long lastVoice = start;
        boolean inVoice = false;
        boolean heardVoice = false;
        int flow = 0;
        while (!stopRequested) {
            int read = source.read(buffer);
            if (read < 0) {
                break;
            }
            if (read == 0) {
                continue;
            }
            stateListener.onNextAudioData(buffer.clone(), read);
            int volume = volume(buffer, read);
            long now = System.currentTimeMillis();
            if (now - lastVolume >= config.getMinVolumeCallbackTime()) {
                lastVolume = now;
                stateListener.onVoiceVolume(request, volume);
            }
            if (volume >= config.getVoiceThreshold()) {
                lastVoice = now;
                if (!inVoice) {
                    inVoice = true;
                    heardVoice = true;
                    stateListener.onVoiceFlowStart(request, flow);
                    stateListener.onVoiceFlowStartRecognize(request, flow);
                }
            } else if (inVoice && now - lastVoice > 500) {
                inVoice = false;
                stateListener.onVoiceFlowFinishRecognize(request, flow);
                stateListener.onVoiceFlowFinish(request, flow);
                flow++;
            }
            if (!heardVoice && now - start > config.getFirstVoiceTimeout()) {
                timeoutListener.onFirstVoiceFlowTimeout(request);
                break;
            }
            if (heardVoice && !inVoice && now - lastVoice > config.getNextVoiceTimeout()) {
                timeoutListener.onNextVoiceFlowTimeout(request);
                break;
            }
        }
        source.stop();
        if (inVoice) {
            stateListener.onVoiceFlowFinishRecognize(request, flow);
            stateListener.onVoiceFlowFinish(request, flow);
        }
        stateListener.onStopRecord(request);
        running = null;
        resultListener.onFailure(request, null,
                new ServerException(CODE_SERVICE_UNREACHABLE, "speech recognition service unreachable"),
                "speech recognition service unreachable");
    }

    /**
     * 0 to 100, from the RMS level of the samples in decibels.
     */
    private static int volume(short[] samples, int count) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) samples[i] * samples[i];
        }
        double rms = Math.sqrt(sum / count);
        if (rms < 1) {
            return 0;
        }
        double db = 20 * Math.log10(rms / 32768d) + 90;
        return (int) Math.max(0, Math.min(100, db * 100 / 90));
    }
}
