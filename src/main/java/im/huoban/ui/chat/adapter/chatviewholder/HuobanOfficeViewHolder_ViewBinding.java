/*
 * Looks up the seven views that HuobanOfficeViewHolder declares with @BindView by id under the
 * item's root view and stores them in its fields; unbind sets each one back to null. The holder's
 * constructor uses some of these fields, so this lookup must have run before it styles them.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class HuobanOfficeViewHolder_ViewBinding implements Unbinder {
  private HuobanOfficeViewHolder target;

  public HuobanOfficeViewHolder_ViewBinding(HuobanOfficeViewHolder target, View source) {
    this.target = target;

    // mChatLayoutContent and viewLine are plain View fields, so they use findRequiredView without
    // a cast; the others are cast to TextView or ImageView.
    target.mChatLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mChatLayoutContent'");
    target.mChatTextViewContent = Utils.findRequiredViewAsType(source, R.id.tv_chat_text_content, "field 'mChatTextViewContent'", TextView.class);
    target.mTvChatTableIcon = Utils.findRequiredViewAsType(source, R.id.tv_table_icon, "field 'mTvChatTableIcon'", TextView.class);
    target.mTvChatHbOfficeName = Utils.findRequiredViewAsType(source, R.id.tv_chat_hb_office_name, "field 'mTvChatHbOfficeName'", TextView.class);
    target.mTvChatHbOfficeDetails = Utils.findRequiredViewAsType(source, R.id.tv_chat_hb_office_details, "field 'mTvChatHbOfficeDetails'", TextView.class);
    target.ivChatOfficeRightIcon = Utils.findRequiredViewAsType(source, R.id.iv_chat_office_right_icon, "field 'ivChatOfficeRightIcon'", ImageView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
  }

  @Override
  public void unbind() {
    HuobanOfficeViewHolder target = this.target;
    // A second unbind call fails because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the holder from keeping references to these views after unbind.
    target.mChatLayoutContent = null;
    target.mChatTextViewContent = null;
    target.mTvChatTableIcon = null;
    target.mTvChatHbOfficeName = null;
    target.mTvChatHbOfficeDetails = null;
    target.ivChatOfficeRightIcon = null;
    target.viewLine = null;
  }
}
