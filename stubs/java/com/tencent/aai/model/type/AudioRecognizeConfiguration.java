// Stand-in for Tencent AAI speech recognition (com.tencent.aai): how often volume is reported, how loud counts as voice, and how long
// silence may last before the first and between voice flows.
package com.tencent.aai.model.type;

public class AudioRecognizeConfiguration {

    private final int minVolumeCallbackTime;
    private final int voiceThreshold;
    private final int firstVoiceTimeout;
    private final int nextVoiceTimeout;

    private AudioRecognizeConfiguration(Builder builder) {
        this.minVolumeCallbackTime = builder.minVolumeCallbackTime;
        this.voiceThreshold = builder.voiceThreshold;
        this.firstVoiceTimeout = builder.firstVoiceTimeout;
        this.nextVoiceTimeout = builder.nextVoiceTimeout;
    }

    public int getMinVolumeCallbackTime() {
        return minVolumeCallbackTime;
    }

    public int getVoiceThreshold() {
        return voiceThreshold;
    }

    public int getFirstVoiceTimeout() {
        return firstVoiceTimeout;
    }

    public int getNextVoiceTimeout() {
        return nextVoiceTimeout;
    }

    public static class Builder {
        private int minVolumeCallbackTime = 80;
        private int voiceThreshold = 10;
        private int firstVoiceTimeout = 5000;
        private int nextVoiceTimeout = 5000;

        public Builder minVolumeCallbackTime(int ms) {
            this.minVolumeCallbackTime = ms;
            return this;
        }



        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration(this);
        }
    }
}
