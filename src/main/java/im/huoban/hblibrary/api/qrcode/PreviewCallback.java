package im.huoban.hblibrary.api.qrcode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Hands one preview frame to a decode handler: the message carries the frame in obj and the
 * frame's width and height in arg1 and arg2. One frame per request.
 */
@SuppressWarnings("deprecation")
public final class PreviewCallback implements Camera.PreviewCallback {
    private Handler previewHandler;
    private int previewMessage;
    private int width;
    private int height;
    private int rotation;

    void setPreviewSize(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = previewHandler;
        if (handler != null && data != null) {
            Message message = handler.obtainMessage(previewMessage, width, height, new FrameData(data, rotation));
            message.sendToTarget();
            previewHandler = null;
        }
    }

    /**
     * A preview frame's bytes and the rotation (0, 90, 180, 270) of the camera's display.
     */
    public static final class FrameData {
        private final byte[] data;
        private final int rotation;

        public FrameData(byte[] data, int rotation) {
            this.data = data;
            this.rotation = rotation;
        }

        public byte[] getData() {
            return data;
        }

        public int getRotation() {
            return rotation;
        }
    }
}
