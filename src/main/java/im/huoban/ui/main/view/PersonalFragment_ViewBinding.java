package im.huoban.ui.main.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import im.huoban.R;
import im.huoban.base.BaseFragment;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.me.view.FavoriteActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.toast.AppToast;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalFragment_ViewBinding implements Unbinder {
  private PersonalFragment target;

  private View viewll_personal_info;

  private View viewlayout_linear_red_packet;

  private View viewlayout_linear_collect;

  private View viewlayout_linear_task;

  private View viewll_setting_flutter;

  private View viewlayout_linear_live;

  private View viewtv_account;

  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    View view;
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvAuthTag = Utils.findRequiredViewAsType(source, R.id.tv_auth_ag, "field 'tvAuthTag'", TextView.class);
    target.imgRedpacket = Utils.findRequiredViewAsType(source, R.id.img_red_packet, "field 'imgRedpacket'", ImageView.class);
    target.tvRedpacket = Utils.findRequiredViewAsType(source, R.id.tv_red_packet, "field 'tvRedpacket'", TextView.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    target.imgCollect = Utils.findRequiredViewAsType(source, R.id.img_collect, "field 'imgCollect'", ImageView.class);
    target.llRedPacket = Utils.findRequiredViewAsType(source, R.id.layout_linear_red_packet, "field 'llRedPacket'", LinearLayout.class);
    target.imgTask = Utils.findRequiredViewAsType(source, R.id.img_task, "field 'imgTask'", ImageView.class);
    target.tvTask = Utils.findRequiredViewAsType(source, R.id.tv_task, "field 'tvTask'", TextView.class);
    target.llView = Utils.findRequiredViewAsType(source, R.id.layout_linear_live, "field 'llView'", LinearLayout.class);
    target.redPacketLine = Utils.findRequiredViewAsType(source, R.id.ll_red_packet_line, "field 'redPacketLine'", View.class);
    target.ivSettingFlutter = Utils.findRequiredViewAsType(source, R.id.iv_setting_flutter, "field 'ivSettingFlutter'", ImageView.class);
    target.tvSettingFlutter = Utils.findRequiredViewAsType(source, R.id.tv_setting_flutter, "field 'tvSettingFlutter'", TextView.class);
    target.tvLiveCourse = Utils.findRequiredViewAsType(source, R.id.tv_live, "field 'tvLiveCourse'", TextView.class);
    target.imgLiveCourse = Utils.findRequiredViewAsType(source, R.id.img_live, "field 'imgLiveCourse'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_personal_info, "method 'onClick'");
    viewll_personal_info = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_linear_red_packet, "method 'onClick'");
    viewlayout_linear_red_packet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_linear_collect, "method 'onClick'");
    viewlayout_linear_collect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_linear_task, "method 'onClick'");
    viewlayout_linear_task = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_flutter, "method 'onClick'");
    viewll_setting_flutter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_linear_live, "method 'onClick'");
    viewlayout_linear_live = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account, "method 'onClick'");
    viewtv_account = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSetting = null;
    target.tvSetting = null;
    target.ivQrCode = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvAccount = null;
    target.tvAuthTag = null;
    target.imgRedpacket = null;
    target.tvRedpacket = null;
    target.tvCollect = null;
    target.imgCollect = null;
    target.llRedPacket = null;
    target.imgTask = null;
    target.tvTask = null;
    target.llView = null;
    target.redPacketLine = null;
    target.ivSettingFlutter = null;
    target.tvSettingFlutter = null;
    target.tvLiveCourse = null;
    target.imgLiveCourse = null;

    viewll_personal_info.setOnClickListener(null);
    viewll_personal_info = null;

    viewlayout_linear_red_packet.setOnClickListener(null);
    viewlayout_linear_red_packet = null;

    viewlayout_linear_collect.setOnClickListener(null);
    viewlayout_linear_collect = null;

    viewlayout_linear_task.setOnClickListener(null);
    viewlayout_linear_task = null;

    viewll_setting_flutter.setOnClickListener(null);
    viewll_setting_flutter = null;

    viewlayout_linear_live.setOnClickListener(null);
    viewlayout_linear_live = null;

    viewtv_account.setOnClickListener(null);
    viewtv_account = null;
  }
}
