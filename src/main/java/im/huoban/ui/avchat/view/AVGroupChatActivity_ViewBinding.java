/*
 * Binds the views of AVGroupChatActivity's layout to its fields and routes clicks on thirteen
 * views to its handler methods, then undoes both on unbind. The constructor looks up each view by
 * id under a source view and writes it into the activity. For clickable views it also keeps its
 * own reference, so the listener can be removed later. unbind can succeed only once per instance:
 * it nulls the activity's fields, then detaches each stored listener, and a second call throws.
 */
package im.huoban.ui.avchat.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.ui.avchat.ui.ChatRoomView;
import im.huoban.widget.FlowLayout;
import im.huoban.widget.image.RealCircleImageView;

public class AVGroupChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is set by the constructor and cleared at the start of
   * unbind, which uses null here to detect a repeated call.
   */
  private AVGroupChatActivity target;

  /**
   * Each View field below holds one view that was given a click listener. This lets unbind call
   * setOnClickListener(null) on it independently of the activity's own fields, which are cleared
   * first.
   */
  private View view7f0800c9;

  private View view7f0800ce;

  private View view7f0800cb;

  private View view7f0800df;

  private View view7f0800d3;

  private View view7f0800d1;

  private View view7f0800e1;

  private View view7f0800e5;

  private View view7f0800e6;

  private View view7f0800d6;

  private View view7f0800d7;

  private View view7f0800d0;

  private View view7f08009f;

  /**
   * Uses the window's decor view as the search root, so it must run after the activity's content
   * view is set; otherwise the required lookups find nothing and throw.
   */
  public AVGroupChatActivity_ViewBinding(AVGroupChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in declaration order. Each findRequired call throws IllegalStateException, naming
   * the field or method from its description string, when the id is absent, so a layout missing
   * any one of these views fails here rather than later with a null field. source may be any
   * ancestor of the views, not only the window.
   */
  public AVGroupChatActivity_ViewBinding(final AVGroupChatActivity target, View source) {
    this.target = target;

    View view;
    // The typed lookup also fails when the view under this id is not of the requested class, again
    // with the description in the message.
    target.mLayoutParent = Utils.findRequiredViewAsType(source, R.id.layout_parent, "field 'mLayoutParent'", ViewGroup.class);
    target.mLayoutReceiverAnswer = Utils.findRequiredViewAsType(source, R.id.layout_receiver_answer, "field 'mLayoutReceiverAnswer'", ViewGroup.class);
    target.mIvChatBg = Utils.findRequiredViewAsType(source, R.id.iv_chat_bg, "field 'mIvChatBg'", ImageView.class);
    target.mIvTargetHead = Utils.findRequiredViewAsType(source, R.id.iv_target_head, "field 'mIvTargetHead'", ImageView.class);
    target.mTvTargetName = Utils.findRequiredViewAsType(source, R.id.tv_target_name, "field 'mTvTargetName'", TextView.class);
    target.mTvChatStatus = Utils.findRequiredViewAsType(source, R.id.tv_chat_status, "field 'mTvChatStatus'", TextView.class);
    target.mTvChatMember = Utils.findRequiredViewAsType(source, R.id.tv_chat_member, "field 'mTvChatMember'", TextView.class);
    target.mFlChatMember = Utils.findRequiredViewAsType(source, R.id.fl_chat_member, "field 'mFlChatMember'", FlowLayout.class);
    // A field that is also a click target is fetched once, stored on the activity, kept in the
    // matching listener field and given a listener. This field is a plain View, so no cast is
    // needed.
    view = Utils.findRequiredView(source, R.id.layout_receiver_reject, "field 'mLayoutReceiverReject' and method 'onReceiverReject'");
    target.mLayoutReceiverReject = view;
    view7f0800c9 = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the current click
    // has been handled, so a burst of taps does not queue repeated onReceiverReject calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReceiverReject();
      }
    });
    target.mLayoutReceiverBar = Utils.findRequiredView(source, R.id.layout_receiver_bar, "field 'mLayoutReceiverBar'");
    target.mIvReceiverReject = Utils.findRequiredViewAsType(source, R.id.iv_receiver_reject, "field 'mIvReceiverReject'", ImageView.class);
    target.mTvReceiverReject = Utils.findRequiredViewAsType(source, R.id.tv_receiver_reject, "field 'mTvReceiverReject'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_receiver_accept, "field 'mLayoutReceiverAccept' and method 'onReceiverAccept'");
    target.mLayoutReceiverAccept = view;
    view7f0800ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReceiverAccept();
      }
    });
    target.mIvReceiverAccept = Utils.findRequiredViewAsType(source, R.id.iv_receiver_accept, "field 'mIvReceiverAccept'", ImageView.class);
    target.mTvReceiverAccept = Utils.findRequiredViewAsType(source, R.id.tv_receiver_accept, "field 'mTvReceiverAccept'", TextView.class);
    target.mLayoutCalling = Utils.findRequiredViewAsType(source, R.id.layout_calling_room, "field 'mLayoutCalling'", ViewGroup.class);
    target.mChatRoomView = Utils.findRequiredViewAsType(source, R.id.chat_room_view, "field 'mChatRoomView'", ChatRoomView.class);
    view = Utils.findRequiredView(source, R.id.layout_video_preview, "field 'mLayoutVideoPreview' and method 'onVideoPreview'");
    // Here the field is typed ViewGroup, so the found view goes through castView, which throws if
    // the layout declares another class. The uncast view is what receives the listener and is kept
    // for unbind.
    target.mLayoutVideoPreview = Utils.castView(view, R.id.layout_video_preview, "field 'mLayoutVideoPreview'", ViewGroup.class);
    view7f0800cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoPreview();
      }
    });
    target.mTvVideoPreview = Utils.findRequiredViewAsType(source, R.id.tv_video_preview, "field 'mTvVideoPreview'", TextView.class);
    target.mIvContactState = Utils.findRequiredViewAsType(source, R.id.iv_contact_state, "field 'mIvContactState'", ImageView.class);
    // Views bound without a listener are only assigned; unbind nulls them but has nothing to
    // detach.
    target.mImgMaskEnd = Utils.findRequiredView(source, R.id.img_mask_end, "field 'mImgMaskEnd'");
    target.mTvChatTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_time, "field 'mTvChatTime'", TextView.class);
    target.mLayoutCallingBar = Utils.findRequiredView(source, R.id.layout_calling_bar, "field 'mLayoutCallingBar'");
    target.mIvMuteOpen = Utils.findRequiredViewAsType(source, R.id.iv_mute_open, "field 'mIvMuteOpen'", ImageView.class);
    target.mTvMuteOpen = Utils.findRequiredViewAsType(source, R.id.tv_mute_open, "field 'mTvMuteOpen'", TextView.class);
    // The speaker icon and its label get separate listeners and separate activity handlers,
    // onIvSpeakerOpen and onTvSpeakerOpen; the cancel and camera pairs below follow the same
    // pattern.
    view = Utils.findRequiredView(source, R.id.iv_speaker_open, "field 'mIvSpeakerOpen' and method 'onIvSpeakerOpen'");
    target.mIvSpeakerOpen = Utils.castView(view, R.id.iv_speaker_open, "field 'mIvSpeakerOpen'", ImageView.class);
    view7f0800df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvSpeakerOpen();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speaker_open, "field 'mTvSpeakerOpen' and method 'onTvSpeakerOpen'");
    target.mTvSpeakerOpen = Utils.castView(view, R.id.tv_speaker_open, "field 'mTvSpeakerOpen'", TextView.class);
    view7f0800e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSpeakerOpen();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'onIvCancelClick'");
    target.mIvCancel = Utils.castView(view, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
    view7f0800d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onTvCancelClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    view7f0800d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera_open, "field 'mIvCameraOpen' and method 'onIvCameraOpen'");
    target.mIvCameraOpen = Utils.castView(view, R.id.iv_camera_open, "field 'mIvCameraOpen'", ImageView.class);
    view7f0800d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvCameraOpen();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camera_open, "field 'mTvCameraOpen' and method 'onTvCameraOpen'");
    target.mTvCameraOpen = Utils.castView(view, R.id.tv_camera_open, "field 'mTvCameraOpen'", TextView.class);
    view7f0800e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCameraOpen();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera_switch, "field 'mIvCameraSwitch' and method 'onCameraSwitch'");
    target.mIvCameraSwitch = Utils.castView(view, R.id.iv_camera_switch, "field 'mIvCameraSwitch'", ImageView.class);
    view7f0800e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_zoom_mode, "field 'mImgZoomMode' and method 'onZoomModeClick'");
    target.mImgZoomMode = Utils.castView(view, R.id.img_zoom_mode, "field 'mImgZoomMode'", ImageView.class);
    view7f0800d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZoomModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_invite_user, "field 'mImgInviteUser' and method 'onInviteUserClick'");
    target.mImgInviteUser = Utils.castView(view, R.id.img_invite_user, "field 'mImgInviteUser'", ImageView.class);
    view7f0800d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteUserClick();
      }
    });
    target.mLLChatRoomDot = Utils.findRequiredViewAsType(source, R.id.ll_chat_room_dot, "field 'mLLChatRoomDot'", LinearLayout.class);
    target.mIvDotOne = Utils.findRequiredViewAsType(source, R.id.iv_dot_one, "field 'mIvDotOne'", RealCircleImageView.class);
    target.mIvDotTwo = Utils.findRequiredViewAsType(source, R.id.iv_dot_two, "field 'mIvDotTwo'", RealCircleImageView.class);
    // layout_mute_open only gets a listener. The activity has no field for it, so the view is kept
    // solely in view7f08009f, for removal in unbind.
    view = Utils.findRequiredView(source, R.id.layout_mute_open, "method 'onMuteOpenClick'");
    view7f08009f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteOpenClick();
      }
    });
  }

  /**
   * Call once after construction. Afterwards the activity's view fields are null, so any later
   * code in the activity that still reads them will see null.
   */
  @Override
  public void unbind() {
    AVGroupChatActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the check above trips on any later call; the local copy is still used
    // below.
    this.target = null;

    target.mLayoutParent = null;
    target.mLayoutReceiverAnswer = null;
    target.mIvChatBg = null;
    target.mIvTargetHead = null;
    target.mTvTargetName = null;
    target.mTvChatStatus = null;
    target.mTvChatMember = null;
    target.mFlChatMember = null;
    target.mLayoutReceiverReject = null;
    target.mLayoutReceiverBar = null;
    target.mIvReceiverReject = null;
    target.mTvReceiverReject = null;
    target.mLayoutReceiverAccept = null;
    target.mIvReceiverAccept = null;
    target.mTvReceiverAccept = null;
    target.mLayoutCalling = null;
    target.mChatRoomView = null;
    target.mLayoutVideoPreview = null;
    target.mTvVideoPreview = null;
    target.mIvContactState = null;
    target.mImgMaskEnd = null;
    target.mTvChatTime = null;
    target.mLayoutCallingBar = null;
    target.mIvMuteOpen = null;
    target.mTvMuteOpen = null;
    target.mIvSpeakerOpen = null;
    target.mTvSpeakerOpen = null;
    target.mIvCancel = null;
    target.mTvCancel = null;
    target.mIvCameraOpen = null;
    target.mTvCameraOpen = null;
    target.mIvCameraSwitch = null;
    target.mImgZoomMode = null;
    target.mImgInviteUser = null;
    target.mLLChatRoomDot = null;
    target.mIvDotOne = null;
    target.mIvDotTwo = null;

    // Listeners are removed through the binding's own view references, which is why those are kept
    // apart from the activity's fields. Each reference is then nulled so the binding no longer
    // holds the views.
    view7f0800c9.setOnClickListener(null);
    view7f0800c9 = null;
    view7f0800ce.setOnClickListener(null);
    view7f0800ce = null;
    view7f0800cb.setOnClickListener(null);
    view7f0800cb = null;
    view7f0800df.setOnClickListener(null);
    view7f0800df = null;
    view7f0800e1.setOnClickListener(null);
    view7f0800e1 = null;
    view7f0800d3.setOnClickListener(null);
    view7f0800d3 = null;
    view7f0800d1.setOnClickListener(null);
    view7f0800d1 = null;
    view7f0800d7.setOnClickListener(null);
    view7f0800d7 = null;
    view7f0800e5.setOnClickListener(null);
    view7f0800e5 = null;
    view7f0800e6.setOnClickListener(null);
    view7f0800e6 = null;
    view7f0800d6.setOnClickListener(null);
    view7f0800d6 = null;
    view7f0800d0.setOnClickListener(null);
    view7f0800d0 = null;
    view7f08009f.setOnClickListener(null);
    view7f08009f = null;
  }
}
