package im.huoban.ui.me.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

/**
 * Binds the list of PersonalAreaActivity and throws, naming the field, if the layout lacks the
 * id.
 */
public class PersonalAreaActivity_ViewBinding implements Unbinder {
  private PersonalAreaActivity target;

  public PersonalAreaActivity_ViewBinding(PersonalAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalAreaActivity_ViewBinding(PersonalAreaActivity target, View source) {
    this.target = target;

    target.rvPersonalArea = Utils.findRequiredViewAsType(source, R.id.rv_personal_area, "field 'rvPersonalArea'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PersonalAreaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPersonalArea = null;
  }
}
