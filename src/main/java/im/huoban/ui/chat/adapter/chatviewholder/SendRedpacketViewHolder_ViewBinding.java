/*
 * Binds the type, greeting and status text views, the packet icon and the bubble container of the
 * red packet layout into SendRedpacketViewHolder, and clears them on unbind.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class SendRedpacketViewHolder_ViewBinding implements Unbinder {
  private SendRedpacketViewHolder target;

  /**
   * The bubble container is looked up as a plain View, since only its background is changed; the
   * other views are type-checked. Any missing id fails here with the field name.
   */
  public SendRedpacketViewHolder_ViewBinding(SendRedpacketViewHolder target, View source) {
    this.target = target;

    target.mTvRedpacketType = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_type, "field 'mTvRedpacketType'", TextView.class);
    target.mTvGreeting = Utils.findRequiredViewAsType(source, R.id.tv_greeting, "field 'mTvGreeting'", TextView.class);
    target.mTvRedpacketStatus = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_status, "field 'mTvRedpacketStatus'", TextView.class);
    target.mImgRedpacket = Utils.findRequiredViewAsType(source, R.id.img_red_packet, "field 'mImgRedpacket'", ImageView.class);
    target.llRedPacket = Utils.findRequiredView(source, R.id.ll_red_packet, "field 'llRedPacket'");
  }

  @Override
  public void unbind() {
    SendRedpacketViewHolder target = this.target;
    // Throws on a second call, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRedpacketType = null;
    target.mTvGreeting = null;
    target.mTvRedpacketStatus = null;
    target.mImgRedpacket = null;
    target.llRedPacket = null;
  }
}
