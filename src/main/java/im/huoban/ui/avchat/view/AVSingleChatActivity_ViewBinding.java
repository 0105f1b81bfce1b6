/*
 * Binds five views of AVSingleChatActivity's layout to its fields and sends clicks on the zoom
 * button to the activity's onClick, passing the clicked view so onClick can dispatch by id. unbind
 * clears the fields and detaches that one listener, and it throws if called a second time.
 */
package im.huoban.ui.avchat.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class AVSingleChatActivity_ViewBinding implements Unbinder {
  private AVSingleChatActivity target;

  /**
   * Kept so unbind can remove the zoom button's listener after the activity's field is cleared.
   */
  private View view7f080133;

  /**
   * Searches the window's decor view, so the content view must already be set or the required
   * lookups throw.
   */
  public AVSingleChatActivity_ViewBinding(AVSingleChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AVSingleChatActivity_ViewBinding(final AVSingleChatActivity target, View source) {
    this.target = target;

    View view;
    target.mLayoutRootView = Utils.findRequiredView(source, R.id.layout_root_view, "field 'mLayoutRootView'");
    target.mViewAudioRoot = Utils.findRequiredView(source, R.id.layout_chat_audio, "field 'mViewAudioRoot'");
    target.mViewVideoRoot = Utils.findRequiredView(source, R.id.layout_chat_video, "field 'mViewVideoRoot'");
    view = Utils.findRequiredView(source, R.id.img_zoom_mode, "field 'mImgZoomMode' and method 'onClick'");
    target.mImgZoomMode = view;
    view7f080133 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view itself is forwarded, unlike handlers that take no arguments, because onClick
        // switches on its id.
        target.onClick(p0);
      }
    });
    target.mImgMaskOn = Utils.findRequiredView(source, R.id.img_mask_on, "field 'mImgMaskOn'");
  }

  @Override
  public void unbind() {
    AVSingleChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRootView = null;
    target.mViewAudioRoot = null;
    target.mViewVideoRoot = null;
    target.mImgZoomMode = null;
    target.mImgMaskOn = null;

    view7f080133.setOnClickListener(null);
    view7f080133 = null;
  }
}
