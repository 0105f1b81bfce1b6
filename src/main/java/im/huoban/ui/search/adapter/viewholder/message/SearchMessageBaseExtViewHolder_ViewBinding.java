/*
 * Connects the ext holder's view fields to views in the row layout by id, and clears them again.
 * The constructor lets the parent binding fill the base fields first, then looks up each ext view
 * under source. ButterKnife's required lookups throw when an id is missing or has the wrong type,
 * naming the quoted field in the message. unbind nulls the ext fields and then hands over to the
 * parent.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageBaseExtViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
  /**
   * Holder being bound; set to null by unbind so a second unbind can be detected.
   */
  private SearchMessageBaseExtViewHolder target;

  public SearchMessageBaseExtViewHolder_ViewBinding(SearchMessageBaseExtViewHolder target,
      View source) {
    // Base fields such as ivHeader and tvName are bound before the ext fields.
    super(target, source);

    this.target = target;

    target.mChatLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mChatLayoutContent'");
    target.mLlSouceExt = Utils.findRequiredViewAsType(source, R.id.ll_source_ext, "field 'mLlSouceExt'", LinearLayout.class);
    target.mIvSourceIcon = Utils.findRequiredViewAsType(source, R.id.iv_source_icon, "field 'mIvSourceIcon'", ImageView.class);
    target.mTvSouceTitle = Utils.findRequiredViewAsType(source, R.id.tv_source_title, "field 'mTvSouceTitle'", SearchFormatTextView.class);
    target.mViewLineButton = Utils.findRequiredView(source, R.id.view_line_button, "field 'mViewLineButton'");
    target.mLlButtonDetail = Utils.findRequiredViewAsType(source, R.id.ll_button_detail, "field 'mLlButtonDetail'", LinearLayout.class);
    target.mIvDetailIcon = Utils.findRequiredViewAsType(source, R.id.iv_detail_icon, "field 'mIvDetailIcon'", ImageView.class);
    target.mTvDetailIcon = Utils.findRequiredViewAsType(source, R.id.tv_detail_icon, "field 'mTvDetailIcon'", TextView.class);
    target.mTvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'mTvDetailTitle'", TextView.class);
    target.mTvDetailText = Utils.findRequiredViewAsType(source, R.id.tv_detail_text, "field 'mTvDetailText'", TextView.class);
    target.mLlButtonGroup = Utils.findRequiredViewAsType(source, R.id.ll_button_group, "field 'mLlButtonGroup'", LinearLayout.class);
    target.mChatTextViewContent = Utils.findRequiredViewAsType(source, R.id.tv_chat_text_content, "field 'mChatTextViewContent'", SearchFormatTextView.class);
  }

  @Override
  public void unbind() {
    SearchMessageBaseExtViewHolder target = this.target;
    // unbind may run only once per binding; a second call throws because target was already
    // cleared.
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
    target.mChatTextViewContent = null;

    // The parent clears the base fields last, after the ext fields and this binding's own
    // reference are gone.
    super.unbind();
  }
}
