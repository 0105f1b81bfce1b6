/*
 * Binds the single title label of a section header cell to its holder and clears it on unbind; a
 * repeated unbind throws because the first call drops the target.
 */
package im.huoban.widget.chat.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class EmotionGridAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private EmotionGridAdapter.TitleViewHolder target;

  public EmotionGridAdapter$TitleViewHolder_ViewBinding(EmotionGridAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    EmotionGridAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
