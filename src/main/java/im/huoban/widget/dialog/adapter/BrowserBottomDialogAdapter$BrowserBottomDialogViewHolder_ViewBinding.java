/*
 * Butter Knife binding for a row holder of the browser bottom dialog: the constructor fills the
 * holder's text, icon and row container fields from the inflated row, and unbind nulls them again.
 * Each lookup is required, so a layout missing one of these ids fails at bind time rather than
 * leaving a null field.
 */
package im.huoban.widget.dialog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class BrowserBottomDialogAdapter$BrowserBottomDialogViewHolder_ViewBinding implements Unbinder {
  private BrowserBottomDialogAdapter.BrowserBottomDialogViewHolder target;

  public BrowserBottomDialogAdapter$BrowserBottomDialogViewHolder_ViewBinding(BrowserBottomDialogAdapter.BrowserBottomDialogViewHolder target,
      View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mImgDialog = Utils.findRequiredViewAsType(source, R.id.img_dialog, "field 'mImgDialog'", ImageView.class);
    target.mLinearLayoutItem = Utils.findRequiredViewAsType(source, R.id.layout_linear_parent, "field 'mLinearLayoutItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BrowserBottomDialogAdapter.BrowserBottomDialogViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mImgDialog = null;
    target.mLinearLayoutItem = null;
  }
}
