/*
 * Binds the views of one group call room item to its view holder, and clears them again. The
 * constructor finds each required view by id in the item view and assigns it to the holder's
 * field. It also wires the video preview so that a click reaches the holder's onClick. unbind,
 * which may be called once, nulls all of it.
 */
package im.huoban.ui.avchat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class AVGroupChatRoomAdapter$AVGroupChatViewHolder_ViewBinding implements Unbinder {
  private AVGroupChatRoomAdapter.AVGroupChatViewHolder target;

  /**
   * Keeps the preview view so that unbind can remove the click listener set on it.
   */
  private View view2131297030;

  public AVGroupChatRoomAdapter$AVGroupChatViewHolder_ViewBinding(
      final AVGroupChatRoomAdapter.AVGroupChatViewHolder target, View source) {
    this.target = target;

    View view;
    target.mIvContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'mIvContactHead'", ImageView.class);
    target.mTvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'mTvContactName'", TextView.class);
    target.mIvWaitLoading = Utils.findRequiredViewAsType(source, R.id.iv_wait_loading, "field 'mIvWaitLoading'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_video_preview, "field 'mLayoutVideoPreview' and method 'onClick'");
    target.mLayoutVideoPreview = Utils.castView(view, R.id.layout_video_preview, "field 'mLayoutVideoPreview'", ViewGroup.class);
    view2131297030 = view;
    // A debouncing listener ignores rapid repeat clicks before passing one on to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvNameShade = Utils.findRequiredViewAsType(source, R.id.iv_name_shade, "field 'mIvNameShade'", ImageView.class);
    target.mIvContactState = Utils.findRequiredViewAsType(source, R.id.iv_contact_state, "field 'mIvContactState'", ImageView.class);
  }

  @Override
  public void unbind() {
    AVGroupChatRoomAdapter.AVGroupChatViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvContactHead = null;
    target.mTvContactName = null;
    target.mIvWaitLoading = null;
    target.mLayoutVideoPreview = null;
    target.mIvNameShade = null;
    target.mIvContactState = null;

    view2131297030.setOnClickListener(null);
    view2131297030 = null;
  }
}
