/*
 * Connects ChatPackageViewHolder's six TextView fields to the views in its item layout: the
 * constructor looks each one up by id under the source view and assigns it, and unbind clears the
 * same fields again.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class ChatPackageViewHolder_ViewBinding implements Unbinder {
  private ChatPackageViewHolder target;

  public ChatPackageViewHolder_ViewBinding(ChatPackageViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // is not a TextView, so the layout must contain all six ids.
    target.mTvChatPackageTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_title, "field 'mTvChatPackageTitle'", TextView.class);
    target.mTvChatPackageContentOne = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_content_one, "field 'mTvChatPackageContentOne'", TextView.class);
    target.mTvChatPackageContentTwo = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_content_two, "field 'mTvChatPackageContentTwo'", TextView.class);
    target.mTvChatPackageContentThree = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_content_three, "field 'mTvChatPackageContentThree'", TextView.class);
    target.mTvChatPackageContentFour = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_content_four, "field 'mTvChatPackageContentFour'", TextView.class);
    target.mTvChatPackageSource = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_source, "field 'mTvChatPackageSource'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatPackageViewHolder target = this.target;
    // unbind may run only once per binding; a second call throws because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the layout's views.
    target.mTvChatPackageTitle = null;
    target.mTvChatPackageContentOne = null;
    target.mTvChatPackageContentTwo = null;
    target.mTvChatPackageContentThree = null;
    target.mTvChatPackageContentFour = null;
    target.mTvChatPackageSource = null;
  }
}
