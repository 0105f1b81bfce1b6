// Stand-in for Tencent AAI speech recognition (com.tencent.aai): what to recognise: the audio source, the engine template and filters.
package com.tencent.aai.model;

import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.model.type.AudioRecognizeTemplate;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioRecognizeRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestId = NEXT_ID.getAndIncrement();
    private final AudioRecordDataSource dataSource;
    private final AudioRecognizeTemplate template;
    private final int filterDirty;
    private final int filterModal;
    private final int filterPunc;
    private final int needvad;

    private AudioRecognizeRequest(Builder builder) {
        this.dataSource = builder.dataSource;
        this.template = builder.template;
        this.filterDirty = builder.filterDirty;
        this.filterModal = builder.filterModal;
        this.filterPunc = builder.filterPunc;
        this.needvad = builder.needvad;
    }

    public int getRequestId() {
        return requestId;
    }

    public AudioRecordDataSource getDataSource() {
        return dataSource;
    }

    public AudioRecognizeTemplate getTemplate() {
        return template;
    }

    public int getFilterDirty() {
        return filterDirty;
    }

    public int getFilterModal() {
        return filterModal;
    }

    public int getFilterPunc() {
        return filterPunc;
    }

    public int getNeedvad() {
        return needvad;
    }

    public static class Builder {
        private AudioRecordDataSource dataSource;
        private AudioRecognizeTemplate template;
        private int filterDirty;
        private int filterModal;
        private int filterPunc;
        private int needvad = 1;

        public Builder pcmAudioDataSource(AudioRecordDataSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder template(AudioRecognizeTemplate template) {
            this.template = template;
            return this;
        }

        public Builder setFilterDirty(int filterDirty) {
            this.filterDirty = filterDirty;
            return this;
        }

        public Builder setFilterModal(int filterModal) {
            this.filterModal = filterModal;
            return this;
        }

        public Builder setFilterPunc(int filterPunc) {
            this.filterPunc = filterPunc;
            return this;
        }

        public Builder setNeedvad(int needvad) {
            this.needvad = needvad;
            return this;
        }

        public AudioRecognizeRequest build() {
            if (dataSource == null) {
                throw new IllegalStateException("an audio data source is required");
            }
            return new AudioRecognizeRequest(this);
        }
    }
}
