/*
 * Butter Knife binding for ListDialogAdapter's row holder: the constructor looks up the row's left
 * and right icons, text, divider and clickable container by id and stores them in the holder, and
 * unbind sets those fields back to null. Every lookup is required, so a row layout lacking any of
 * these five ids fails when the holder is created.
 */
package im.huoban.widget.dialog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class ListDialogAdapter$MiddleDialogViewHolder_ViewBinding implements Unbinder {
  private ListDialogAdapter.MiddleDialogViewHolder target;

  public ListDialogAdapter$MiddleDialogViewHolder_ViewBinding(ListDialogAdapter.MiddleDialogViewHolder target,
      View source) {
    this.target = target;

    target.mIvContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'mIvContent'", ImageView.class);
    target.mIvContentRight = Utils.findRequiredViewAsType(source, R.id.iv_content_right, "field 'mIvContentRight'", ImageView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mDividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'mDividerLine'");
    target.mLlClickView = Utils.findRequiredViewAsType(source, R.id.ll_click_view, "field 'mLlClickView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ListDialogAdapter.MiddleDialogViewHolder target = this.target;
    // Guard so a binding is released once; the field is cleared right after, making any later
    // unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvContent = null;
    target.mIvContentRight = null;
    target.mTvContent = null;
    target.mDividerLine = null;
    target.mLlClickView = null;
  }
}
