// Stand-in for Tencent TRTC (com.tencent.rtmp.ui): the view a video stream is shown in. No video is
// decoded here, so it holds at most the SurfaceView it was given.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(SurfaceView surfaceView) {
        super(surfaceView.getContext());
        addView(surfaceView);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs, SurfaceView surfaceView) {
        super(context, attrs);
        if (surfaceView != null) {
            addView(surfaceView);
        }
    }

    private String userId;

    /** The user whose stream this view shows. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Takes the video surface out of the view. */
    public void removeVideoView() {
        removeAllViews();
    }
}
