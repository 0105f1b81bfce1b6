/*
 * Butter Knife binding for MainDialogAdapter's row holder: the constructor copies the text,
 * divider, icon and row container views found by id into the holder, and unbind nulls them. Each
 * lookup is required, so a row layout missing one of these ids fails when the holder is built
 * instead of leaving a null field.
 */
package im.huoban.widget.dialog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class MainDialogAdapter$MiddleDialogViewHolder_ViewBinding implements Unbinder {
  private MainDialogAdapter.MiddleDialogViewHolder target;

  public MainDialogAdapter$MiddleDialogViewHolder_ViewBinding(MainDialogAdapter.MiddleDialogViewHolder target,
      View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mDividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'mDividerLine'");
    target.mImgDialog = Utils.findRequiredViewAsType(source, R.id.img_dialog, "field 'mImgDialog'", ImageView.class);
    target.mLinearLayoutItem = Utils.findRequiredViewAsType(source, R.id.layout_linear_dialog_item, "field 'mLinearLayoutItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainDialogAdapter.MiddleDialogViewHolder target = this.target;
    // Release happens once; target is cleared right after, so repeated unbind calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mDividerLine = null;
    target.mImgDialog = null;
    target.mLinearLayoutItem = null;
  }
}
