/*
 * Finds the tvTitle view of a TitleViewHolder in its item view and nulls it on unbind. A second
 * unbind throws IllegalStateException.
 */
package im.huoban.ui.me.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class SettingExpandAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private SettingExpandAdapter.TitleViewHolder target;

  public SettingExpandAdapter$TitleViewHolder_ViewBinding(
      SettingExpandAdapter.TitleViewHolder target, View source) {
    this.target = target;

    // Throws if tv_title is missing from source or is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingExpandAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
