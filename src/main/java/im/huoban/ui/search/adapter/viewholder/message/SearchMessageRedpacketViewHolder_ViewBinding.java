/*
 * Connects SearchMessageRedpacketViewHolder's four view fields to views inside the given root
 * view. unbind releases them. The base binding runs first in the constructor and last in unbind,
 * so the base fields are always set before these and cleared after them.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageRedpacketViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
  private SearchMessageRedpacketViewHolder target;

  public SearchMessageRedpacketViewHolder_ViewBinding(SearchMessageRedpacketViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if a view with this id is missing from source or has the wrong
    // type. The quoted field name appears in that error.
    target.mTvRedpacketType = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_type, "field 'mTvRedpacketType'", TextView.class);
    target.mTvGreeting = Utils.findRequiredViewAsType(source, R.id.tv_greeting, "field 'mTvGreeting'", TextView.class);
    target.mTvRedpacketStatus = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_status, "field 'mTvRedpacketStatus'", TextView.class);
    target.mImgRedpacket = Utils.findRequiredViewAsType(source, R.id.img_red_packet, "field 'mImgRedpacket'", ImageView.class);
  }

  /**
   * A second call finds target already null and throws. Otherwise it nulls each field before the
   * base binding clears its own.
   */
  @Override
  public void unbind() {
    SearchMessageRedpacketViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRedpacketType = null;
    target.mTvGreeting = null;
    target.mTvRedpacketStatus = null;
    target.mImgRedpacket = null;

    super.unbind();
  }
}
