/*
 * Looks up the eight views that FormViewHolder declares with @BindView by id, stores them in its
 * fields, and sets all of them back to null on unbind. The constructor must run before the holder
 * renders, and unbind may be called only once.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class FormViewHolder_ViewBinding implements Unbinder {
  private FormViewHolder target;

  public FormViewHolder_ViewBinding(FormViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType casts the view to the field's type. The quoted field name appears in
    // the ButterKnife error message if the id is not found under source.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_form_title, "field 'tvTitle'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_chat_form_state, "field 'tvState'", TextView.class);
    // viewLineTitle uses findRequiredView because its field is a plain View, so no cast is needed.
    target.viewLineTitle = Utils.findRequiredView(source, R.id.view_line_title, "field 'viewLineTitle'");
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_chat_form_description, "field 'tvDescription'", TextView.class);
    target.tvForm = Utils.findRequiredViewAsType(source, R.id.tv_chat_form, "field 'tvForm'", TextView.class);
    target.tvFormWrite = Utils.findRequiredViewAsType(source, R.id.tv_chat_form_write, "field 'tvFormWrite'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.llGoToWrite = Utils.findRequiredViewAsType(source, R.id.ll_form_go_to_write, "field 'llGoToWrite'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FormViewHolder target = this.target;
    // Reading target into a local and clearing it first makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the holder from keeping references to these views after unbind.
    target.tvTitle = null;
    target.tvState = null;
    target.viewLineTitle = null;
    target.tvDescription = null;
    target.tvForm = null;
    target.tvFormWrite = null;
    target.tvContent = null;
    target.llGoToWrite = null;
  }
}
