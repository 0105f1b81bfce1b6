/*
 * Wires SearchMessageFormViewHolder's fields to views in its layout and releases them again. The
 * constructor first lets the base binding fill the inherited fields, then looks up each view by id
 * in source. findRequiredViewAsType fails, naming the quoted field, when a view is absent or has
 * the wrong type. unbind clears its target before nulling the fields, so a second call throws
 * IllegalStateException, and it calls super.unbind last so the base fields are released after
 * these.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageFormViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
  private SearchMessageFormViewHolder target;

  public SearchMessageFormViewHolder_ViewBinding(SearchMessageFormViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_form_title, "field 'tvTitle'", SearchFormatTextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_chat_form_state, "field 'tvState'", SearchFormatTextView.class);
    // viewLineTitle is looked up as a plain View, so no type check is made for it.
    target.viewLineTitle = Utils.findRequiredView(source, R.id.view_line_title, "field 'viewLineTitle'");
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_chat_form_description, "field 'tvDescription'", SearchFormatTextView.class);
    target.tvForm = Utils.findRequiredViewAsType(source, R.id.tv_chat_form, "field 'tvForm'", TextView.class);
    target.tvFormWrite = Utils.findRequiredViewAsType(source, R.id.tv_chat_form_write, "field 'tvFormWrite'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.llGoToWrite = Utils.findRequiredViewAsType(source, R.id.ll_form_go_to_write, "field 'llGoToWrite'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchMessageFormViewHolder target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvState = null;
    target.viewLineTitle = null;
    target.tvDescription = null;
    target.tvForm = null;
    target.tvFormWrite = null;
    target.tvContent = null;
    target.llGoToWrite = null;

    super.unbind();
  }
}
