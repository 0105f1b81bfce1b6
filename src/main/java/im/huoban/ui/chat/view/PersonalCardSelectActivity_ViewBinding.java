/*
 * Butter Knife binder that copies the four views this screen uses from the inflated layout into
 * the activity's fields, and sets them back to null on unbind.
 */
package im.huoban.ui.chat.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.company.CompanyStructure;

public class PersonalCardSelectActivity_ViewBinding implements Unbinder {
  private PersonalCardSelectActivity target;

  @UiThread
  public PersonalCardSelectActivity_ViewBinding(PersonalCardSelectActivity target) {
    // With no root view given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalCardSelectActivity_ViewBinding(PersonalCardSelectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.mRvPersonalCardSelect = Utils.findRequiredViewAsType(source, R.id.rv_personal_card_select, "field 'mRvPersonalCardSelect'", RecyclerView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'mSideBar'", CTContactSideBar.class);
    target.mFssvSearchView = Utils.findRequiredViewAsType(source, R.id.fssv_search_view, "field 'mFssvSearchView'", FullScreenSearchView.class);
    target.companyStructure = Utils.findRequiredViewAsType(source, R.id.company_structure, "field 'companyStructure'", CompanyStructure.class);
  }

  @Override
  public void unbind() {
    PersonalCardSelectActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvPersonalCardSelect = null;
    target.mSideBar = null;
    target.mFssvSearchView = null;
    target.companyStructure = null;
  }
}
