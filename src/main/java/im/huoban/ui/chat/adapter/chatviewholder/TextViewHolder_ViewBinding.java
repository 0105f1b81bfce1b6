/*
 * Binds the text-message views of a TextViewHolder on top of the views its parent binding already
 * handles. The constructor lets RichExtViewHolder_ViewBinding bind the inherited fields from the
 * same source view. It then looks up the original-message, reply, OK-reply, voice playback, link
 * preview and tag flow views. unbind() reverses this: it clears this class's target, nulls its own
 * fields and only then hands over to the parent's unbind().
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zhy.view.flowlayout.TagFlowLayout;

import im.huoban.R;
import im.huoban.widget.EndBlankTextView;
import im.huoban.widget.chat.WaveView;
import im.huoban.widget.edittext.SelectedTextView;
import im.huoban.widget.layout.HandleClickLinearLayout;

public class TextViewHolder_ViewBinding extends RichExtViewHolder_ViewBinding {
  /**
   * Kept apart from the parent's reference so this class can tell on its own whether its fields
   * were already cleared.
   */
  private TextViewHolder target;

  public TextViewHolder_ViewBinding(TextViewHolder target, View source) {
    // Runs first, so the inherited view fields are set before this class fills the text-specific
    // ones. A missing id in either layer stops construction with an exception.
    super(target, source);

    this.target = target;

    // Each lookup searches source for the id and casts it to the declared widget class. If the id
    // is absent or the view has another type, the call throws, and the quoted field name appears
    // in the message.
    target.mLlChatTextContent = Utils.findRequiredViewAsType(source, R.id.ll_chat_text_content, "field 'mLlChatTextContent'", HandleClickLinearLayout.class);
    target.mRlChatTextOrigin = Utils.findRequiredViewAsType(source, R.id.rl_chat_text_origin, "field 'mRlChatTextOrigin'", RelativeLayout.class);
    target.mTvChatTextOrigin = Utils.findRequiredViewAsType(source, R.id.tv_chat_text_origin, "field 'mTvChatTextOrigin'", EndBlankTextView.class);
    target.mIvChatTextOrigin = Utils.findRequiredViewAsType(source, R.id.iv_chat_text_origin, "field 'mIvChatTextOrigin'", ImageView.class);
    // The three divider lines are fetched with findRequiredView, which only checks that the id
    // exists and returns a plain View with no cast.
    target.mLineChatTextOrigin = Utils.findRequiredView(source, R.id.line_chat_text_origin, "field 'mLineChatTextOrigin'");
    target.mChatTextViewContent = Utils.findRequiredViewAsType(source, R.id.tv_chat_text_content, "field 'mChatTextViewContent'", SelectedTextView.class);
    target.mLineChatTextReply = Utils.findRequiredView(source, R.id.line_chat_text_reply, "field 'mLineChatTextReply'");
    target.mLayoutChatReply = Utils.findRequiredViewAsType(source, R.id.layout_chat_reply, "field 'mLayoutChatReply'", ViewGroup.class);
    target.mTvChatTextReply = Utils.findRequiredViewAsType(source, R.id.tv_chat_text_reply, "field 'mTvChatTextReply'", TextView.class);
    target.mLlChatOkReply = Utils.findRequiredViewAsType(source, R.id.ll_chat_ok_reply, "field 'mLlChatOkReply'", ViewGroup.class);
    target.mTvChatOkReply = Utils.findRequiredViewAsType(source, R.id.tv_chat_ok_reply, "field 'mTvChatOkReply'", TextView.class);
    target.mIvChatOkReply = Utils.findRequiredViewAsType(source, R.id.iv_chat_ok_reply, "field 'mIvChatOkReply'", ImageView.class);
    target.mLineChatVoice = Utils.findRequiredView(source, R.id.line_chat_voice, "field 'mLineChatVoice'");
    target.mLlChatVoice = Utils.findRequiredViewAsType(source, R.id.ll_chat_voice, "field 'mLlChatVoice'", LinearLayout.class);
    target.mTvChatVoiceTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_voice_time, "field 'mTvChatVoiceTime'", TextView.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'mWaveView'", WaveView.class);
    target.progressVoicePlay = Utils.findRequiredViewAsType(source, R.id.progress_voice_play, "field 'progressVoicePlay'", SeekBar.class);
    target.mRlTextLinkInfo = Utils.findRequiredViewAsType(source, R.id.rl_text_link_info, "field 'mRlTextLinkInfo'", RelativeLayout.class);
    target.mIvTextLinkImg = Utils.findRequiredViewAsType(source, R.id.iv_text_link_img, "field 'mIvTextLinkImg'", ImageView.class);
    target.mTvTextLinkTitle = Utils.findRequiredViewAsType(source, R.id.tv_text_link_title, "field 'mTvTextLinkTitle'", TextView.class);
    target.mTvTextLinkContent = Utils.findRequiredViewAsType(source, R.id.tv_text_link_content, "field 'mTvTextLinkContent'", TextView.class);
    target.tvTextLinkImg = Utils.findRequiredViewAsType(source, R.id.tv_text_link_img, "field 'tvTextLinkImg'", TextView.class);
    target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'tagFlowLayout'", TagFlowLayout.class);
  }

  @Override
  public void unbind() {
    TextViewHolder target = this.target;
    // Checked before any field is touched, so a repeated unbind() throws here and never reaches
    // the parent's unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlChatTextContent = null;
    target.mRlChatTextOrigin = null;
    target.mTvChatTextOrigin = null;
    target.mIvChatTextOrigin = null;
    target.mLineChatTextOrigin = null;
    target.mChatTextViewContent = null;
    target.mLineChatTextReply = null;
    target.mLayoutChatReply = null;
    target.mTvChatTextReply = null;
    target.mLlChatOkReply = null;
    target.mTvChatOkReply = null;
    target.mIvChatOkReply = null;
    target.mLineChatVoice = null;
    target.mLlChatVoice = null;
    target.mTvChatVoiceTime = null;
    target.mWaveView = null;
    target.progressVoicePlay = null;
    target.mRlTextLinkInfo = null;
    target.mIvTextLinkImg = null;
    target.mTvTextLinkTitle = null;
    target.mTvTextLinkContent = null;
    target.tvTextLinkImg = null;
    target.tagFlowLayout = null;

    // Called last, after the subclass fields are nulled, so the parent's own guard and clearing
    // still run exactly once per binding.
    super.unbind();
  }
}
