// Stand-in for Tencent AAI speech recognition (com.tencent.aai): the engine and result type a request asks for.
package com.tencent.aai.model.type;

public class AudioRecognizeTemplate {

    private final String engineModelType;
    private final int resType;

    public AudioRecognizeTemplate(String engineModelType, int resType) {
        this.engineModelType = engineModelType;
        this.resType = resType;
    }

    public String getEngineModelType() {
        return engineModelType;
    }

    public int getResType() {
        return resType;
    }
}
