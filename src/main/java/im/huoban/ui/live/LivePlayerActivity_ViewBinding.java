/*
 * Connects LivePlayerActivity's view fields to their layout ids and sends clicks on
 * fl_playback_cover and iv_playback_play to onViewClicked. unbind reverses all of it.
 */
package im.huoban.ui.live;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.chat.PptManagerView;

public class LivePlayerActivity_ViewBinding implements Unbinder {
  private LivePlayerActivity target;

  private View view2131296568;

  private View view2131296821;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  public LivePlayerActivity_ViewBinding(LivePlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LivePlayerActivity_ViewBinding(final LivePlayerActivity target, View source) {
    this.target = target;

    View view;
    target.flBase = Utils.findRequiredViewAsType(source, R.id.fl_base, "field 'flBase'", FrameLayout.class);
    target.rvBarrage = Utils.findRequiredViewAsType(source, R.id.rv_barrage, "field 'rvBarrage'", RecyclerView.class);
    target.ivPlaybackCover = Utils.findRequiredViewAsType(source, R.id.iv_playback_cover, "field 'ivPlaybackCover'", ImageView.class);
    // One lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.fl_playback_cover, "field 'flPlaybackCover' and method 'onViewClicked'");
    target.flPlaybackCover = Utils.castView(view, R.id.fl_playback_cover, "field 'flPlaybackCover'", FrameLayout.class);
    view2131296568 = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.pptManagerView = Utils.findRequiredViewAsType(source, R.id.ppt_manager_view, "field 'pptManagerView'", PptManagerView.class);
    view2131296821 = Utils.findRequiredView(source, R.id.iv_playback_play, "method 'onViewClicked'");
    view2131296821.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LivePlayerActivity target = this.target;
    // A second unbind throws. The target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flBase = null;
    target.rvBarrage = null;
    target.ivPlaybackCover = null;
    target.flPlaybackCover = null;
    target.rlBottom = null;
    target.pptManagerView = null;

    // Detaches both listeners so the views stop referring to the activity.
    view2131296568.setOnClickListener(null);
    view2131296568 = null;
    view2131296821.setOnClickListener(null);
    view2131296821 = null;
  }
}
