/*
 * Binds the icon, name and size views of a file item by id from the item's root view, after the
 * base binding has bound the shared views. Unbind nulls them and then lets the base clear its own.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectFileViewHolder_ViewBinding extends CollectBaseViewHolder_ViewBinding {
  private CollectFileViewHolder target;

  public CollectFileViewHolder_ViewBinding(CollectFileViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given type, so the layout must contain all three views.
    target.mImgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mImgIcon'", ImageView.class);
    target.mTvContentName = Utils.findRequiredViewAsType(source, R.id.tv_content_name, "field 'mTvContentName'", SearchFormatTextView.class);
    target.mTvContentLength = Utils.findRequiredViewAsType(source, R.id.tv_content_length, "field 'mTvContentLength'", TextView.class);
  }

  @Override
  public void unbind() {
    CollectFileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgIcon = null;
    target.mTvContentName = null;
    target.mTvContentLength = null;

    // Runs after this class has nulled its own fields; the base binding then clears the views it
    // bound.
    super.unbind();
  }
}
