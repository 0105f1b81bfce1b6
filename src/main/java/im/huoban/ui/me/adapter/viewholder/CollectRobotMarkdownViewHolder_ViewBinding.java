/*
 * Binds the single markdown text view of a robot message item by id from the item's root view,
 * after the base binding, and nulls it on unbind before the base clears its own views.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;

public class CollectRobotMarkdownViewHolder_ViewBinding extends CollectBaseViewHolder_ViewBinding {
  private CollectRobotMarkdownViewHolder target;

  public CollectRobotMarkdownViewHolder_ViewBinding(CollectRobotMarkdownViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Throws if tv_collect_content is missing or is not a TextView.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_collect_content, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CollectRobotMarkdownViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;

    super.unbind();
  }
}
