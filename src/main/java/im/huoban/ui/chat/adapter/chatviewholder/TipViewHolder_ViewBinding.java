/*
 * Connects the top tip and bottom notice TextViews of a TipViewHolder and releases them. Lookup
 * throws if either id is missing or of another type. unbind() clears the holder reference before
 * nulling the fields, so a second call throws.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class TipViewHolder_ViewBinding implements Unbinder {
  private TipViewHolder target;

  public TipViewHolder_ViewBinding(TipViewHolder target, View source) {
    this.target = target;

    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_chat_tip, "field 'mTvTip'", TextView.class);
    target.tvTipBottom = Utils.findRequiredViewAsType(source, R.id.tv_chat_tip_bottom, "field 'tvTipBottom'", TextView.class);
  }

  @Override
  public void unbind() {
    TipViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTip = null;
    target.tvTipBottom = null;
  }
}
