/*
 * Assigns the four LocationViewHolder view fields from required child views by id, so a missing or
 * mistyped view fails while the binding is constructed, and nulls them all on unbind.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class LocationViewHolder_ViewBinding implements Unbinder{
  private LocationViewHolder target;

  public LocationViewHolder_ViewBinding(LocationViewHolder target, View source) {
    this.target = target;

    target.mTvChatLocationAddress = Utils.findRequiredViewAsType(source, R.id.tv_chat_location_address, "field 'mTvChatLocationAddress'", TextView.class);
    target.mIvChatLocationRaiMap = Utils.findRequiredViewAsType(source, R.id.iv_chat_location_map, "field 'mIvChatLocationRaiMap'", ImageView.class);
    target.mTvChatLocationTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_location_title, "field 'mTvChatLocationTitle'", TextView.class);
    target.rlLocation = Utils.findRequiredViewAsType(source, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LocationViewHolder target = this.target;
    // Unbinding twice throws, because the first call drops the target reference before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChatLocationAddress = null;
    target.mIvChatLocationRaiMap = null;
    target.mTvChatLocationTitle = null;
    target.rlLocation = null;
  }
}
