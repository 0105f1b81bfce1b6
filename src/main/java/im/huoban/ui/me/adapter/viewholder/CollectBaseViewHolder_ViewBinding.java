package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.search.SearchFormatTextView;

/**
 * Binds the avatar, name, time, top line and select box that every favorites row shares. The row
 * bindings extend this one and call it first.
 */
public class CollectBaseViewHolder_ViewBinding implements Unbinder {
  private CollectBaseViewHolder target;

  public CollectBaseViewHolder_ViewBinding(CollectBaseViewHolder target, View source) {
    this.target = target;

    target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", SearchFormatTextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mViewTopLine = Utils.findRequiredView(source, R.id.view_top_line, "field 'mViewTopLine'");
    target.mCbSelect = Utils.findRequiredViewAsType(source, R.id.cb_collect_select, "field 'mCbSelect'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CollectBaseViewHolder target = this.target;
    // unbind may run only once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgHead = null;
    target.mTvName = null;
    target.mTvTime = null;
    target.mViewTopLine = null;
    target.mCbSelect = null;
  }
}
