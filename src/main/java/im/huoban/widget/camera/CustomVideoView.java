package im.huoban.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The platform video view (a MediaPlayer drawing on a surface) that also reports every start and
 * pause, whether it came from the app or from the attached controls, to its PlayPauseListener.
 */
public class CustomVideoView extends VideoView {

    private PlayPauseListener mPlayPauseListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.mPlayPauseListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (mPlayPauseListener != null) {
            mPlayPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mPlayPauseListener != null) {
            mPlayPauseListener.onPause();
        }
    }

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }
}
