package im.huoban.ui.group.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.FullScreenSearchView;

public class MyGroupActivity_ViewBinding implements Unbinder {
  private MyGroupActivity target;

  public MyGroupActivity_ViewBinding(MyGroupActivity target) {
    // Searches the whole window's decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public MyGroupActivity_ViewBinding(MyGroupActivity target, View source) {
    this.target = target;

    target.rvMyGroup = Utils.findRequiredViewAsType(source, R.id.rv_my_group, "field 'rvMyGroup'", RecyclerView.class);
    target.slideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'slideBar'", CTContactSideBar.class);
    target.mFssvSearchView = Utils.findRequiredViewAsType(source, R.id.fssv_search_view, "field 'mFssvSearchView'", FullScreenSearchView.class);
  }

  @Override
  public void unbind() {
    MyGroupActivity target = this.target;
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMyGroup = null;
    target.slideBar = null;
    target.mFssvSearchView = null;
  }
}
