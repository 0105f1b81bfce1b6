package im.huoban.hblibrary.playerkit.sdk.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import im.huoban.hblibrary.playerkit.sdk.model.VideoScaleMode;

/**
 * The view a player renders video into. It keeps its surface while the player is switched, scales
 * the picture by the player's scale mode, and tells the player about each new frame.
 */
public class AdvanceTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * What a player hears from the view.
     */
    public interface Callback {
        void onSurfaceAvailable(Surface surface);

        void onSurfaceDestroyed();

        void onFrameRendered();
    }

    private Surface mSurface;
    private Callback mCallback;
    private VideoScaleMode mScaleMode = VideoScaleMode.FIT;
    private int mVideoWidth;
    private int mVideoHeight;

    public AdvanceTextureView(Context context) {
        this(context, null);
    }

    public AdvanceTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
        if (callback != null && mSurface != null) {
            callback.onSurfaceAvailable(mSurface);
        }
    }

    public void setScaleMode(VideoScaleMode mode) {
        mScaleMode = mode == null ? VideoScaleMode.FIT : mode;
        applyTransform();
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        applyTransform();
    }

    /**
     * Lets go of the surface; the view can't be rendered into afterwards until it gets a new one.
     */
    public void releaseSurface() {
        if (mCallback != null) {
            mCallback.onSurfaceDestroyed();
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mCallback != null) {
            mCallback.onSurfaceAvailable(mSurface);
        }
        applyTransform();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        applyTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (mCallback != null) {
            mCallback.onFrameRendered();
        }
    }

    /**
     * The texture is stretched to the view by default; the matrix undoes that as the mode asks.
     */
    private void applyTransform() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0 || mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }
        float sx = (float) mVideoWidth / viewWidth;
        float sy = (float) mVideoHeight / viewHeight;
        float scale;
        switch (mScaleMode) {
            case NONE:
                scale = 1f;
                break;
            case FILL:
                scale = 1f / Math.min(sx, sy);
                break;
            case FULL:
                setTransform(null);
                return;
            case FIT:
            default:
                scale = 1f / Math.max(sx, sy);
                break;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(sx * scale, sy * scale, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }
}
