package im.huoban.widget.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import im.huoban.R;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The camera screen's viewfinder. It previews the front or back camera, takes a photo or records
 * a video of up to a minute, and then shows what it took (the photo, or the video looping) until
 * resetCamera goes back to the preview. Photos and videos are written to the app's private media
 * folders, turned upright for the way the phone was held (setRotationDegrees).
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraView";

    public static final String CAMERA_STATUS_PREVIEW = "CAMERA_STATUS_PREVIEW";
    public static final String CAMERA_STATUS_RECORDING = "CAMERA_STATUS_RECORDING";
    public static final String CAMERA_STATUS_SHOW_PHOTO = "CAMERA_STATUS_SHOW_PHOTO";
    public static final String CAMERA_STATUS_SHOW_VIDEO = "CAMERA_STATUS_SHOW_VIDEO";

    /**
     * The camera screen's photo-only action.
     */
    private static final String ACTION_JUST_PHOTO = "ACTION_JUST_PHOTO";
    /**
     * Positions of the mode picker: video first, then photo.
     */
    private static final int MODE_VIDEO = 0;
    private static final int MODE_PHOTO = 1;
    private static final int MAX_RECORD_SECONDS = 60;
    private static final int MAX_PICTURE_SIZE = 2560;
    private static final int MAX_PREVIEW_SIZE = 1920;
    private static final int MAX_VIDEO_BIT_RATE = 2500000;

    private final TextureView mPreviewView;
    private final ImageView mPhotoView;
    private final TextureView mVideoView;
    private final GestureDetector mGestureDetector;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Camera mCamera;
    private int mCameraId;
    private Camera.Size mPreviewSize;
    private MediaRecorder mMediaRecorder;
    private File mRecordFile;
    private int mRecordSeconds;
    private MediaPlayer mMediaPlayer;
    private String mPlayPath;

    private String mStatus = CAMERA_STATUS_PREVIEW;
    private boolean isTakePhoto = true;
    private boolean isJustPhoto;
    private boolean isFlashOpen;
    private boolean isTakingPhoto;
    private boolean isPaused;
    private int mRotationDegrees;
    /**
     * What was taken last: the photo or video shown.
     */
    private MediaItem mMediaItem;

    private OnGestureListener mGestureListener;
    private onTakeVideoListener mTakeVideoListener;

    private final Runnable mRecordTick = new Runnable() {
        @Override
        public void run() {
            if (!isRecording()) {
                return;
            }
            mRecordSeconds++;
            if (mTakeVideoListener != null) {
                mTakeVideoListener.recordProgress(mRecordSeconds);
            }
            if (mRecordSeconds < MAX_RECORD_SECONDS) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);

        mPreviewView = new TextureView(context);
        mPreviewView.setSurfaceTextureListener(this);
        addView(mPreviewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPhotoView = new ImageView(context);
        mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPhotoView.setVisibility(GONE);
        addView(mPhotoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mVideoView = new TextureView(context);
        mVideoView.setVisibility(GONE);
        mVideoView.setSurfaceTextureListener(new VideoSurfaceListener());
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (CAMERA_STATUS_PREVIEW.equals(mStatus) || CAMERA_STATUS_RECORDING.equals(mStatus)) {
                    if (mGestureListener != null) {
                        mGestureListener.onClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The id of the first camera facing that way; the first camera when there is none.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.mGestureListener = listener;
    }

    /**
     * ACTION_JUST_PHOTO keeps the view in photo mode.
     */
    public void setAction(String action) {
        isJustPhoto = ACTION_JUST_PHOTO.equals(action);
        if (isJustPhoto) {
            isTakePhoto = true;
        }
    }

    /**
     * How the phone is turned, clockwise from upright: 0, 90, 180 or 270. Photos and videos are
     * stored upright for it.
     */
    public void setRotationDegrees(int rotationDegrees) {
        this.mRotationDegrees = rotationDegrees;
    }

    /**
     * 0 switches to video, 1 to photo (the mode picker's positions).
     */
    public void changeMediaModel(int mode) {
        if (isRecording()) {
            return;
        }
        isTakePhoto = isJustPhoto || mode != MODE_VIDEO;
        if (mCamera != null) {
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                setFocusMode(parameters);
                mCamera.setParameters(parameters);
            } catch (RuntimeException e) {
                Log.e(TAG, "changeMediaModel", e);
            }
        }
    }

    public boolean isTakePhoto() {
        return isTakePhoto;
    }

    public boolean isRecording() {
        return mMediaRecorder != null;
    }

    public boolean isBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(mCameraId, info);
        } catch (RuntimeException e) {
            return true;
        }
        return info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Switches between the back and the front camera.
     */
    public void changeCameraPosition() {
        if (Camera.getNumberOfCameras() < 2 || isRecording()) {
            return;
        }
        mCameraId = findCamera(isBackCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        closeCamera();
        openCamera(CAMERA_STATUS_PREVIEW.equals(mStatus));
    }

    public void changeFlashModel() {
        isFlashOpen = !isFlashOpen;
        refreshFlash();
    }

    public boolean isFlashOpen() {
        return isFlashOpen;
    }

    /**
     * Sets the camera's flash for the mode: fired with the photo, or as a torch while filming. The
     * front camera has none.
     */
    public void refreshFlash() {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes == null) {
                return;
            }
            String mode = Camera.Parameters.FLASH_MODE_OFF;
            if (isFlashOpen && isBackCamera()) {
                mode = isTakePhoto ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_TORCH;
            }
            if (modes.contains(mode) && !mode.equals(parameters.getFlashMode())) {
                parameters.setFlashMode(mode);
                mCamera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "refreshFlash", e);
        }
    }

    /**
     * Takes a photo. The listener gets it once it is written; the view then shows it.
     */
    public void takePhoto(onTakePhotoListener listener) {
        if (mCamera == null || isTakingPhoto || !CAMERA_STATUS_PREVIEW.equals(mStatus)) {
            return;
        }
        isTakingPhoto = true;
        final int rotation = getCaptureRotation();
        try {
            mCamera.takePicture(null, null, (data, camera) -> new Thread(() -> {
                MediaItem item = savePhoto(data, rotation);
                mHandler.post(() -> onPhotoSaved(item, listener));
            }, "CameraView-photo").start());
        } catch (RuntimeException e) {
            Log.e(TAG, "takePhoto", e);
            isTakingPhoto = false;
        }
    }

    private void onPhotoSaved(MediaItem item, onTakePhotoListener listener) {
        isTakingPhoto = false;
        if (item == null) {
            AppToast.toastMsg(R.string.camera_open_fail);
            startPreview();
            return;
        }
        mMediaItem = item;
        mStatus = CAMERA_STATUS_SHOW_PHOTO;
        mPhotoView.setImageBitmap(BitmapFactory.decodeFile(item.getPath(), sampleOptions(item)));
        mPhotoView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onFinish(item);
        }
    }

    /**
     * Decoding options that bring the photo down to about the view's size for showing it.
     */
    private BitmapFactory.Options sampleOptions(MediaItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        int viewSize = Math.max(1, Math.max(getWidth(), getHeight()));
        while (Math.max(item.getWidth(), item.getHeight()) / (sampleSize * 2) >= viewSize) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        return options;
    }

    /**
     * Writes the JPEG turned upright; null when it could not be written.
     */
    private MediaItem savePhoto(byte[] data, int rotation) {
        File file = new File(FileConfig.getPrivateImagePath(), "IMG_" + timestamp() + ".jpg");
        int width;
        int height;
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return null;
            }
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            bitmap.recycle();
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            Log.e(TAG, "savePhoto", e);
            FileUtils.deleteFile(file);
            return null;
        }
        MediaItem item = new MediaItem();
        item.setPath(file.getAbsolutePath());
        item.setName(file.getName());
        item.setMimeType("image/jpeg");
        item.setSize(file.length());
        item.setWidth(width);
        item.setHeight(height);
        item.setIsImage(true);
        item.setAddTime(System.currentTimeMillis() / 1000);
        return item;
    }

    /**
     * Starts recording a video of at most a minute. The listener hears the start, every second
     * and the end: the finished video, or a failure (no permission, too short to keep).
     */
    public void startRecorder(onTakeVideoListener listener) {
        if (mCamera == null || isRecording() || !CAMERA_STATUS_PREVIEW.equals(mStatus)) {
            return;
        }
        mTakeVideoListener = listener;
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            AppToast.toastPermissionMsg(android.Manifest.permission.RECORD_AUDIO);
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        File file = new File(FileConfig.getPrivateVideoPath(), "VID_" + timestamp() + ".mp4");
        MediaRecorder recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(getContext()) : new MediaRecorder();
        try {
            refreshFlash();
            mCamera.unlock();
            recorder.setCamera(mCamera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(getProfile());
            recorder.setOrientationHint(getCaptureRotation());
            recorder.setMaxDuration(MAX_RECORD_SECONDS * 1000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    recordStop();
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecorder", e);
            recorder.release();
            lockCamera();
            FileUtils.deleteFile(file);
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        mMediaRecorder = recorder;
        mRecordFile = file;
        mRecordSeconds = 0;
        mStatus = CAMERA_STATUS_RECORDING;
        if (listener != null) {
            listener.recordStart();
        }
        mHandler.postDelayed(mRecordTick, 1000);
    }

    private CamcorderProfile getProfile() {
        int quality = CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_720P) ? CamcorderProfile.QUALITY_720P
                : CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P) ? CamcorderProfile.QUALITY_480P
                : CamcorderProfile.QUALITY_HIGH;
        CamcorderProfile profile = CamcorderProfile.get(mCameraId, quality);
        profile.videoBitRate = Math.min(profile.videoBitRate, MAX_VIDEO_BIT_RATE);
        return profile;
    }

    /**
     * Ends the recording: the video is kept and played, or thrown away when too short.
     */
    public void recordStop() {
        if (!isRecording()) {
            return;
        }
        mHandler.removeCallbacks(mRecordTick);
        boolean isSaved = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after the start leaves no valid file.
            isSaved = false;
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        lockCamera();
        File file = mRecordFile;
        mRecordFile = null;
        onTakeVideoListener listener = mTakeVideoListener;
        if (!isSaved || file == null || !file.exists() || file.length() == 0) {
            if (file != null) {
                FileUtils.deleteFile(file);
            }
            mStatus = CAMERA_STATUS_PREVIEW;
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        MediaItem item = new MediaItem();
        item.setPath(file.getAbsolutePath());
        item.setName(file.getName());
        item.setMimeType("video/mp4");
        item.setSize(file.length());
        item.setIsImage(false);
        item.setAddTime(System.currentTimeMillis() / 1000);
        readVideoInfo(item);
        mMediaItem = item;
        mStatus = CAMERA_STATUS_SHOW_VIDEO;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopPreview", e);
            }
        }
        playVideo(item.getPath());
        if (listener != null) {
            listener.onFinish(item);
        }
    }

    /**
     * Length and upright size of the video.
     */
    private void readVideoInfo(MediaItem item) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(item.getPath());
            item.setDuration(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            int width = (int) parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            boolean isTurned = rotation == 90 || rotation == 270;
            item.setWidth(isTurned ? height : width);
            item.setHeight(isTurned ? width : height);
        } catch (RuntimeException e) {
            Log.e(TAG, "readVideoInfo", e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "release", e);
            }
        }
    }

    private static long parseInt(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void playVideo(String path) {
        mPlayPath = path;
        mVideoView.setVisibility(VISIBLE);
        if (mVideoView.isAvailable()) {
            startPlayer(mVideoView.getSurfaceTexture());
        }
    }

    private void startPlayer(SurfaceTexture surfaceTexture) {
        releasePlayer();
        if (mPlayPath == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        Surface surface = null;
        try {
            surface = new Surface(surfaceTexture);
            player.setSurface(surface);
            player.setDataSource(mPlayPath);
            player.setLooping(true);
            player.setOnPreparedListener(mp -> {
                if (!isPaused) {
                    mp.start();
                }
            });
            player.prepareAsync();
            mMediaPlayer = player;
            if (mMediaItem != null) {
                applyCenterCrop(mVideoView, mMediaItem.getWidth(), mMediaItem.getHeight());
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPlayer", e);
            player.release();
        } finally {
            if (surface != null) {
                surface.release();
            }
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Stops the video shown after recording.
     */
    public void stopPlayVideo() {
        mPlayPath = null;
        releasePlayer();
    }

    /**
     * Back to the preview: the photo or video shown is put away (its file stays until deleteFile).
     */
    public void resetCamera() {
        if (isRecording()) {
            recordStop();
        }
        stopPlayVideo();
        mVideoView.setVisibility(GONE);
        mPhotoView.setImageDrawable(null);
        mPhotoView.setVisibility(GONE);
        mStatus = CAMERA_STATUS_PREVIEW;
        if (mCamera == null) {
            openCamera(true);
        } else {
            startPreview();
        }
    }

    /**
     * Deletes the file of what was taken last.
     */
    public void deleteFile() {
        if (mMediaItem != null && mMediaItem.getPath() != null) {
            FileUtils.deleteFile(mMediaItem.getPath());
        }
        mMediaItem = null;
    }

    /**
     * Stops a recording (keeping it) and the video, and lets the camera go.
     */
    public void onPause() {
        isPaused = true;
        if (isRecording()) {
            recordStop();
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        closeCamera();
    }

    /**
     * Takes the camera again, or goes on with the video shown, and returns the status
     * (CAMERA_STATUS_...).
     */
    public String onResume() {
        isPaused = false;
        if (CAMERA_STATUS_SHOW_VIDEO.equals(mStatus)) {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        } else {
            openCamera(CAMERA_STATUS_PREVIEW.equals(mStatus));
        }
        return mStatus;
    }

    /**
     * Lets the camera go. A recording still running is dropped with its file.
     */
    public void releaseCamera() {
        if (isRecording()) {
            mHandler.removeCallbacks(mRecordTick);
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop", e);
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (mRecordFile != null) {
                FileUtils.deleteFile(mRecordFile);
                mRecordFile = null;
            }
            mStatus = CAMERA_STATUS_PREVIEW;
        }
        closeCamera();
    }

    private void openCamera(boolean startPreview) {
        if (mCamera != null || isPaused || !mPreviewView.isAvailable()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            AppToast.toastPermissionMsg(android.Manifest.permission.CAMERA);
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            mPreviewSize = chooseSize(parameters.getSupportedPreviewSizes(), viewRatio(), MAX_PREVIEW_SIZE);
            if (mPreviewSize != null) {
                parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes(),
                        mPreviewSize.width / (float) mPreviewSize.height, MAX_PICTURE_SIZE);
                if (pictureSize != null) {
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                }
            }
            setFocusMode(parameters);
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(getDisplayOrientation());
            mCamera.setPreviewTexture(mPreviewView.getSurfaceTexture());
            refreshFlash();
            if (startPreview) {
                mCamera.startPreview();
            }
            applyPreviewTransform();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "openCamera", e);
            closeCamera();
            AppToast.toastMsg(R.string.camera_open_fail);
        }
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.startPreview();
            refreshFlash();
        } catch (RuntimeException e) {
            Log.e(TAG, "startPreview", e);
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopPreview", e);
            }
            mCamera.release();
            mCamera = null;
        }
        isTakingPhoto = false;
    }

    private void lockCamera() {
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (RuntimeException e) {
                Log.e(TAG, "lock", e);
            }
        }
    }

    private void setFocusMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        String mode = isTakePhoto ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        if (modes != null && modes.contains(mode)) {
            parameters.setFocusMode(mode);
        }
    }

    /**
     * Long side over short side of the view; 16:9 before layout.
     */
    private float viewRatio() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return 16f / 9f;
        }
        return Math.max(width, height) / (float) Math.min(width, height);
    }

    /**
     * The size whose shape is closest to ratio (long over short side), the largest of those not
     * longer than maxSize.
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, float ratio, int maxSize) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            if (longSide > maxSize || shortSide == 0) {
                continue;
            }
            float diff = Math.abs(longSide / (float) shortSide - ratio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    private int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = getDisplayRotation();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * How far the sensor's picture is turned clockwise to stand upright with the phone held as
     * setRotationDegrees says.
     */
    private int getCaptureRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - mRotationDegrees + 360) % 360;
        }
        return (info.orientation + mRotationDegrees) % 360;
    }

    private void applyPreviewTransform() {
        if (mPreviewSize == null) {
            return;
        }
        boolean isTurned = getDisplayOrientation() % 180 != 0;
        int width = isTurned ? mPreviewSize.height : mPreviewSize.width;
        int height = isTurned ? mPreviewSize.width : mPreviewSize.height;
        applyCenterCrop(mPreviewView, width, height);
    }

    /**
     * Scales the texture so content of width x height covers the view with its shape kept.
     */
    private static void applyCenterCrop(TextureView view, int width, int height) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (width <= 0 || height <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.max(viewWidth / (float) width, viewHeight / (float) height);
        Matrix matrix = new Matrix();
        matrix.setScale(width * scale / viewWidth, height * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        view.setTransform(matrix);
    }

    private static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera(CAMERA_STATUS_PREVIEW.equals(mStatus));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        applyPreviewTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            startPlayer(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (mMediaItem != null) {
                applyCenterCrop(mVideoView, mMediaItem.getWidth(), mMediaItem.getHeight());
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            releasePlayer();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    /**
     * A tap on the preview.
     */
    public interface OnGestureListener {
        void onClick();
    }

    public interface onTakePhotoListener {
        void onFinish(MediaItem mediaItem);
    }

    public interface onTakeVideoListener {
        void recordStart();

        /**
         * Seconds recorded so far.
         */
        void recordProgress(int time);

        void onFinish(MediaItem mediaItem);

        void onFail();
    }
}
