// Stand-in for the Huoban open-platform SDK (com.huoban.sdk): an error of an authorisation.
package com.huoban.sdk;

public class HBException extends Exception {

    private final int code;

    public HBException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
