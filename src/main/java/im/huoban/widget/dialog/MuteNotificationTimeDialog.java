/*
 * Bottom sheet dialog with two wheel pickers for choosing a time of day and a Done button. Wheel
 * scrolls store the chosen hour and minute in fields. setCurrentTime seeds both the fields and the
 * wheel positions. The Done click formats the fields as a zero-padded hour:minute string for the
 * listener, then closes the dialog. The view is inflated and the wheels are filled once in the
 * constructor, while show attaches the view full width at the bottom of the screen.
 */
package im.huoban.widget.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import im.huoban.R;
import im.huoban.widget.timepacker.RecyclerWheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：免打扰设置时间
 */
public class MuteNotificationTimeDialog implements
        View.OnClickListener, RecyclerWheelPicker.OnWheelScrollListener {

    private final RecyclerWheelPicker rwpHour;
    private final RecyclerWheelPicker rwpMinute;
    private final TextView tvTime;

    private AlertDialog mAlertDialog;
    private final Display mDisplay;
    private final View mInflate;

    /**
     * The current selection. Both start at 0, so pressing Done without any scroll or
     * setCurrentTime call reports "00:00".
     */
    private int hour;
    private int minute;
    private OnCompleteClickListener listener;

    private MuteNotificationTimeDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogBottomStyle).create();
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_mute_notification_time, null);

        rwpHour = (RecyclerWheelPicker) mInflate.findViewById(R.id.rwp_hour);
        rwpHour.setShowDouble(true);
        rwpMinute = (RecyclerWheelPicker) mInflate.findViewById(R.id.rwp_minute);
        rwpMinute.setShowDouble(true);
        tvTime = (TextView) mInflate.findViewById(R.id.tv_time);
        mInflate.findViewById(R.id.tv_complete).setOnClickListener(this);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();

        List<Integer> hours = new ArrayList<>(24);
        // Each list holds values equal to their index (hour 0 at position 0, up to 23), which lets
        // setCurrentTime pass the value straight in as the wheel position.
        for (int i = 0; i <= 23; i++) {
            hours.add(i);
        }
        rwpHour.setData(hours);
        rwpHour.setOnWheelScrollListener(this);

        List<Integer> minutes = new ArrayList<>(60);
        for (int i = 0; i <= 59; i++) {
            minutes.add(i);
        }
        rwpMinute.setData(minutes);
        rwpMinute.setOnWheelScrollListener(this);
    }

    public static MuteNotificationTimeDialog build(Context context) {
        return new MuteNotificationTimeDialog(context);
    }

    public MuteNotificationTimeDialog show() {
        mAlertDialog.show();
        // The width is the default display's pixel width, so the sheet spans the screen. The
        // content is set after show so that it replaces the AlertDialog's own layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mDisplay.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        mAlertDialog.setContentView(mInflate, layoutParams);

        Window dialogWindow = mAlertDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Reuses the dialog theme resource as the window's enter and exit animation style.
            dialogWindow.setWindowAnimations(R.style.DialogBottomStyle);
        }
        return this;
    }

    public MuteNotificationTimeDialog setCancelable(boolean flag) {
        mAlertDialog.setCancelable(flag);
        return this;
    }

    public MuteNotificationTimeDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }

    public boolean isShow() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    public MuteNotificationTimeDialog setOnCompleteClickListener(OnCompleteClickListener listener) {
        this.listener = listener;
        return this;
    }

    public MuteNotificationTimeDialog setTitle(String title) {
        this.tvTime.setText(title);
        return this;
    }

    public MuteNotificationTimeDialog setCurrentTime(int hour, int minute) {
        // Each part is checked on its own. For example, setCurrentTime(25, 30) ignores the hour,
        // keeps the previous hour field, and only moves the minute wheel to 30.
        if (hour >= 0 && hour < 24) {
            this.hour = hour;
            rwpHour.scrollTargetPositionToCenter(hour);
        }
        if (minute >= 0 && minute < 60) {
            this.minute = minute;
            rwpMinute.scrollTargetPositionToCenter(minute);
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_complete:
                if (listener != null) {
                    // Single digits are padded by hand: hour 7 and minute 5 give "07:05", and hour
                    // 12 with minute 30 gives "12:30". The listener runs before dismiss, while the
                    // dialog is still showing.
                    listener.onCompleteClick(String.format("%s:%s",
                            hour < 10 ? "0" + hour : hour, minute < 10 ? ("0" + minute) : minute));
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWheelScrollChanged(RecyclerWheelPicker view, int position, @Nullable Integer data) {
        // Scroll events with no value or a negative one are ignored, keeping the last valid
        // selection. The wheel's view id decides which field receives the value.
        if (data == null || data < 0) {
            return;
        }
        switch (view.getId()) {
            case R.id.rwp_hour:
                this.hour = data;
                break;
            case R.id.rwp_minute:
                this.minute = data;
                break;
            default:
                break;
        }
    }

    public interface OnCompleteClickListener {
        void onCompleteClick(String selectTime);
    }
}
