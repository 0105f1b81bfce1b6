// Stand-in for Tencent AAI speech recognition (com.tencent.aai): the recording's progress: start and stop, voice flows, volume and raw
// audio.
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeStateListener {
    void onStartRecord(AudioRecognizeRequest request);

    void onStopRecord(AudioRecognizeRequest request);

    void onVoiceFlowStart(AudioRecognizeRequest request, int index);

    void onVoiceFlowFinish(AudioRecognizeRequest request, int index);

    void onVoiceFlowStartRecognize(AudioRecognizeRequest request, int index);

    void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, int index);

    void onVoiceVolume(AudioRecognizeRequest request, int volume);

    void onNextAudioData(short[] audioDatas, int readBufferLength);
}
