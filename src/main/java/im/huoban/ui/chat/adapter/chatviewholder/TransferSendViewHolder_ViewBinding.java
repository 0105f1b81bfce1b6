/*
 * Connects the four transfer-bubble views of a TransferSendViewHolder to their layout ids and
 * releases them. Each lookup throws with the quoted field name if the id is missing or of another
 * type. This binding covers only the fields declared in TransferSendViewHolder itself, and
 * unbind() nulls them after dropping its own target reference.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class TransferSendViewHolder_ViewBinding implements Unbinder {
  private TransferSendViewHolder target;

  public TransferSendViewHolder_ViewBinding(TransferSendViewHolder target, View source) {
    this.target = target;

    target.mTvRedpacketType = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_type, "field 'mTvRedpacketType'", TextView.class);
    target.mTvGreeting = Utils.findRequiredViewAsType(source, R.id.tv_greeting, "field 'mTvGreeting'", TextView.class);
    target.mTvRedpacketStatus = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_status, "field 'mTvRedpacketStatus'", TextView.class);
    target.mImgRedpacket = Utils.findRequiredViewAsType(source, R.id.img_red_packet, "field 'mImgRedpacket'", ImageView.class);
  }

  @Override
  public void unbind() {
    TransferSendViewHolder target = this.target;
    // Guards against a second unbind(), which would otherwise null the fields of a holder that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRedpacketType = null;
    target.mTvGreeting = null;
    target.mTvRedpacketStatus = null;
    target.mImgRedpacket = null;
  }
}
