package im.huoban.hblibrary.api.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The back camera of the scan screens: opens it on a surface, picks the preview size closest to
 * the screen, turns the preview to the display, and hands single preview frames to a decode
 * handler on request.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
    private static CameraManager sCameraManager;

    private final Context context;
    private final PreviewCallback previewCallback = new PreviewCallback();
    private Camera camera;
    private boolean previewing;
    private Point cameraResolution;
    private int displayRotation;
    /**
     * Bottom edge of the scan box in screen pixels; focus and metering aim at the area above it.
     */
    private int varTop;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    public void setVarTop(int varTop) {
        this.varTop = varTop;
    }

    /**
     * Opens the camera (once) and shows its preview on the surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            configure(camera);
        }
        camera.setPreviewDisplay(holder);
        startPreview();
    }

    private void configure(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        displayRotation = getDisplayRotation();
        Point screen = DisplayUtils.getScreenResolution(context);
        // The sensor is landscape: a portrait screen is matched with its sides swapped.
        Point wanted = screen.x < screen.y ? new Point(screen.y, screen.x) : screen;
        Camera.Size best = findBestPreviewSize(parameters.getSupportedPreviewSizes(), wanted);
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            cameraResolution = new Point(best.width, best.height);
        } else {
            Camera.Size size = parameters.getPreviewSize();
            cameraResolution = new Point(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        Camera.Area area = getScanArea(screen);
        if (area != null) {
            List<Camera.Area> areas = Collections.singletonList(area);
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(areas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(displayRotation);
        previewCallback.setPreviewSize(cameraResolution.x, cameraResolution.y, displayRotation);
    }

    /**
     * The part of the screen above varTop, in the camera's -1000..1000 area coordinates.
     */
    private Camera.Area getScanArea(Point screen) {
        if (varTop <= 0 || screen.y <= 0) {
            return null;
        }
        int bottom = Math.min(1000, -1000 + 2000 * varTop / screen.y);
        if (bottom <= -1000) {
            return null;
        }
        switch (displayRotation) {
            case 90:
                return new Camera.Area(new Rect(-1000, -1000, bottom, 1000), 1000);
            case 180:
                return new Camera.Area(new Rect(-1000, -bottom, 1000, 1000), 1000);
            case 270:
                return new Camera.Area(new Rect(-bottom, -1000, 1000, 1000), 1000);
            default:
                return new Camera.Area(new Rect(-1000, -1000, 1000, bottom), 1000);
        }
    }

    private static Camera.Size findBestPreviewSize(List<Camera.Size> sizes, Point wanted) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        List<Camera.Size> candidates = new ArrayList<>(sizes);
        float wantedRatio = (float) wanted.x / wanted.y;
        Camera.Size best = null;
        float bestScore = Float.MAX_VALUE;
        for (Camera.Size size : candidates) {
            float ratioDiff = Math.abs((float) size.width / size.height - wantedRatio);
            float sizeDiff = Math.abs(size.width - wanted.x) / (float) wanted.x;
            float score = ratioDiff * 4 + sizeDiff;
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }

    private int getDisplayRotation() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        int degrees;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        return (info.orientation - degrees + 360) % 360;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Sends the next preview frame to the handler as message what (frame in obj, width and
     * height in arg1 and arg2).
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Starts one focus pass; the callback (may be null) gets its result.
     */
    public synchronized void requestAutoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(callback);
            } catch (RuntimeException e) {
                // Continuous focus modes may refuse a manual pass.
            }
        }
    }

    /**
     * The preview frame's width and height, once the camera is open.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }
}
