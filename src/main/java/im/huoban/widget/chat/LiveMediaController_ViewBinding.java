/*
 * Wires a LiveMediaController's views and click handling to the views of its layout, using
 * ButterKnife's runtime helpers. The constructor looks up each view by id, stores it in the
 * controller's fields and attaches a debouncing click listener to 23 of them. Every listener
 * forwards to the single target.onViewClicked(View), so that method must tell the sources apart by
 * the view it receives. unbind reverses the work exactly once: it clears the controller's fields,
 * detaches every listener and drops this object's own references, after which the binding cannot
 * be used again.
 */
package im.huoban.widget.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.hblibrary.playerkit.sdk.view.AdvanceTextureView;
import im.huoban.widget.NoScrollViewPager;
import im.huoban.widget.actionbar.ActionBarTextView;
import im.huoban.widget.camera.PausePlayButton;

/**
 * Holds the controller plus a private reference to each view that got a click listener, because
 * unbind needs those views to detach the listeners and the controller does not keep a field for
 * all of them.
 */
public class LiveMediaController_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is the marker that the bindings
   * were already cleared.
   */
  private LiveMediaController target;

  /**
   * Each of these 23 fields keeps one clickable view so unbind can remove its listener. They are
   * assigned in the constructor in the same order in which unbind later clears them.
   */
  private View view7f090411;

  private View view7f090257;

  private View view7f090203;

  private View view7f090258;

  private View view7f090220;

  private View view7f090204;

  private View view7f090114;

  private View view7f0901b7;

  private View view7f0901b8;

  private View view7f090237;

  private View view7f09013a;

  private View view7f09021a;

  private View view7f090626;

  private View view7f0903a8;

  private View view7f0906ed;

  private View view7f090770;

  private View view7f09076f;

  private View view7f09076e;

  private View view7f09076d;

  private View view7f09076c;

  private View view7f09076b;

  private View view7f09076a;

  private View view7f090165;

  /**
   * Uses the controller itself as the root to search, which compiles only because
   * LiveMediaController is a View. Its layout must therefore already be inflated into it before
   * this runs.
   */
  public LiveMediaController_ViewBinding(LiveMediaController target) {
    this(target, target);
  }

  /**
   * Lookups happen in order and each one throws if its id is missing or the view has the wrong
   * type. If a later lookup fails, the fields and listeners set before it stay in place.
   */
  public LiveMediaController_ViewBinding(final LiveMediaController target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable view is fetched once, cast into its typed field,
    // kept in a binding field and given a listener, all before the next lookup overwrites it.
    View view;
    // The quoted description only feeds the exception message. For example, a layout without
    // view_top_mask fails here with a message that names field 'viewTopMask'.
    target.viewTopMask = Utils.findRequiredView(source, R.id.view_top_mask, "field 'viewTopMask'");
    target.viewBottomMaskLive = Utils.findRequiredView(source, R.id.view_bottom_mask_live, "field 'viewBottomMaskLive'");
    target.viewBottomMaskPpt = Utils.findRequiredView(source, R.id.view_bottom_mask_ppt, "field 'viewBottomMaskPpt'");
    // Requires the view at tv_title to be an ActionBarTextView or a subclass of it. A plain
    // TextView there makes the typed lookup throw instead of producing a ClassCastException later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", ActionBarTextView.class);
    target.tvOnlineState = Utils.findRequiredViewAsType(source, R.id.tv_online_state, "field 'tvOnlineState'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    // The description names both the field and the handler, because this id feeds the pausePlay
    // field and also the click binding.
    view = Utils.findRequiredView(source, R.id.pause_play, "field 'pausePlay' and method 'onViewClicked'");
    // Done as a separate cast because the untyped view is still needed for the binding field and
    // the listener below.
    target.pausePlay = Utils.castView(view, R.id.pause_play, "field 'pausePlay'", PausePlayButton.class);
    // Kept here as well as in target.pausePlay because unbind nulls the controller's field before
    // it detaches the listener.
    view7f090411 = view;
    // The anonymous listener captures the final target parameter, so while it is attached the view
    // holds a path back to the controller. unbind clears it for that reason.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All clickable views call this same method with the tapped view. A tap on pause_play
        // arrives as onViewClicked(pausePlay), and the controller must branch on the id or
        // identity of v.
        target.onViewClicked(v);
      }
    });
    // Read-only bindings such as the time labels and the seek bar get no listener here. Any seek
    // handling has to be attached by the controller itself.
    target.currentTimeText = Utils.findRequiredViewAsType(source, R.id.current_time_text, "field 'currentTimeText'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.totalTimeText = Utils.findRequiredViewAsType(source, R.id.total_time_text, "field 'totalTimeText'", TextView.class);
    // The small-window and full-screen toggles exist twice, once for the live area and once for
    // the ppt area. Each copy is a separate view with its own listener, all routed to the same
    // handler.
    view = Utils.findRequiredView(source, R.id.iv_small_window_live, "field 'ivSmallWindowLive' and method 'onViewClicked'");
    target.ivSmallWindowLive = Utils.castView(view, R.id.iv_small_window_live, "field 'ivSmallWindowLive'", ImageView.class);
    view7f090257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_screen_live, "field 'ivFullScreenLive' and method 'onViewClicked'");
    target.ivFullScreenLive = Utils.castView(view, R.id.iv_full_screen_live, "field 'ivFullScreenLive'", ImageView.class);
    view7f090203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_small_window_ppt, "field 'ivSmallWindowPpt' and method 'onViewClicked'");
    target.ivSmallWindowPpt = Utils.castView(view, R.id.iv_small_window_ppt, "field 'ivSmallWindowPpt'", ImageView.class);
    view7f090258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mic_state, "field 'ivMicState' and method 'onViewClicked'");
    target.ivMicState = Utils.castView(view, R.id.iv_mic_state, "field 'ivMicState'", ImageView.class);
    view7f090220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_screen_ppt, "field 'ivFullScreenPpt' and method 'onViewClicked'");
    target.ivFullScreenPpt = Utils.castView(view, R.id.iv_full_screen_ppt, "field 'ivFullScreenPpt'", ImageView.class);
    view7f090204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Binds the video surface by type only. Nothing here attaches a player or a listener to it.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.pl_video_view, "field 'videoView'", AdvanceTextureView.class);
    target.llController = Utils.findRequiredViewAsType(source, R.id.ll_controller, "field 'llController'", LinearLayout.class);
    // The base frame is clickable too, so taps outside the specific buttons still reach
    // onViewClicked with flBase as the source.
    view = Utils.findRequiredView(source, R.id.fl_base, "field 'flBase' and method 'onViewClicked'");
    target.flBase = Utils.castView(view, R.id.fl_base, "field 'flBase'", FrameLayout.class);
    view7f090114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The loading indicator and the two pairs of placeholder views are plain field bindings. Their
    // visibility is left to the controller.
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.llNotVideoFrame = Utils.findRequiredViewAsType(source, R.id.ll_not_video_frame, "field 'llNotVideoFrame'", LinearLayout.class);
    target.tvNotVideoFrame = Utils.findRequiredViewAsType(source, R.id.tv_not_video_frame, "field 'tvNotVideoFrame'", TextView.class);
    target.tvNotVideoFrameBig = Utils.findRequiredViewAsType(source, R.id.tv_not_video_frame_big, "field 'tvNotVideoFrameBig'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_barrage_live, "field 'ivBarrageLive' and method 'onViewClicked'");
    target.ivBarrageLive = Utils.castView(view, R.id.iv_barrage_live, "field 'ivBarrageLive'", ImageView.class);
    view7f0901b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_barrage_ppt, "field 'ivBarragePpt' and method 'onViewClicked'");
    target.ivBarragePpt = Utils.castView(view, R.id.iv_barrage_ppt, "field 'ivBarragePpt'", ImageView.class);
    view7f0901b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flLive = Utils.findRequiredViewAsType(source, R.id.fl_live, "field 'flLive'", FrameLayout.class);
    target.flPpt = Utils.findRequiredViewAsType(source, R.id.fl_ppt, "field 'flPpt'", FrameLayout.class);
    // Requires a NoScrollViewPager here. A different view type under vp_ppt fails the typed
    // lookup.
    target.vpPpt = Utils.findRequiredViewAsType(source, R.id.vp_ppt, "field 'vpPpt'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_ppt, "field 'ivPpt' and method 'onViewClicked'");
    target.ivPpt = Utils.castView(view, R.id.iv_ppt, "field 'ivPpt'", ImageView.class);
    view7f090237 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPptPage = Utils.findRequiredViewAsType(source, R.id.tv_ppt_page, "field 'tvPptPage'", TextView.class);
    target.llControllerPpt = Utils.findRequiredViewAsType(source, R.id.ll_controller_ppt, "field 'llControllerPpt'", LinearLayout.class);
    // The progress frame is clickable as a whole, separately from the seek bar bound above, so a
    // tap on it also reaches onViewClicked.
    view = Utils.findRequiredView(source, R.id.fl_progress, "field 'flProgress' and method 'onViewClicked'");
    target.flProgress = Utils.castView(view, R.id.fl_progress, "field 'flProgress'", FrameLayout.class);
    view7f09013a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvNotPptFrame = Utils.findRequiredViewAsType(source, R.id.tv_not_ppt_frame, "field 'tvNotPptFrame'", TextView.class);
    target.tvNotPptFrameBig = Utils.findRequiredViewAsType(source, R.id.tv_not_ppt_frame_big, "field 'tvNotPptFrameBig'", TextView.class);
    target.llNotPptFrame = Utils.findRequiredViewAsType(source, R.id.ll_not_ppt_frame, "field 'llNotPptFrame'", LinearLayout.class);
    // The mic frame is field-bound only. The clickable mic controls are ivMicState above and
    // tvDisconnectMic below.
    target.flConnectMic = Utils.findRequiredViewAsType(source, R.id.fl_connect_mic, "field 'flConnectMic'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_live_close, "field 'ivLiveClose' and method 'onViewClicked'");
    target.ivLiveClose = Utils.castView(view, R.id.iv_live_close, "field 'ivLiveClose'", ImageView.class);
    view7f09021a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A TextView used as a button: it gets both a typed field and a listener in the same way as
    // the image buttons.
    view = Utils.findRequiredView(source, R.id.tv_disconnect_mic, "field 'tvDisconnectMic' and method 'onViewClicked'");
    target.tvDisconnectMic = Utils.castView(view, R.id.tv_disconnect_mic, "field 'tvDisconnectMic'", TextView.class);
    view7f090626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both the speed container and its label get their own listener, so the handler can be called
    // with either view as its source.
    view = Utils.findRequiredView(source, R.id.ll_playback_speed, "field 'llPlaybackSpeed' and method 'onViewClicked'");
    target.llPlaybackSpeed = Utils.castView(view, R.id.ll_playback_speed, "field 'llPlaybackSpeed'", LinearLayout.class);
    view7f0903a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Fetched untyped first and then cast, just like the image buttons, so that the same view can
    // go into the binding field as well.
    view = Utils.findRequiredView(source, R.id.tv_playback_speed, "field 'tvPlaybackSpeed' and method 'onViewClicked'");
    target.tvPlaybackSpeed = Utils.castView(view, R.id.tv_playback_speed, "field 'tvPlaybackSpeed'", TextView.class);
    view7f0906ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The speed choices are seven separate views, each with its own listener and field. Tapping
    // tv_speed_1_5, for example, reaches onViewClicked with tvSpeed1_5, and the handler must map
    // that view to a rate.
    view = Utils.findRequiredView(source, R.id.tv_speed_2_0, "field 'tvSpeed2_0' and method 'onViewClicked'");
    target.tvSpeed2_0 = Utils.castView(view, R.id.tv_speed_2_0, "field 'tvSpeed2_0'", TextView.class);
    view7f090770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_1_75, "field 'tvSpeed1_75' and method 'onViewClicked'");
    target.tvSpeed1_75 = Utils.castView(view, R.id.tv_speed_1_75, "field 'tvSpeed1_75'", TextView.class);
    view7f09076f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_1_5, "field 'tvSpeed1_5' and method 'onViewClicked'");
    target.tvSpeed1_5 = Utils.castView(view, R.id.tv_speed_1_5, "field 'tvSpeed1_5'", TextView.class);
    view7f09076e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_1_25, "field 'tvSpeed1_25' and method 'onViewClicked'");
    target.tvSpeed1_25 = Utils.castView(view, R.id.tv_speed_1_25, "field 'tvSpeed1_25'", TextView.class);
    view7f09076d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_1_0, "field 'tvSpeed1_0' and method 'onViewClicked'");
    target.tvSpeed1_0 = Utils.castView(view, R.id.tv_speed_1_0, "field 'tvSpeed1_0'", TextView.class);
    view7f09076c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_0_75, "field 'tvSpeed0_75' and method 'onViewClicked'");
    target.tvSpeed0_75 = Utils.castView(view, R.id.tv_speed_0_75, "field 'tvSpeed0_75'", TextView.class);
    view7f09076b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Last of the seven speed options. After it, the watermark image is bound as a field only.
    view = Utils.findRequiredView(source, R.id.tv_speed_0_5, "field 'tvSpeed0_5' and method 'onViewClicked'");
    target.tvSpeed0_5 = Utils.castView(view, R.id.tv_speed_0_5, "field 'tvSpeed0_5'", TextView.class);
    view7f09076a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Plain image binding with no listener.
    target.ivLiveWatermark = Utils.findRequiredViewAsType(source, R.id.iv_live_watermark, "field 'ivLiveWatermark'", ImageView.class);
    // Bound for its click only: the controller has no field for img_back, so this binding field is
    // the only reference that lets unbind detach its listener.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    view7f090165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Must be called at most once, after the constructor finished without an exception. A second
   * call throws, and a partly failed constructor leaves some binding fields null, which would make
   * the detach steps below throw.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared right away while the local is still used to
    // null the controller's fields.
    LiveMediaController target = this.target;
    // Guards against a repeated call: since this.target is nulled just below, any second call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining work, so a call that fails partway still counts as done and
    // cannot be retried.
    this.target = null;

    // Nulls all 47 view fields the constructor set on the controller, so it no longer holds the
    // view tree. img_back is absent from this list because it never had a field.
    target.viewTopMask = null;
    target.viewBottomMaskLive = null;
    target.viewBottomMaskPpt = null;
    target.tvTitle = null;
    target.tvOnlineState = null;
    target.llTitle = null;
    target.pausePlay = null;
    target.currentTimeText = null;
    target.seekBar = null;
    target.totalTimeText = null;
    target.ivSmallWindowLive = null;
    target.ivFullScreenLive = null;
    target.ivSmallWindowPpt = null;
    target.ivMicState = null;
    target.ivFullScreenPpt = null;
    target.videoView = null;
    target.llController = null;
    target.flBase = null;
    target.pbLoading = null;
    target.llNotVideoFrame = null;
    target.tvNotVideoFrame = null;
    target.tvNotVideoFrameBig = null;
    target.ivBarrageLive = null;
    target.ivBarragePpt = null;
    target.flLive = null;
    target.flPpt = null;
    target.vpPpt = null;
    target.ivPpt = null;
    target.tvPptPage = null;
    target.llControllerPpt = null;
    target.flProgress = null;
    target.tvNotPptFrame = null;
    target.tvNotPptFrameBig = null;
    target.llNotPptFrame = null;
    target.flConnectMic = null;
    target.ivLiveClose = null;
    target.tvDisconnectMic = null;
    target.llPlaybackSpeed = null;
    target.tvPlaybackSpeed = null;
    target.tvSpeed2_0 = null;
    target.tvSpeed1_75 = null;
    target.tvSpeed1_5 = null;
    target.tvSpeed1_25 = null;
    target.tvSpeed1_0 = null;
    target.tvSpeed0_75 = null;
    target.tvSpeed0_5 = null;
    target.ivLiveWatermark = null;

    // Each clickable view is first stripped of its listener and then dropped. Removing the
    // listener breaks the view-to-controller path that the captured target created, and nulling
    // the field releases the view from this binding.
    view7f090411.setOnClickListener(null);
    view7f090411 = null;
    view7f090257.setOnClickListener(null);
    view7f090257 = null;
    view7f090203.setOnClickListener(null);
    view7f090203 = null;
    view7f090258.setOnClickListener(null);
    view7f090258 = null;
    view7f090220.setOnClickListener(null);
    view7f090220 = null;
    view7f090204.setOnClickListener(null);
    view7f090204 = null;
    view7f090114.setOnClickListener(null);
    view7f090114 = null;
    view7f0901b7.setOnClickListener(null);
    view7f0901b7 = null;
    view7f0901b8.setOnClickListener(null);
    view7f0901b8 = null;
    view7f090237.setOnClickListener(null);
    view7f090237 = null;
    view7f09013a.setOnClickListener(null);
    view7f09013a = null;
    view7f09021a.setOnClickListener(null);
    view7f09021a = null;
    view7f090626.setOnClickListener(null);
    view7f090626 = null;
    view7f0903a8.setOnClickListener(null);
    view7f0903a8 = null;
    view7f0906ed.setOnClickListener(null);
    view7f0906ed = null;
    view7f090770.setOnClickListener(null);
    view7f090770 = null;
    view7f09076f.setOnClickListener(null);
    view7f09076f = null;
    view7f09076e.setOnClickListener(null);
    view7f09076e = null;
    view7f09076d.setOnClickListener(null);
    view7f09076d = null;
    view7f09076c.setOnClickListener(null);
    view7f09076c = null;
    view7f09076b.setOnClickListener(null);
    view7f09076b = null;
    view7f09076a.setOnClickListener(null);
    view7f09076a = null;
    // Last of the 23 pairs, matching the last listener attached in the constructor.
    view7f090165.setOnClickListener(null);
    view7f090165 = null;
  }
}
