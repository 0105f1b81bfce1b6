/*
 * Assigns the sixteen bound fields of a SettingSecretAddTypeActivity, its labels, switches,
 * company divider and company row, by looking each id up under a root view. unbind later nulls all
 * of them. No listeners are attached here; the activity attaches its own in initView. A binding
 * can be cleared only once, and a second unbind throws IllegalStateException.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.switchbutton.SwitchButton;

public class SettingSecretAddTypeActivity_ViewBinding implements Unbinder {
  private SettingSecretAddTypeActivity target;

  public SettingSecretAddTypeActivity_ViewBinding(SettingSecretAddTypeActivity target) {
    // The window's decor view is used as the search root, so the activity's content view must
    // already be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup must find a view of the stated type, and the quoted field name is the text used to
   * report a missing or mistyped view.
   */
  public SettingSecretAddTypeActivity_ViewBinding(SettingSecretAddTypeActivity target, View source) {
    this.target = target;

    target.tvSearchType = Utils.findRequiredViewAsType(source, R.id.tv_search_type, "field 'tvSearchType'", TextView.class);
    target.tvSearchByEmail = Utils.findRequiredViewAsType(source, R.id.tv_search_by_email, "field 'tvSearchByEmail'", TextView.class);
    target.sbSearchByEmail = Utils.findRequiredViewAsType(source, R.id.sb_search_by_email, "field 'sbSearchByEmail'", SwitchButton.class);
    target.tvSearchByPhone = Utils.findRequiredViewAsType(source, R.id.tv_search_by_phone, "field 'tvSearchByPhone'", TextView.class);
    target.sbSearchByPhone = Utils.findRequiredViewAsType(source, R.id.sb_search_by_phone, "field 'sbSearchByPhone'", SwitchButton.class);
    target.tvAddType = Utils.findRequiredViewAsType(source, R.id.tv_add_type, "field 'tvAddType'", TextView.class);
    target.tvAddByGroup = Utils.findRequiredViewAsType(source, R.id.tv_add_by_group, "field 'tvAddByGroup'", TextView.class);
    target.sbAddByGroup = Utils.findRequiredViewAsType(source, R.id.sb_add_by_group, "field 'sbAddByGroup'", SwitchButton.class);
    target.tvAddByQrcode = Utils.findRequiredViewAsType(source, R.id.tv_add_by_qrcode, "field 'tvAddByQrcode'", TextView.class);
    target.sbAddByQrcode = Utils.findRequiredViewAsType(source, R.id.sb_add_by_qrcode, "field 'sbAddByQrcode'", SwitchButton.class);
    target.tvAddByCard = Utils.findRequiredViewAsType(source, R.id.tv_add_by_card, "field 'tvAddByCard'", TextView.class);
    target.sbAddByCard = Utils.findRequiredViewAsType(source, R.id.sb_add_by_card, "field 'sbAddByCard'", SwitchButton.class);
    target.tvAddByCompany = Utils.findRequiredViewAsType(source, R.id.tv_add_by_company, "field 'tvAddByCompany'", TextView.class);
    target.sbAddByCompany = Utils.findRequiredViewAsType(source, R.id.sb_add_by_company, "field 'sbAddByCompany'", SwitchButton.class);
    target.lineAddByCompany = Utils.findRequiredViewAsType(source, R.id.line_add_by_company, "field 'lineAddByCompany'", ImageView.class);
    // layoutAddByCompany is typed as ViewGroup, so the layout may use any container for the
    // company row; the activity only changes its visibility.
    target.layoutAddByCompany = Utils.findRequiredViewAsType(source, R.id.layout_add_by_company, "field 'layoutAddByCompany'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SettingSecretAddTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail at the check above instead of repeating the
    // clearing.
    this.target = null;

    target.tvSearchType = null;
    target.tvSearchByEmail = null;
    target.sbSearchByEmail = null;
    target.tvSearchByPhone = null;
    target.sbSearchByPhone = null;
    target.tvAddType = null;
    target.tvAddByGroup = null;
    target.sbAddByGroup = null;
    target.tvAddByQrcode = null;
    target.sbAddByQrcode = null;
    target.tvAddByCard = null;
    target.sbAddByCard = null;
    target.tvAddByCompany = null;
    target.sbAddByCompany = null;
    target.lineAddByCompany = null;
    target.layoutAddByCompany = null;
  }
}
