/*
 * Fills the view holder's widget fields from an item layout and clears them again. The constructor
 * looks up each id under the given source view, casts it to the field's type and stores it on the
 * target. unbind() nulls every field and the stored target, so a second unbind() throws
 * IllegalStateException.
 */
package im.huoban.widget.dialog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class TaskTitleDialogAdapter$MiddleDialogViewHolder_ViewBinding implements Unbinder {
  private TaskTitleDialogAdapter.MiddleDialogViewHolder target;

  @UiThread
  public TaskTitleDialogAdapter$MiddleDialogViewHolder_ViewBinding(
      TaskTitleDialogAdapter.MiddleDialogViewHolder target, View source) {
    this.target = target;

    // The quoted field name labels the error ButterKnife raises when this id is missing from the
    // layout or the view has a different type.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    // The divider is kept as a plain View, so no cast is made.
    target.mDividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'mDividerLine'");
    target.mImgDialog = Utils.findRequiredViewAsType(source, R.id.img_dialog, "field 'mImgDialog'", CircleImageView.class);
    target.mLinearLayoutItem = Utils.findRequiredViewAsType(source, R.id.layout_linear_dialog_item, "field 'mLinearLayoutItem'", LinearLayout.class);
    target.imgSelected = Utils.findRequiredViewAsType(source, R.id.img_selected, "field 'imgSelected'", ImageView.class);
    target.llBaseRoot = Utils.findRequiredViewAsType(source, R.id.ll_base_root, "field 'llBaseRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskTitleDialogAdapter.MiddleDialogViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mDividerLine = null;
    target.mImgDialog = null;
    target.mLinearLayoutItem = null;
    target.imgSelected = null;
    target.llBaseRoot = null;
  }
}
