/*
 * Wires the views of a rich-content chat row into the fields of RichExtViewHolder and releases
 * them again. The constructor looks up each id in the given root view and assigns the result to
 * the matching holder field, and unbind clears the same fields. The target reference is the only
 * state: it is set once at construction and dropped on the first unbind.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.view.flowlayout.TagFlowLayout;

import im.huoban.R;
import im.huoban.widget.link.LinkTextView;

public class RichExtViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. It becomes null after unbind, and that is how a second unbind
   * is detected.
   */
  private RichExtViewHolder target;

  /**
   * Each lookup below searches source, the inflated row layout, and fails with the quoted field
   * name when the id is absent. The AsType variants also cast to the given class, so a layout view
   * of another type fails here instead of at first use.
   */
  public RichExtViewHolder_ViewBinding(RichExtViewHolder target, View source) {
    this.target = target;

    // The content area and the divider are stored as plain View fields, so no cast is checked for
    // them.
    target.mChatLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mChatLayoutContent'");
    target.mLlSouceExt = Utils.findRequiredViewAsType(source, R.id.ll_source_ext, "field 'mLlSouceExt'", LinearLayout.class);
    target.mIvSourceIcon = Utils.findRequiredViewAsType(source, R.id.iv_source_icon, "field 'mIvSourceIcon'", ImageView.class);
    target.mTvSouceTitle = Utils.findRequiredViewAsType(source, R.id.tv_source_title, "field 'mTvSouceTitle'", TextView.class);
    target.mViewLineButton = Utils.findRequiredView(source, R.id.view_line_button, "field 'mViewLineButton'");
    target.mLlButtonDetail = Utils.findRequiredViewAsType(source, R.id.ll_button_detail, "field 'mLlButtonDetail'", LinearLayout.class);
    target.mIvDetailIcon = Utils.findRequiredViewAsType(source, R.id.iv_detail_icon, "field 'mIvDetailIcon'", ImageView.class);
    target.mTvDetailIcon = Utils.findRequiredViewAsType(source, R.id.tv_detail_icon, "field 'mTvDetailIcon'", TextView.class);
    target.mTvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'mTvDetailTitle'", TextView.class);
    target.mTvDetailText = Utils.findRequiredViewAsType(source, R.id.tv_detail_text, "field 'mTvDetailText'", TextView.class);
    target.mLlButtonGroup = Utils.findRequiredViewAsType(source, R.id.ll_button_group, "field 'mLlButtonGroup'", LinearLayout.class);
    target.mIvChatTextImage = Utils.findRequiredViewAsType(source, R.id.iv_chat_text_image, "field 'mIvChatTextImage'", ImageView.class);
    target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'tagFlowLayout'", TagFlowLayout.class);
    target.mChatTextViewContent = Utils.findRequiredViewAsType(source, R.id.tv_chat_text_content, "field 'mChatTextViewContent'", LinkTextView.class);
  }

  @Override
  public void unbind() {
    RichExtViewHolder target = this.target;
    // A repeated call throws rather than clearing twice. The reference is dropped first, and then
    // every field is nulled so the holder keeps no row views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatLayoutContent = null;
    target.mLlSouceExt = null;
    target.mIvSourceIcon = null;
    target.mTvSouceTitle = null;
    target.mViewLineButton = null;
    target.mLlButtonDetail = null;
    target.mIvDetailIcon = null;
    target.mTvDetailIcon = null;
    target.mTvDetailTitle = null;
    target.mTvDetailText = null;
    target.mLlButtonGroup = null;
    target.mIvChatTextImage = null;
    target.tagFlowLayout = null;
    target.mChatTextViewContent = null;
  }
}
