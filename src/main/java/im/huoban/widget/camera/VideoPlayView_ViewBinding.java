/*
 * Binds a VideoPlayView's view fields to views found by id under a source view, and sends clicks
 * on the back and play icons to the target's onViewClicked. The constructor does every lookup and
 * sets both listeners. unbind then clears the target's fields and both listeners, and may succeed
 * only once.
 */
package im.huoban.widget.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class VideoPlayView_ViewBinding implements Unbinder {
  private VideoPlayView target;

  private View ivBackView;
  private View ivPlayVideoView;

  public VideoPlayView_ViewBinding(VideoPlayView target) {
    // Uses the target itself as the root when searching for its child views.
    this(target, target);
  }

  public VideoPlayView_ViewBinding(final VideoPlayView target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.texture_view, "field 'videoView'", CustomVideoView.class);
    target.ivThumbBack = Utils.findRequiredViewAsType(source, R.id.iv_thumb_back, "field 'ivThumbBack'", ImageView.class);
    target.ivThumbFront = Utils.findRequiredViewAsType(source, R.id.iv_thumb_front, "field 'ivThumbFront'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so unbind can remove this view's click listener later.
    ivBackView = view;
    // Debouncing drops a click that comes too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_video, "field 'ivPlayVideo' and method 'onViewClicked'");
    target.ivPlayVideo = Utils.castView(view, R.id.iv_play_video, "field 'ivPlayVideo'", ImageView.class);
    ivPlayVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayView target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.ivThumbBack = null;
    target.ivThumbFront = null;
    target.ivBack = null;
    target.ivPlayVideo = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivPlayVideoView.setOnClickListener(null);
    ivPlayVideoView = null;
  }
}
