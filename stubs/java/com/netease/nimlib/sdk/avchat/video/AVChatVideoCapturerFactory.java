// Stand-in for NetEase NIM (com.netease.nimlib): makes camera capturers.
package com.netease.nimlib.sdk.avchat.video;

public final class AVChatVideoCapturerFactory {

    private AVChatVideoCapturerFactory() {
    }

    public static AVChatCameraCapturer createCamera2Capturer(boolean front, boolean highQuality) {
        return new AVChatCameraCapturer(front);
    }
}
