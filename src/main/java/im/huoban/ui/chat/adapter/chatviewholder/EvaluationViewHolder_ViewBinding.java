package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

/**
 * Binds the evaluation body: its title, the container of the rating rows and the submit text.
 */
public class EvaluationViewHolder_ViewBinding implements Unbinder {
  private EvaluationViewHolder target;

  public EvaluationViewHolder_ViewBinding(EvaluationViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.layoutEvaluation = Utils.findRequiredViewAsType(source, R.id.layout_evaluation, "field 'layoutEvaluation'", LinearLayout.class);
    target.tvChatEvaluation = Utils.findRequiredViewAsType(source, R.id.tv_chat_evaluation, "field 'tvChatEvaluation'", TextView.class);
  }

  @Override
  public void unbind() {
    EvaluationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.layoutEvaluation = null;
    target.tvChatEvaluation = null;
  }
}
