/*
 * Wires SearchMessageHbOfficeViewHolder's fields to views in its layout and releases them again.
 * The base binding fills the inherited fields first, then each view is looked up by id in source,
 * and a missing view or wrong type fails with the quoted field name. unbind clears its target
 * before nulling the fields, so a repeated call throws IllegalStateException, and the base fields
 * are released last.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageHbOfficeViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
  private SearchMessageHbOfficeViewHolder target;

  public SearchMessageHbOfficeViewHolder_ViewBinding(SearchMessageHbOfficeViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // mChatLayoutContent is looked up as a plain View, so no type check is made for it.
    target.mChatLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mChatLayoutContent'");
    target.mChatTextViewContent = Utils.findRequiredViewAsType(source, R.id.tv_chat_text_content, "field 'mChatTextViewContent'", TextView.class);
    target.mTvChatTableIcon = Utils.findRequiredViewAsType(source, R.id.tv_table_icon, "field 'mTvChatTableIcon'", TextView.class);
    target.mTvChatHbOfficeName = Utils.findRequiredViewAsType(source, R.id.tv_chat_hb_office_name, "field 'mTvChatHbOfficeName'", TextView.class);
    target.mTvChatHbOfficeDetails = Utils.findRequiredViewAsType(source, R.id.tv_chat_hb_office_details, "field 'mTvChatHbOfficeDetails'", TextView.class);
    target.tvGroupRobot = Utils.findRequiredViewAsType(source, R.id.tv_group_robot, "field 'tvGroupRobot'", TextView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchMessageHbOfficeViewHolder target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatLayoutContent = null;
    target.mChatTextViewContent = null;
    target.mTvChatTableIcon = null;
    target.mTvChatHbOfficeName = null;
    target.mTvChatHbOfficeDetails = null;
    target.tvGroupRobot = null;
    target.llName = null;

    super.unbind();
  }
}
