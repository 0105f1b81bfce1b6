package im.huoban.ui.me.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.other.BackgroundImage;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.ui.me.adapter.SelectBackgroundAdapter;
import java.util.ArrayList;
import java.util.List;

public class SelectBackgroundActivity_ViewBinding implements Unbinder {
  private SelectBackgroundActivity target;

  public SelectBackgroundActivity_ViewBinding(SelectBackgroundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectBackgroundActivity_ViewBinding(final SelectBackgroundActivity target, View source) {
    this.target = target;

    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.rvSelectBackground = Utils.findRequiredViewAsType(source, R.id.rv_select_background, "field 'rvSelectBackground'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectBackgroundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRoot = null;
    target.rvSelectBackground = null;
  }
}
