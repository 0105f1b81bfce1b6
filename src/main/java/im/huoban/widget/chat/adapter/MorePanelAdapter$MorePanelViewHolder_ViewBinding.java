/*
 * Finds the image, label and frame of a standard more-panel row in the inflated view and assigns
 * them to the holder. It fails with the field name if a view is missing or has the wrong type.
 * unbind clears the three fields and throws IllegalStateException if it is called a second time.
 */
package im.huoban.widget.chat.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class MorePanelAdapter$MorePanelViewHolder_ViewBinding implements Unbinder {
  private MorePanelAdapter.MorePanelViewHolder target;

  public MorePanelAdapter$MorePanelViewHolder_ViewBinding(MorePanelAdapter.MorePanelViewHolder target, View source) {
    this.target = target;

    target.mImgChatMore = Utils.findRequiredViewAsType(source, R.id.img_chat_more, "field 'mImgChatMore'", ImageView.class);
    target.mTvChatMore = Utils.findRequiredViewAsType(source, R.id.tv_chat_more, "field 'mTvChatMore'", TextView.class);
    target.mFrameLayoutChatMore = Utils.findRequiredViewAsType(source, R.id.layout_frame_chat_more, "field 'mFrameLayoutChatMore'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MorePanelAdapter.MorePanelViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgChatMore = null;
    target.mTvChatMore = null;
    target.mFrameLayoutChatMore = null;
  }
}
