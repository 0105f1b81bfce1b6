/*
 * Connects CameraActivity's @BindView fields to views found by id and clears them again. The
 * one-argument constructor searches under the activity window's decor view; the two-argument one
 * searches under any given root. Each lookup is required, so a missing id or wrong view type fails
 * at once with a message naming the field. unbind can succeed only once, because it clears its
 * target before nulling the fields.
 */
package im.huoban.ui.camera.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.camera.CameraHorizontalPicker;
import im.huoban.widget.camera.CameraView;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  public CameraActivity_ViewBinding(CameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view and checks its class, so a layout change that
    // swaps a view's type fails here and not at a later use.
    target.mCameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraPreview'", CameraView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvFlash = Utils.findRequiredViewAsType(source, R.id.iv_flash, "field 'mIvFlash'", ImageView.class);
    target.mIvCameraChange = Utils.findRequiredViewAsType(source, R.id.iv_camera_change, "field 'mIvCameraChange'", ImageView.class);
    target.mLayoutLinearCameraAction = Utils.findRequiredViewAsType(source, R.id.layout_linear_camera_action, "field 'mLayoutLinearCameraAction'", LinearLayout.class);
    target.mIvFinish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'mIvFinish'", ImageView.class);
    target.mLayoutFrameTabAndFinish = Utils.findRequiredViewAsType(source, R.id.layout_frame_tab_and_finish, "field 'mLayoutFrameTabAndFinish'", FrameLayout.class);
    // mVTakeMedia is declared as a plain View, so it needs no type cast.
    target.mVTakeMedia = Utils.findRequiredView(source, R.id.v_take_media, "field 'mVTakeMedia'");
    target.mIvReTake = Utils.findRequiredViewAsType(source, R.id.civ_re_take, "field 'mIvReTake'", ImageView.class);
    target.mIvSend = Utils.findRequiredViewAsType(source, R.id.civ_send, "field 'mIvSend'", ImageView.class);
    target.mChpPicker = Utils.findRequiredViewAsType(source, R.id.chp_picker, "field 'mChpPicker'", CameraHorizontalPicker.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // Clearing target first makes a second unbind throw "Bindings already cleared." instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view references, so any later use of these fields must
    // check for null, as onPause and onDestroy do.
    target.mCameraPreview = null;
    target.mTvTime = null;
    target.mIvFlash = null;
    target.mIvCameraChange = null;
    target.mLayoutLinearCameraAction = null;
    target.mIvFinish = null;
    target.mLayoutFrameTabAndFinish = null;
    target.mVTakeMedia = null;
    target.mIvReTake = null;
    target.mIvSend = null;
    target.mChpPicker = null;
  }
}
