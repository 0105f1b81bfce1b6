package im.huoban.widget.qrcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

import im.huoban.R;
import im.huoban.hblibrary.api.qrcode.CameraManager;

/**
 * The scan screen's main-thread handler. Created once the camera is open: it starts the preview
 * and a decode thread, feeds preview frames to that thread one at a time, and hands a decoded
 * text to the host's handleDecode. A failed frame asks for the next one.
 */
public final class CaptureHandler extends Handler {

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final IScanQrCode scanQrCode;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureHandler(IScanQrCode scanQrCode) {
        super(Looper.getMainLooper());
        this.scanQrCode = scanQrCode;
        decodeThread = new DecodeThread(scanQrCode);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            scanQrCode.handleDecode((String) message.obj);
        } else if (message.what == R.id.decode_failed) {
            // Keeps decoding until a frame gives a result.
            if (state == State.PREVIEW) {
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }
    }

    /**
     * Stops the preview and the decode thread and waits for that thread to end; no result is
     * delivered afterwards.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops replies the decode thread posted before it stopped.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * The thread whose looper runs the DecodeHandler.
     */
    private static final class DecodeThread extends Thread {

        private final IScanQrCode scanQrCode;
        private final CountDownLatch handlerReady = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(IScanQrCode scanQrCode) {
            super("qrcode-decode");
            this.scanQrCode = scanQrCode;
        }

        Handler getHandler() {
            try {
                handlerReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new DecodeHandler(scanQrCode);
            handlerReady.countDown();
            Looper.loop();
        }
    }
}
