// Stand-in for NetEase NIM (com.netease.nimlib): the camera a call captures from; switchCamera turns front and back.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatCameraCapturer {

    private boolean front;

    AVChatCameraCapturer(boolean front) {
        this.front = front;
    }

    public boolean isFrontCamera() {
        return front;
    }

    public int switchCamera() {
        front = !front;
        return 0;
    }
}
