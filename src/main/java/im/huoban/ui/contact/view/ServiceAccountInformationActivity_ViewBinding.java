package im.huoban.ui.contact.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationClassifyManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.camera.view.BrowseMarkdownActivity;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.scrollview.ScrollViewForClash;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.toast.AppToast;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceAccountInformationActivity_ViewBinding implements Unbinder {
  private ServiceAccountInformationActivity target;

  private View viewimg_head;

  private View viewtv_send_message;

  private View viewtv_chat_details_search_message;

  private View viewtv_chat_details_clear_message;

  private View viewll_gather;

  public ServiceAccountInformationActivity_ViewBinding(ServiceAccountInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ServiceAccountInformationActivity_ViewBinding(final ServiceAccountInformationActivity target, View source) {
    this.target = target;

    View view;
    target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", CircleImageView.class);
    target.mTvSendMessage = Utils.findRequiredViewAsType(source, R.id.tv_send_message, "field 'mTvSendMessage'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mTvInfoLeft = Utils.findRequiredViewAsType(source, R.id.tv_info_left, "field 'mTvInfoLeft'", TextView.class);
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
    target.mLinearLayoutSource = Utils.findRequiredViewAsType(source, R.id.layout_linear_source, "field 'mLinearLayoutSource'", LinearLayout.class);
    target.mTvSourceLeft = Utils.findRequiredViewAsType(source, R.id.tv_city_left, "field 'mTvSourceLeft'", TextView.class);
    target.mTvSource = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvSource'", TextView.class);
    target.mLinearLayoutServiceInfo = Utils.findRequiredViewAsType(source, R.id.layout_linear_service_info, "field 'mLinearLayoutServiceInfo'", LinearLayout.class);
    target.mLinearLayoutServiceSetting = Utils.findRequiredViewAsType(source, R.id.layout_linear_service_setting, "field 'mLinearLayoutServiceSetting'", LinearLayout.class);
    target.mTvMessageTop = Utils.findRequiredViewAsType(source, R.id.tv_message_top, "field 'mTvMessageTop'", TextView.class);
    target.mSbMessageTop = Utils.findRequiredViewAsType(source, R.id.sb_message_top, "field 'mSbMessageTop'", SwitchButton.class);
    target.mTvMessageNotDisturb = Utils.findRequiredViewAsType(source, R.id.tv_message_not_disturb, "field 'mTvMessageNotDisturb'", TextView.class);
    target.mSbMessageNotDisturb = Utils.findRequiredViewAsType(source, R.id.sb_message_not_disturb, "field 'mSbMessageNotDisturb'", SwitchButton.class);
    target.mLinearLayoutMessageSetting = Utils.findRequiredViewAsType(source, R.id.layout_linear_message_setting, "field 'mLinearLayoutMessageSetting'", LinearLayout.class);
    target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_search_message, "field 'mTvSearch'", TextView.class);
    target.mTvClear = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_clear_message, "field 'mTvClear'", TextView.class);
    target.layoutScrollRoot = Utils.findRequiredViewAsType(source, R.id.layout_scroll_root, "field 'layoutScrollRoot'", ScrollViewForClash.class);
    target.mRelativeLayoutTop = Utils.findRequiredViewAsType(source, R.id.layout_relative_top, "field 'mRelativeLayoutTop'", RelativeLayout.class);
    target.mViewDisturbLine = Utils.findRequiredViewAsType(source, R.id.line_linear_service_disturb, "field 'mViewDisturbLine'", View.class);
    target.mViewSourceLine = Utils.findRequiredViewAsType(source, R.id.view_line_nick_name, "field 'mViewSourceLine'", View.class);
    target.mLinearLayoutServiceDisturb = Utils.findRequiredViewAsType(source, R.id.layout_linear_service_disturb, "field 'mLinearLayoutServiceDisturb'", LinearLayout.class);
    target.llGather = Utils.findRequiredViewAsType(source, R.id.ll_gather, "field 'llGather'", LinearLayout.class);
    target.tvGatherLeft = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_gather_left, "field 'tvGatherLeft'", TextView.class);
    target.tvGatherRight = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_gather_right, "field 'tvGatherRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_head, "method 'onViewClicked'");
    viewimg_head = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_message, "method 'onViewClicked'");
    viewtv_send_message = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat_details_search_message, "method 'onViewClicked'");
    viewtv_chat_details_search_message = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat_details_clear_message, "method 'onViewClicked'");
    viewtv_chat_details_clear_message = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gather, "method 'onViewClicked'");
    viewll_gather = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ServiceAccountInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgHead = null;
    target.mTvSendMessage = null;
    target.mTvName = null;
    target.mTvAccount = null;
    target.mTvInfoLeft = null;
    target.mTvInfo = null;
    target.mLinearLayoutSource = null;
    target.mTvSourceLeft = null;
    target.mTvSource = null;
    target.mLinearLayoutServiceInfo = null;
    target.mLinearLayoutServiceSetting = null;
    target.mTvMessageTop = null;
    target.mSbMessageTop = null;
    target.mTvMessageNotDisturb = null;
    target.mSbMessageNotDisturb = null;
    target.mLinearLayoutMessageSetting = null;
    target.mTvSearch = null;
    target.mTvClear = null;
    target.layoutScrollRoot = null;
    target.mRelativeLayoutTop = null;
    target.mViewDisturbLine = null;
    target.mViewSourceLine = null;
    target.mLinearLayoutServiceDisturb = null;
    target.llGather = null;
    target.tvGatherLeft = null;
    target.tvGatherRight = null;

    viewimg_head.setOnClickListener(null);
    viewimg_head = null;

    viewtv_send_message.setOnClickListener(null);
    viewtv_send_message = null;

    viewtv_chat_details_search_message.setOnClickListener(null);
    viewtv_chat_details_search_message = null;

    viewtv_chat_details_clear_message.setOnClickListener(null);
    viewtv_chat_details_clear_message = null;

    viewll_gather.setOnClickListener(null);
    viewll_gather = null;
  }
}
