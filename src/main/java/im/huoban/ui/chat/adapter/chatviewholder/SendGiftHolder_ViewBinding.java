/*
 * Looks up the avatar, the gift image and the three text views of the gift notice row, stores them
 * in SendGiftHolder, and nulls those fields on unbind.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class SendGiftHolder_ViewBinding implements Unbinder {
  private SendGiftHolder target;

  /**
   * Each lookup is required and type-checked, so a missing id or a mismatched view type fails here
   * with the field name. The lookups are independent, so their order has no effect.
   */
  public SendGiftHolder_ViewBinding(SendGiftHolder target, View source) {
    this.target = target;

    target.mIvSendHeader = Utils.findRequiredViewAsType(source, R.id.iv_send_header, "field 'mIvSendHeader'", CircleImageView.class);
    target.mTvSendTitle = Utils.findRequiredViewAsType(source, R.id.tv_send_title, "field 'mTvSendTitle'", TextView.class);
    target.mTvSendContent = Utils.findRequiredViewAsType(source, R.id.tv_send_content, "field 'mTvSendContent'", TextView.class);
    target.mTvGiftNumber = Utils.findRequiredViewAsType(source, R.id.tv_gift_number, "field 'mTvGiftNumber'", TextView.class);
    target.mIvSendGift = Utils.findRequiredViewAsType(source, R.id.iv_send_gift, "field 'mIvSendGift'", ImageView.class);
  }

  @Override
  public void unbind() {
    SendGiftHolder target = this.target;
    // Guards against a double unbind, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSendHeader = null;
    target.mTvSendTitle = null;
    target.mTvSendContent = null;
    target.mTvGiftNumber = null;
    target.mIvSendGift = null;
  }
}
