package im.huoban.ui.form.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.link.LinkTextView;

public class FormDetailAdapter$FormDetailTopViewHolder_ViewBinding implements Unbinder {
  private FormDetailAdapter.FormDetailTopViewHolder target;

  private View viewTvDescriptionAll;

  public FormDetailAdapter$FormDetailTopViewHolder_ViewBinding(final FormDetailAdapter.FormDetailTopViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCreateName = Utils.findRequiredViewAsType(source, R.id.tv_create_name, "field 'tvCreateName'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", LinkTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_description_all, "field 'tvDescriptionAll' and method 'onViewClick'");
    target.tvDescriptionAll = Utils.castView(view, R.id.tv_description_all, "field 'tvDescriptionAll'", TextView.class);
    viewTvDescriptionAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
  }

  @Override
  public void unbind() {
    FormDetailAdapter.FormDetailTopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvCreateName = null;
    target.tvDescription = null;
    target.tvDescriptionAll = null;
    target.viewLine = null;

    viewTvDescriptionAll.setOnClickListener(null);
    viewTvDescriptionAll = null;
  }
}
