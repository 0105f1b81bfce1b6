package im.huoban.widget.qrcode;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import im.huoban.R;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.api.qrcode.QRCodeEncoder;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.utils.ScanCodeUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.image.CircleImageView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class QrcodeView_ViewBinding implements Unbinder {
  private QrcodeView target;

  public QrcodeView_ViewBinding(final QrcodeView target, View source) {
    this.target = target;

    target.flLine = Utils.findRequiredViewAsType(source, R.id.fl_line, "field 'flLine'", FrameLayout.class);
    target.lineLeft = Utils.findRequiredViewAsType(source, R.id.line_left, "field 'lineLeft'", View.class);
    target.lineRight = Utils.findRequiredViewAsType(source, R.id.line_right, "field 'lineRight'", View.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.imgQrcode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'imgQrcode'", ImageView.class);
    target.tvQrcode = Utils.findRequiredViewAsType(source, R.id.tv_qrcode, "field 'tvQrcode'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.llQrcode = Utils.findRequiredViewAsType(source, R.id.ll_qrcode, "field 'llQrcode'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QrcodeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flLine = null;
    target.lineLeft = null;
    target.lineRight = null;
    target.imgHead = null;
    target.tvName = null;
    target.tvCity = null;
    target.imgQrcode = null;
    target.tvQrcode = null;
    target.tvHint = null;
    target.llQrcode = null;
  }
}
