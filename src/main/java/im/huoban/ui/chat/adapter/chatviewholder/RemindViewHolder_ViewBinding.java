/*
 * Connects a RemindViewHolder to its layout by finding its five views in the given root view: the
 * content text, type label, strength label, voice icon and voice container. The lookups happen in
 * the constructor, so the fields are set before setMessageInfo can use them. unbind nulls the same
 * five fields and may run only once.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.link.LinkTextView;

public class RemindViewHolder_ViewBinding implements Unbinder {
  private RemindViewHolder target;

  public RemindViewHolder_ViewBinding(RemindViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class, and the error names
    // the field.
    target.mChatTextViewContent = Utils.findRequiredViewAsType(source, R.id.tv_chat_remind_content, "field 'mChatTextViewContent'", LinkTextView.class);
    target.mTvChatRemindType = Utils.findRequiredViewAsType(source, R.id.tv_chat_remind_type, "field 'mTvChatRemindType'", TextView.class);
    target.mTvChatRemindStrength = Utils.findRequiredViewAsType(source, R.id.tv_chat_remind_strength, "field 'mTvChatRemindStrength'", TextView.class);
    target.mIvChatRemindVoice = Utils.findRequiredViewAsType(source, R.id.iv_chat_remind_voice, "field 'mIvChatRemindVoice'", ImageView.class);
    target.mLlContentVoice = Utils.findRequiredViewAsType(source, R.id.layout_content_voice, "field 'mLlContentVoice'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RemindViewHolder target = this.target;
    // Clearing target first makes any repeated unbind call fail here instead of touching the
    // holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatTextViewContent = null;
    target.mTvChatRemindType = null;
    target.mTvChatRemindStrength = null;
    target.mIvChatRemindVoice = null;
    target.mLlContentVoice = null;
  }
}
