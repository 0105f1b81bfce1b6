/*
 * Shows a bottom-anchored dialog with five wheels for year, month, day, hour and minute, seeded
 * from TimeManager's current timestamp in DateUtils.TIME_ZONE. Wheel scroll callbacks copy each
 * picked value into the int fields, resize the day wheel when year or month changes, and redraw
 * the title text. Complete joins the fields into a string, parses it in the same zone and hands
 * the millis to the listener, while cancel calls onClearClick. The visibility of tvHour is the
 * only flag that decides whether hour and minute count. Setters return this so calls can be
 * chained before or after show().
 */
package im.huoban.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import im.huoban.R;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.widget.timepacker.RecyclerWheelPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectTimeDialog implements View.OnClickListener, RecyclerWheelPicker.OnWheelScrollListener {
    private final TextView tvHour, tvMonth;
    private final View mInflate;
    private final RecyclerWheelPicker rwpYear, rwpMonth, rwpDay, rwpHour, rwpMinute;
    /**
     * The picked values, and the source of the result rather than wheel positions: month is
     * 1-based (1..12), day is 1..31, hour is 0..23 and minute is 0..59.
     */
    private int year, month, day, hour, minute;
    /**
     * The same list object backs rwpDay; refreshMonth grows or shrinks it in place and passes it
     * to setData again.
     */
    private final List<Integer> days;
    private final TextView tvTime, tvEndTime;
    private AlertDialog mAlertDialog;
    private OnCompleteClickListener listener;

    public interface OnCompleteClickListener {
        void onCompleteClick(long time);
        void onClearClick();
    }

    public static SelectTimeDialog build(Context context, boolean isDiffYear) {
        return new SelectTimeDialog(context, isDiffYear);
    }

    private SelectTimeDialog(Context context, boolean isDiffYear) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogBottomStyle).create();
        mInflate = LayoutInflater.from(context)
                .inflate(R.layout.dialog_select_time, null);
        tvHour = (TextView) mInflate.findViewById(R.id.tv_hour);
        tvMonth = (TextView) mInflate.findViewById(R.id.tv_month);
        rwpYear = (RecyclerWheelPicker) mInflate.findViewById(R.id.rwp_year);
        rwpMonth = (RecyclerWheelPicker) mInflate.findViewById(R.id.rwp_month);
        rwpDay = (RecyclerWheelPicker) mInflate.findViewById(R.id.rwp_day);
        rwpHour = (RecyclerWheelPicker) mInflate.findViewById(R.id.rwp_hour);
        rwpMinute = (RecyclerWheelPicker) mInflate.findViewById(R.id.rwp_minute);
        tvTime = (TextView) mInflate.findViewById(R.id.tv_time);
        tvEndTime = (TextView) mInflate.findViewById(R.id.tv_end_time);
        mInflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mInflate.findViewById(R.id.tv_complete).setOnClickListener(this);

        Calendar calendar = Calendar.getInstance(DateUtils.TIME_ZONE);
        // Seeded from TimeManager's timestamp rather than the device clock, in the same zone that
        // is later used for parsing.
        calendar.setTimeInMillis(TimeManager.getInstance().getCurrentTimestamp());
        year = calendar.get(calendar.YEAR);
        // Calendar.MONTH is 0-based, so it is shifted to 1..12: a raw value of 2 becomes month 3.
        month = calendar.get(calendar.MONTH) + 1;
        day = calendar.get(calendar.DAY_OF_MONTH);
        hour = calendar.get(calendar.HOUR_OF_DAY);
        minute = calendar.get(calendar.MINUTE);
        // Despite its name, this holds the number of days in the current month (28 to 31), which
        // sizes the first day list.
        int numYear = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> ymList;

        // either a wide fixed range of years, or the next ten years starting with the current one
        ymList = new ArrayList<>();
        // True gives 200 entries, 1900 to 2099; false gives ten entries, from the current year to
        // the current year plus nine.
        if (isDiffYear) {
            for (int i = 1900; i < 2100; i++) {
                ymList.add(i);
            }
        } else {
            for (int i = 0; i < 10; i++) {
                ymList.add(year + i);
            }
        }
        rwpYear.setData(ymList);
        rwpYear.setOnWheelScrollListener(this);
        // In the ten-year list the current year is already at index 0, so only the wide list is
        // scrolled to it.
        if (isDiffYear) {
            // The index is the offset from 1900; for example, year 1950 sits at position 50.
            rwpYear.scrollTargetPositionToCenter(year - 1900);
        }

        ymList = new ArrayList<>(12);
        for (int i = 1; i <= 12; i++) {
            ymList.add(i);
        }
        rwpMonth.setData(ymList);
        rwpMonth.setOnWheelScrollListener(this);
        // Positions are zero-based, so 1-based month and day are shifted down by one, while hour
        // and minute start at 0 and use their value as the index.
        rwpMonth.scrollTargetPositionToCenter(month - 1);

        days = new ArrayList<>(31);
        // The day wheel starts with only the days of the current month.
        for (int i = 1; i <= numYear; i++) {
            days.add(i);
        }
        rwpDay.setData(days);
        rwpDay.setOnWheelScrollListener(this);
        rwpDay.scrollTargetPositionToCenter(day - 1);

        ymList = new ArrayList<>(24);
        for (int i = 0; i <= 23; i++) {
            ymList.add(i);
        }
        rwpHour.setData(ymList);
        rwpHour.setOnWheelScrollListener(this);
        rwpHour.scrollTargetPositionToCenter(hour);

        ymList = new ArrayList<>(60);
        for (int i = 0; i <= 59; i++) {
            ymList.add(i);
        }
        rwpMinute.setData(ymList);
        rwpMinute.setOnWheelScrollListener(this);
        rwpMinute.scrollTargetPositionToCenter(minute);

        // Fills the title with the starting values before any scroll has happened.
        refreshTitleTime();
    }

    /**
     * The dialog is shown before setContentView is called; the content then takes the full screen
     * width, and the window is pinned to the bottom.
     */
    public SelectTimeDialog show() {
        mAlertDialog.show();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        mAlertDialog.setContentView(mInflate, layoutParams);
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogBottomStyle);
        }
        return this;
    }

    public SelectTimeDialog setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        return this;
    }

    public SelectTimeDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * cancel() both dismisses and fires any cancel listener; the isShowing check makes repeated
     * calls harmless.
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }

    public boolean isShow() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    public SelectTimeDialog setOnCompleteClickListener(OnCompleteClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Writes into tvEndTime, not tvTime, and makes it visible.
     */
    public SelectTimeDialog setTitle(String endTitle) {
        tvEndTime.setText(endTitle);
        tvEndTime.setVisibility(View.VISIBLE);
        return this;
    }

    public SelectTimeDialog hideTitleTime() {
        tvTime.setVisibility(View.GONE);
        return this;
    }

    /**
     * Hiding tvHour switches both refreshTitleTime and onClick to date-only mode; the title is
     * then redrawn without the time part.
     */
    public SelectTimeDialog hideHourAndMinute() {
        rwpHour.setVisibility(View.GONE);
        rwpMinute.setVisibility(View.GONE);
        tvHour.setVisibility(View.GONE);
        tvMonth.setVisibility(View.GONE);
        refreshTitleTime();
        return this;
    }

    public SelectTimeDialog hideTitle() {
        tvTime.setVisibility(View.GONE);
        tvEndTime.setVisibility(View.GONE);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance(DateUtils.TIME_ZONE);
                    try {
                        // If parsing throws, the calendar keeps the moment at which it was created
                        // here, and that value is what the listener receives.
                        if (tvHour.getVisibility() == View.VISIBLE)
                            calendar.setTime(zonedFormat("yyyy-MM-dd-HH-mm").parse(year + "-" + month + "-" + day + "-" + hour + "-" + minute));
                        else
                            calendar.setTime(zonedFormat("yyyy-MM-dd").parse(year + "-" + month + "-" + day));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    listener.onCompleteClick(calendar.getTimeInMillis());

                }
                // The dialog closes even when no listener is set.
                dismiss();
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onClearClick();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onWheelScrollChanged(RecyclerWheelPicker rvp, int pos, Integer data) {
        // Null or negative values from the wheel are ignored.
        if (data == null || data < 0) {
            return;
        }
        switch (rvp.getId()) {
            case R.id.rwp_year:
                // An unchanged value returns early, which skips both the day-list resize and the
                // title redraw.
                if (year == data) {
                    return;
                }
                year = data;
                // A change of year matters for February, whose length depends on leap years.
                refreshMonth();
                break;
            case R.id.rwp_month:
                if (month == data) {
                    return;
                }
                month = data;
                refreshMonth();
                break;
            case R.id.rwp_day:
                if (day == data) {
                    return;
                }
                day = data;
                // Day, hour and minute changes only need the title redraw at the end.
                break;
            case R.id.rwp_hour:
                if (hour == data) {
                    return;
                }
                hour = data;
                break;
            case R.id.rwp_minute:
                if (minute == data) {
                    return;
                }
                minute = data;
                break;
        }
        refreshTitleTime();
    }

    /**
     * A new formatter is built on each call, using the default locale, with its zone set to match
     * the Calendar instances that receive the parsed dates.
     */
    private SimpleDateFormat zonedFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(DateUtils.TIME_ZONE);
        return format;
    }

    private void refreshTitleTime() {
        if (tvHour.getVisibility() == View.VISIBLE) {
            // Only the minute is padded to two digits, so 9 hours and 5 minutes shows as 9:05.
            tvTime.setText(String.format("%s年%s月%s日 %s:%s", year, month, day, hour, minute < 10 ? "0" + minute : minute));
        } else
            tvTime.setText(String.format("%s年%s月%s日", year, month, day));
    }

    // resizes the day list to the number of days in the selected month
    private void refreshMonth() {
        // Parsing "year-month" gives the first day of that month, so getActualMaximum returns that
        // month's length.
        Calendar calendar = Calendar.getInstance(DateUtils.TIME_ZONE);
        try {
            calendar.setTime(zonedFormat("yyyy-MM").parse(year + "-" + month));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int numMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day list always holds 1..n in order, so growing appends size+1 up to the new length;
        // for example, moving from February (28) to March appends 29, 30 and 31.
        if (numMonth > days.size()) {
            for (int i = days.size() + 1; i <= numMonth; i++) {
                days.add(i);
            }
            rwpDay.setData(days);
        } else if (numMonth < days.size()) {
            // Shrinking removes from the tail; for example, going from 31 to 28 days drops 31, 30
            // and 29.
            while (days.size() > numMonth) {
                days.remove(days.size() - 1);
            }
            rwpDay.setData(days);
        }
    }
}
