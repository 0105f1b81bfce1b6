/*
 * Decodes QR codes from camera preview frames on a worker thread and reports the outcome back as
 * messages. Callers send R.id.decode with a FrameData in obj, the frame width in arg1 and the
 * height in arg2. decode maps the on-screen scan box into frame coordinates for the frame's
 * rotation, crops the luminance data to that area and runs ZXing on it. It then posts either
 * decode_succeeded with the text or decode_failed to the handler supplied by IScanQrCode.
 * R.id.quit stops the looper this handler runs on.
 */
package im.huoban.widget.qrcode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import im.huoban.R;
import im.huoban.hblibrary.api.qrcode.PlanarYUVLuminanceSource;
import im.huoban.hblibrary.api.qrcode.PreviewCallback;
import im.huoban.widget.ScanBoxView;

final class DecodeHandler extends Handler {

    /**
     * Supplies both the scan box geometry used for cropping and the handler that receives results.
     */
    private final IScanQrCode scanQrCode;

    DecodeHandler(IScanQrCode scanQrCode) {
        this.scanQrCode = scanQrCode;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                // arg1 and arg2 carry the preview frame's width and height, which the crop math
                // scales against.
                decode((PreviewCallback.FrameData) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                // Quits the looper of the thread handling this message, ending its message loop so
                // later decode messages are not processed.
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * Decode the data within the scan box rectangle and report the result to the handler.
     *
     * @param frameData The YUV preview frame.
     * @param width     The width of the preview frame.
     * @param height    The height of the preview frame.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void decode(PreviewCallback.FrameData frameData, int width, int height) {
        // Stays null when any step throws, so a failure anywhere in cropping or decoding is
        // reported as decode_failed.
        Result rawResult = null;
        try {

            ScanBoxView scanBoxView = scanQrCode.getScanBoxView();
            Rect rect = scanBoxView.getScanBoxAreaRect();
            PlanarYUVLuminanceSource source;

            MultiFormatReader multiFormatReader = new MultiFormatReader();
            int previewViewWidth = scanBoxView.getWidth();
            int pvewViewHeight = scanBoxView.getHeight();
            int left = 0;
            int top = 0;
            int cropWidth = 0;
            int cropHeight = 0;
            // Rotations other than 90, 180 and 270 fall into the 0 case.
            switch (frameData.getRotation()) {
                case 0:
                default:
                    // The frame's width is scaled against the view's height, so a 1920x1080 frame
                    // under a 1080x1920 view gives hRatio 1920/1920 = 1.0 and wRatio 1080/1080 =
                    // 1.0.
                    float hRatio = (float) width / pvewViewHeight;
                    float wRatio = (float) height / previewViewWidth;

                    top = (int) (rect.top * hRatio);
                    left = (int) (rect.left * wRatio);

                    cropWidth = (int) (rect.height() * hRatio);
                    cropHeight = (int) (rect.width() * wRatio);
                    break;

                case 90:
                    hRatio = (float) width / previewViewWidth;
                    wRatio = (float) height / pvewViewHeight;

                    top = (int) (rect.top * hRatio);
                    left = (int) (rect.left * wRatio);

                    cropWidth = (int) (rect.width() * hRatio);
                    cropHeight = (int) (rect.height() * wRatio);

                    break;
                case 180:
                    hRatio = (float) width / pvewViewHeight;
                    wRatio = (float) height / previewViewWidth;

                    // The crop sizes are computed first here because top is measured back from
                    // the frame's far edge and depends on cropWidth.
                    cropWidth = (int) (rect.height() * hRatio);
                    cropHeight = (int) (rect.width() * wRatio);

                    // Measured back from the frame's far edge: with width 1920, rect.top 600,
                    // rect.height 400 and hRatio 1.0, cropWidth is 400 and top is 1920 - 600 - 400
                    // = 920.
                    top = width - (int) (rect.top * hRatio) - cropWidth;
                    left = (int) (rect.left * wRatio);

                    break;
                case 270:
                    hRatio = (float) width / previewViewWidth;
                    wRatio = (float) height / pvewViewHeight;

                    cropWidth = (int) (rect.width() * hRatio);
                    cropHeight = (int) (rect.height() * wRatio);

                    top = (int) (rect.top * hRatio);
                    // The mirror of the 180 case on the other axis: left is counted back from the
                    // frame height minus the crop height.
                    left = height - (int) (rect.left * wRatio) - cropHeight;
                    break;
            }
            source = new PlanarYUVLuminanceSource(frameData.getData(), width, height, top, left,
                    cropWidth, cropHeight);
            rawResult = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A result with empty text is treated the same as no result.
        String resultString = "";
        if (rawResult != null) {
            resultString = rawResult.getText();
        }

        if (!TextUtils.isEmpty(resultString)) {
            Message message = Message.obtain(scanQrCode.getHandler(),
                    R.id.decode_succeeded, resultString);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(scanQrCode.getHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }
}
