package im.huoban.ui.me.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import im.huoban.R;
import im.huoban.hbclient.model.other.FontSize;
import im.huoban.ui.me.adapter.FontSizeAdapter;
import java.util.ArrayList;
import java.util.List;

public class FontSizeRightFragment_ViewBinding implements Unbinder {
  private FontSizeRightFragment target;

  public FontSizeRightFragment_ViewBinding(final FontSizeRightFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FontSizeRightFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
