package im.huoban.ui.qrcode.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.external.share.WeChatShareApi;
import im.huoban.external.share.sharemedia.ShareImageMedia;
import im.huoban.external.share.sharemedia.ShareWebMedia;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.widget.qrcode.QrcodeView;
import im.huoban.widget.toast.AppToast;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QrcodeFragment_ViewBinding implements Unbinder {
  private QrcodeFragment target;

  private View viewtv_save_to_album;

  private View viewtv_send_to_friend;

  private View viewtv_copy;

  private View viewtv_share_to_wechat;

  public QrcodeFragment_ViewBinding(final QrcodeFragment target, View source) {
    this.target = target;

    View view;
    target.qrcodeView = Utils.findRequiredViewAsType(source, R.id.qrcode_view, "field 'qrcodeView'", QrcodeView.class);
    target.tvSaveToAlbum = Utils.findRequiredViewAsType(source, R.id.tv_save_to_album, "field 'tvSaveToAlbum'", TextView.class);
    target.tvSendToFriend = Utils.findRequiredViewAsType(source, R.id.tv_send_to_friend, "field 'tvSendToFriend'", TextView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    target.tvShareToWechat = Utils.findRequiredViewAsType(source, R.id.tv_share_to_wechat, "field 'tvShareToWechat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save_to_album, "method 'onViewClicked'");
    viewtv_save_to_album = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_to_friend, "method 'onViewClicked'");
    viewtv_send_to_friend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
    viewtv_copy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_to_wechat, "method 'onViewClicked'");
    viewtv_share_to_wechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QrcodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrcodeView = null;
    target.tvSaveToAlbum = null;
    target.tvSendToFriend = null;
    target.tvCopy = null;
    target.tvShareToWechat = null;

    viewtv_save_to_album.setOnClickListener(null);
    viewtv_save_to_album = null;

    viewtv_send_to_friend.setOnClickListener(null);
    viewtv_send_to_friend = null;

    viewtv_copy.setOnClickListener(null);
    viewtv_copy = null;

    viewtv_share_to_wechat.setOnClickListener(null);
    viewtv_share_to_wechat = null;
  }
}
