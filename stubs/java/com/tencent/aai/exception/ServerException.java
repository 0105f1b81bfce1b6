// Stand-in for Tencent AAI speech recognition (com.tencent.aai): a failure of the recognition service.
package com.tencent.aai.exception;

public class ServerException extends Exception {

    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
