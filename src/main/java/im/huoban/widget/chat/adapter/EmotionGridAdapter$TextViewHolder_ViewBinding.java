/*
 * Fills a text cell holder's label and container fields from its view by id and type, and nulls
 * them on unbind; the same holder serves system-emoji cells and empty cells.
 */
package im.huoban.widget.chat.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class EmotionGridAdapter$TextViewHolder_ViewBinding implements Unbinder {
  private EmotionGridAdapter.TextViewHolder target;

  public EmotionGridAdapter$TextViewHolder_ViewBinding(EmotionGridAdapter.TextViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another type, raises an error that names the field from the
    // quoted description.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_emotion, "field 'textView'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.layout_linear_emotion, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EmotionGridAdapter.TextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.linearLayout = null;
  }
}
