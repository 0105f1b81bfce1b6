// Stand-in for Tencent AAI speech recognition (com.tencent.aai): 16 kHz mono PCM from the microphone.
package com.tencent.aai.audio.data;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.aai.exception.ClientException;

public class AudioRecordDataSource {

    public static final int SAMPLE_RATE = 16000;

    private final boolean saveAudio;
    private AudioRecord audioRecord;

    public AudioRecordDataSource(boolean saveAudio) {
        this.saveAudio = saveAudio;
    }

    public boolean isSaveAudio() {
        return saveAudio;
    }

    public void start() throws ClientException {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1280) * 2);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new ClientException(-102, "microphone not available");
            }
            audioRecord.startRecording();
        } catch (SecurityException | IllegalArgumentException | IllegalStateException e) {
            stop();
            throw new ClientException(-102, "microphone not available: " + e.getMessage());
        }
    }

    /**
     * Samples read into buffer; negative once the source has ended.
     */
    public int read(short[] buffer) {
        AudioRecord record = audioRecord;
        return record == null ? -1 : record.read(buffer, 0, buffer.length);
    }

    public void stop() {
        AudioRecord record = audioRecord;
        audioRecord = null;
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException e) {
                // Never started.
            }
            record.release();
        }
    }
}
