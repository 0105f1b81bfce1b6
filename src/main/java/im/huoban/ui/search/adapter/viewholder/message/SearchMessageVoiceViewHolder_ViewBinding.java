/*
 * Binds the voice row's content container, duration label, waveform and seek bar onto
 * SearchMessageVoiceViewHolder after the parent binding has bound its own views. On unbind it
 * nulls them before the parent clears its own. mLayoutContent is fetched without a type check
 * because its field is a plain View. Every lookup is required, so a missing id fails when the
 * binding is built.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.chat.WaveView;

public class SearchMessageVoiceViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
  private SearchMessageVoiceViewHolder target;

  public SearchMessageVoiceViewHolder_ViewBinding(SearchMessageVoiceViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content_voice, "field 'mLayoutContent'");
    target.mTvChatVoiceContent = Utils.findRequiredViewAsType(source, R.id.tv_chat_voice_time, "field 'mTvChatVoiceContent'", TextView.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'mWaveView'", WaveView.class);
    target.progressVoicePlay = Utils.findRequiredViewAsType(source, R.id.progress_voice_play, "field 'progressVoicePlay'", SeekBar.class);
  }

  @Override
  public void unbind() {
    SearchMessageVoiceViewHolder target = this.target;
    // The first unbind nulls target, so calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContent = null;
    target.mTvChatVoiceContent = null;
    target.mWaveView = null;
    target.progressVoicePlay = null;

    super.unbind();
  }
}
