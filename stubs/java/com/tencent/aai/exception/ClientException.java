// Stand-in for Tencent AAI speech recognition (com.tencent.aai): a failure on this device (bad arguments, no microphone).
package com.tencent.aai.exception;

public class ClientException extends Exception {

    private final int code;

    public ClientException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
