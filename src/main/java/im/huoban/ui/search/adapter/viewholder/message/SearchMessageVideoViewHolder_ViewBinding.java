/*
 * Binds the video result's preview image, duration label and content frame from the item view onto
 * the holder, after the parent binding has bound its own views. It clears them again on unbind,
 * before the parent clears its own. Each lookup is required, so a layout without one of these ids
 * fails as soon as the binding is built.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.RoundAngleImageView;

public class SearchMessageVideoViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
  private SearchMessageVideoViewHolder target;

  public SearchMessageVideoViewHolder_ViewBinding(SearchMessageVideoViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivContent = Utils.findRequiredViewAsType(source, R.id.iv_chat_video_preview, "field 'ivContent'", RoundAngleImageView.class);
    target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_chat_video_time, "field 'tvVideoDuration'", TextView.class);
    target.frameLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'frameLayoutContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SearchMessageVideoViewHolder target = this.target;
    // target doubles as the bound flag: the first unbind nulls it, so a second call throws instead
    // of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContent = null;
    target.tvVideoDuration = null;
    target.frameLayoutContent = null;

    super.unbind();
  }
}
