/*
 * Binds the four @BindView fields of VideoViewHolder to their views in the item view and clears
 * them again on unbind. The sector progress view is not handled here.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class VideoViewHolder_ViewBinding implements Unbinder {
  private VideoViewHolder target;

  public VideoViewHolder_ViewBinding(VideoViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has the wrong
    // type.
    target.mIvChatVideoPicture = Utils.findRequiredViewAsType(source, R.id.iv_chat_video_preview, "field 'mIvChatVideoPicture'", ImageView.class);
    target.mIvChatVideoPlayVideo = Utils.findRequiredViewAsType(source, R.id.iv_chat_video_play, "field 'mIvChatVideoPlayVideo'", ImageView.class);
    target.mTvChatVideoTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_video_time, "field 'mTvChatVideoTime'", TextView.class);
    target.mFrameLayoutChatVideo = Utils.findRequiredViewAsType(source, R.id.layout_frame_content, "field 'mFrameLayoutChatVideo'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvChatVideoPicture = null;
    target.mIvChatVideoPlayVideo = null;
    target.mTvChatVideoTime = null;
    target.mFrameLayoutChatVideo = null;
  }
}
