/*
 * Attaches the four text views of the robot single-button card layout to
 * RobotSingleBtnCardViewHolder fields and clears them again on unbind.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class RobotSingleBtnCardViewHolder_ViewBinding implements Unbinder {
  private RobotSingleBtnCardViewHolder target;

  /**
   * Every lookup is required. A missing id, or a view that is not a TextView, fails at
   * construction with the quoted field name.
   */
  public RobotSingleBtnCardViewHolder_ViewBinding(RobotSingleBtnCardViewHolder target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_json_single_btn_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_json_single_btn_subtitle, "field 'mTvSubtitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_json_single_btn_content, "field 'mTvContent'", TextView.class);
    target.mTvDetails = Utils.findRequiredViewAsType(source, R.id.tv_json_single_details, "field 'mTvDetails'", TextView.class);
  }

  @Override
  public void unbind() {
    RobotSingleBtnCardViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvSubtitle = null;
    target.mTvContent = null;
    target.mTvDetails = null;
  }
}
