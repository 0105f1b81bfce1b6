package im.huoban.ui.me.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.Nullable;
import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.image.CircleImageView;

public class FontSizeLeftFragment_ViewBinding implements Unbinder {
  private FontSizeLeftFragment target;

  public FontSizeLeftFragment_ViewBinding(final FontSizeLeftFragment target, View source) {
    this.target = target;

    target.mCivHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'mCivHead'", CircleImageView.class);
    target.mTvMessageRight = Utils.findRequiredViewAsType(source, R.id.tv_msg_right, "field 'mTvMessageRight'", TextView.class);
    target.mTvMessageFirst = Utils.findRequiredViewAsType(source, R.id.tv_msg_left_first, "field 'mTvMessageFirst'", TextView.class);
    target.mTvMessageSecond = Utils.findRequiredViewAsType(source, R.id.tv_msg_left_second, "field 'mTvMessageSecond'", TextView.class);
  }

  @Override
  public void unbind() {
    FontSizeLeftFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCivHead = null;
    target.mTvMessageRight = null;
    target.mTvMessageFirst = null;
    target.mTvMessageSecond = null;
  }
}
