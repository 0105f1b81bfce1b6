/*
 * Binds the four @BindView fields of VoiceViewHolder, the waveform, time text, seek bar and bottom
 * panel, and clears them on unbind. The constructor of VoiceViewHolder uses progressVoicePlay,
 * mWaveView and mTvChatVoiceContent, so these fields must be bound by then.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.chat.WaveView;

public class VoiceViewHolder_ViewBinding implements Unbinder {
  private VoiceViewHolder target;

  public VoiceViewHolder_ViewBinding(VoiceViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has the wrong
    // type.
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'mWaveView'", WaveView.class);
    target.mTvChatVoiceContent = Utils.findRequiredViewAsType(source, R.id.tv_chat_voice_time, "field 'mTvChatVoiceContent'", TextView.class);
    target.progressVoicePlay = Utils.findRequiredViewAsType(source, R.id.progress_voice_play, "field 'progressVoicePlay'", SeekBar.class);
    target.mViewMessageBottom = Utils.findRequiredViewAsType(source, R.id.view_message_bottom, "field 'mViewMessageBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VoiceViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWaveView = null;
    target.mTvChatVoiceContent = null;
    target.progressVoicePlay = null;
    target.mViewMessageBottom = null;
  }
}
