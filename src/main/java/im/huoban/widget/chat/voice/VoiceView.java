/*
 * Drives a voice-recording bar through three display states that the caller picks: idle with a
 * start button, recording with a stop icon, running time and a dimming popup, and review with
 * cancel and confirm buttons plus the final duration. The constructor inflates the layout, binds
 * the views and enters the idle state. ButterKnife routes taps on all three buttons to one
 * handler, which forwards them to the registered VoiceClickListener. The middle button means start
 * or stop depending on the isRecording flag that each show method sets.
 */
package im.huoban.widget.chat.voice;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hblibrary.api.qrcode.DisplayUtils;
import im.huoban.hblibrary.utils.DateUtils;

public class VoiceView extends LinearLayout {
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.iv_btn)
    ImageView ivBtn;
    @BindView(R.id.iv_sure)
    ImageView ivSure;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.ll_center)
    LinearLayout llCenter;
    /**
     * True only after showTime and until the next showNormal or showSend; it decides whether a tap
     * on the middle button reports stop or start.
     */
    private boolean isRecording;

    private PopupWindow popupWindow;
    private VoiceClickListener listener;
    private Message message;

    public VoiceView(Context context) {
        super(context);
        inflate(context, R.layout.view_voice, this);
        ButterKnife.bind(this);
        showNormal();
    }

    public void setVoiceClickListener(VoiceClickListener listener) {
        this.listener = listener;
    }

    public void showNormal() {
        ivBtn.setImageResource(R.drawable.live_button_voice_begin_normal);
        ivBtn.setVisibility(View.VISIBLE);
        ivCancel.setVisibility(View.GONE);
        ivSure.setVisibility(View.GONE);
        tvTime.setText("");
        isRecording = false;
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * Called with each new elapsed time while recording; it hides the review buttons and keeps a
     * full-screen translucent popup shown above this bar.
     */
    public void showTime(long time) {
        tvTime.setText(DateUtils.getVideoTimeLength(time));
        ivBtn.setImageResource(R.drawable.live_button_voice_pause_normal);
        ivCancel.setVisibility(View.GONE);
        ivSure.setVisibility(View.GONE);
        isRecording = true;
        if (popupWindow == null)
            initPopup();
        float y = getResources().getDimension(R.dimen.normal_50);
        int h = getHeight();
        Point point = DisplayUtils.getScreenResolution(getContext());
        int[] location = new int[2];
        getLocationOnScreen(location);
        // diff is the gap between the bar's bottom edge and the screen bottom, clamped at zero, so
        // the Gravity.BOTTOM offset h + y + diff puts the popup's bottom edge one normal_50 height
        // above the bar's top; example: screen height 1920, bar top at 1600 and height 200 give
        // diff 120 and an offset of 320 + y.
        int diff = point.y - location[1] - h;
        diff = Math.max(0, diff);
        popupWindow.showAtLocation(this, Gravity.BOTTOM, 0, (int) (h + y + diff));
    }

    /**
     * Created lazily on the first showTime call and reused afterwards; it is touchable but not
     * focusable, and its semi-transparent black background is what dims the screen.
     */
    private void initPopup() {
        LinearLayout contentView = new LinearLayout(getContext());
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setSplitTouchEnabled(true);
        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_alpha_66)));
    }

    /**
     * Keeps the message for later retrieval through getMessage and swaps the middle button for the
     * cancel and confirm buttons next to the final duration.
     */
    public void showSend(long time, Message message) {
        this.message = message;
        ivBtn.setVisibility(View.GONE);
        ivCancel.setVisibility(View.VISIBLE);
        ivSure.setVisibility(View.VISIBLE);
        tvTime.setText(DateUtils.getVideoTimeLength(time));
        isRecording = false;
    }

    public Message getMessage() {
        return message;
    }

    @OnClick({R.id.iv_btn, R.id.iv_cancel, R.id.iv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn:
                if (listener != null)
                    if (isRecording)
                        listener.onVoiceStopClick();
                    else listener.onVoiceStartClick();
                break;
            case R.id.iv_cancel:
                if (listener != null)
                    listener.onVoiceCancelClick();
                break;
            case R.id.iv_sure:
                if (listener != null)
                    listener.onVoiceSureClick();
                break;
        }
    }

    public interface VoiceClickListener {
        void onVoiceStartClick();

        void onVoiceStopClick();

        void onVoiceCancelClick();

        void onVoiceSureClick();
    }
}
