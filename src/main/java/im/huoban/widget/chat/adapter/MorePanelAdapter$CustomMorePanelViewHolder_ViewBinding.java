/*
 * Finds the image, label and two frames of a custom more-panel row inside the inflated view and
 * stores them in the holder's fields. If an id is missing or its view has the wrong type, it fails
 * with the field name in the message. unbind nulls those fields and works only once.
 */
package im.huoban.widget.chat.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class MorePanelAdapter$CustomMorePanelViewHolder_ViewBinding implements Unbinder {
  private MorePanelAdapter.CustomMorePanelViewHolder target;

  public MorePanelAdapter$CustomMorePanelViewHolder_ViewBinding(MorePanelAdapter.CustomMorePanelViewHolder target, View source) {
    this.target = target;

    target.mImgChatMore = Utils.findRequiredViewAsType(source, R.id.img_chat_more, "field 'mImgChatMore'", ImageView.class);
    target.mTvChatMore = Utils.findRequiredViewAsType(source, R.id.tv_chat_more, "field 'mTvChatMore'", TextView.class);
    target.mFrameLayoutChatMore = Utils.findRequiredViewAsType(source, R.id.layout_frame_chat_more, "field 'mFrameLayoutChatMore'", FrameLayout.class);
    target.flChatMore = Utils.findRequiredViewAsType(source, R.id.fl_chat_more, "field 'flChatMore'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MorePanelAdapter.CustomMorePanelViewHolder target = this.target;
    // Because target is cleared just below, a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgChatMore = null;
    target.mTvChatMore = null;
    target.mFrameLayoutChatMore = null;
    target.flChatMore = null;
  }
}
