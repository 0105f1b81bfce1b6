/*
 * Fills the holder's view fields from the item view and routes clicks on the voice bar to
 * onVoiceClick through a debouncing listener. Unbind clears those fields and the listener, then
 * the base bindings.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.chat.WaveView;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectTextViewHolder_ViewBinding extends CollectBaseViewHolder_ViewBinding {
  private CollectTextViewHolder target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View llChatVoiceView;

  public CollectTextViewHolder_ViewBinding(final CollectTextViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // The required lookups throw if the id is absent or the view has the wrong type.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", SearchFormatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_chat_voice, "field 'mLlChatVoice' and method 'onVoiceClick'");
    target.mLlChatVoice = Utils.castView(view, R.id.ll_chat_voice, "field 'mLlChatVoice'", LinearLayout.class);
    llChatVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVoiceClick(clickedView);
      }
    });
    target.mTvChatVoiceTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_voice_time, "field 'mTvChatVoiceTime'", TextView.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'mWaveView'", WaveView.class);
    target.progressVoicePlay = Utils.findRequiredViewAsType(source, R.id.progress_voice_play, "field 'progressVoicePlay'", SeekBar.class);
  }

  @Override
  public void unbind() {
    CollectTextViewHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mLlChatVoice = null;
    target.mTvChatVoiceTime = null;
    target.mWaveView = null;
    target.progressVoicePlay = null;

    // Removes the listener, which captures the holder, before the base class unbinds.
    llChatVoiceView.setOnClickListener(null);
    llChatVoiceView = null;

    super.unbind();
  }
}
