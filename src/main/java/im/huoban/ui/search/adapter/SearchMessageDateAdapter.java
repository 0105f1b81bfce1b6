/*
 * Feeds a RecyclerView with a month-by-month calendar for picking a message search date. The
 * caller supplies a mixed list in which String entries become month header rows and
 * SearchMessageDateList entries become week rows of seven day cells, plus the day start times that
 * have messages. Tapping an enabled day cell reports its SearchMessageDate to the listener,
 * records its start time as the selection and rebinds every row so the highlight moves to that
 * day. setDate clears each cell before filling it, because row holders are recycled between
 * positions.
 */
package im.huoban.ui.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchMessageDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Horizontal padding in pixels applied to week rows; month rows use 16dp minus this value
     * instead.
     */
    private int paddingLeftAndRight;
    /**
     * Replaced by the caller's list in the constructor and kept by reference; entries other than
     * String or SearchMessageDateList render as empty month rows.
     */
    private List<Object> dates = new ArrayList<>();
    /**
     * Start times of days that have messages; a day cell is enabled only if its exact start time
     * is in this list, so the values must equal getStartTime() exactly.
     */
    private List<Long> hasMessageDays;
    private OnItemClickListener listener;
    /**
     * Start time of the selected day; 0 until a day is tapped, so no day whose range lies wholly
     * after time 0 is highlighted.
     */
    private long selectTimestamp;

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int DATE_MONTH = 2;
    public static final int DATE_DAY = 1;

    public SearchMessageDateAdapter(int paddingLeftAndRight,List<Long> hasMessageDays,List<Object> dates) {
        this.hasMessageDays = hasMessageDays;
        this.dates = dates;
        this.paddingLeftAndRight = paddingLeftAndRight;
        selectTimestamp = 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a week list, including a String header, is treated as a month row.
        return dates.get(position) instanceof DateUtils.SearchMessageDateList ? DATE_DAY : DATE_MONTH;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == DATE_DAY) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_date_day, parent, false);
            viewHolder = new SearchMessageDateDayViewHolder(contentView);
        } else {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_date_month, parent, false);
            // The static month holder gets the padding passed in; the day holder reads it from the
            // adapter directly.
            viewHolder = new SearchMessageDateMonthViewHolder(contentView, paddingLeftAndRight);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object obj = dates.get(position);
        // Both the holder type and the entry type are checked, so a mismatch binds nothing instead
        // of throwing ClassCastException; an unexpected entry type leaves a month row with its
        // previous text.
        if (holder instanceof SearchMessageDateDayViewHolder && obj instanceof DateUtils.SearchMessageDateList) {
            ((SearchMessageDateDayViewHolder) holder).setDate((DateUtils.SearchMessageDateList) dates.get(position));
        } else if (holder instanceof SearchMessageDateMonthViewHolder  && obj instanceof String){
            ((SearchMessageDateMonthViewHolder) holder).tvMonth.setText(String.valueOf(obj));
        }
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /**
     * Inner (non-static) class so its click and bind code can read and change the adapter's
     * listener, selection, padding and message-day list.
     */
    public class SearchMessageDateDayViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_today_one)
        TextView tvTodayOne;
        @BindView(R.id.tv_today_two)
        TextView tvTodayTwo;
        @BindView(R.id.tv_today_three)
        TextView tvTodayThree;
        @BindView(R.id.tv_today_four)
        TextView tvTodayFour;
        @BindView(R.id.tv_today_five)
        TextView tvTodayFive;
        @BindView(R.id.tv_today_six)
        TextView tvTodaySix;
        @BindView(R.id.tv_today_seven)
        TextView tvTodaySeven;

        @BindView(R.id.tv_day_one)
        TextView tvDayOne;
        @BindView(R.id.tv_day_two)
        TextView tvDayTwo;
        @BindView(R.id.tv_day_three)
        TextView tvDayThree;
        @BindView(R.id.tv_day_four)
        TextView tvDayFour;
        @BindView(R.id.tv_day_five)
        TextView tvDayFive;
        @BindView(R.id.tv_day_six)
        TextView tvDaySix;
        @BindView(R.id.tv_day_seven)
        TextView tvDaySeven;
        @BindView(R.id.ll_base_root)
        LinearLayout llBaseRoot;

        public SearchMessageDateDayViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only the horizontal padding is replaced; top and bottom keep the layout's values.
            llBaseRoot.setPadding(paddingLeftAndRight,llBaseRoot.getPaddingTop(),paddingLeftAndRight,llBaseRoot.getPaddingBottom());
        }

        /**
         * All seven column handlers share one path, because the cell itself carries its day in its
         * tag.
         */
        @OnClick(R.id.tv_day_one)
        public void onOneDayClick(View view) {
            click(view);
        }

        @OnClick(R.id.tv_day_two)
        public void onTwoDayClick(View view) {
            click(view);
        }

        @OnClick(R.id.tv_day_three)
        public void onThreeDayClick(View view) {
            click(view);
        }

        @OnClick(R.id.tv_day_four)
        public void onFourDayClick(View view) {
            click(view);
        }

        @OnClick(R.id.tv_day_five)
        public void onFiveDayClick(View view) {
            click(view);
        }

        @OnClick(R.id.tv_day_six)
        public void onSixDayClick(View view) {
            click(view);
        }

        @OnClick(R.id.tv_day_seven)
        public void onSevenDayClick(View view) {
            click(view);
        }

        public void click(View view){
            // setItemData stores the day as the cell's tag; a tap on a cell without a
            // SearchMessageDate tag is ignored.
            Object tag = view.getTag();
            if (!(tag instanceof DateUtils.SearchMessageDate)){
                return;
            }

            // The listener is called before the selection changes, so it runs while the old
            // highlight is still shown.
            if (listener != null){
                listener.onItemClick(view,tag);
            }

            DateUtils.SearchMessageDate day = (DateUtils.SearchMessageDate) tag;
            // Any timestamp inside a day's range selects it in setItemData; storing the start time
            // selects exactly that day.
            selectTimestamp = day.getStartTime();
            // Every row is rebound because the previous selection may sit in a different week row.
            notifyDataSetChanged();
        }

        public void setDate(DateUtils.SearchMessageDateList list) {
            // Resets every cell to blank, disabled, dark text and no background; otherwise a
            // recycled row would keep the numbers, selection or enabled state of another week.
            // Columns with no day in the list stay blank.
            tvDayOne.setEnabled(false);tvDayOne.setText("");tvDayOne.setTextColor(tvDayOne.getResources().getColor(R.color.gray_111111));tvDayOne.setBackground(null);
            tvDayTwo.setEnabled(false);tvDayTwo.setText("");tvDayTwo.setTextColor(tvDayTwo.getResources().getColor(R.color.gray_111111));tvDayTwo.setBackground(null);
            tvDayThree.setEnabled(false);tvDayThree.setText("");tvDayThree.setTextColor(tvDayThree.getResources().getColor(R.color.gray_111111));tvDayThree.setBackground(null);
            tvDayFour.setEnabled(false);tvDayFour.setText("");tvDayFour.setTextColor(tvDayFour.getResources().getColor(R.color.gray_111111));tvDayFour.setBackground(null);
            tvDayFive.setEnabled(false);tvDayFive.setText("");tvDayFive.setTextColor(tvDayFive.getResources().getColor(R.color.gray_111111));tvDayFive.setBackground(null);
            tvDaySix.setEnabled(false);tvDaySix.setText("");tvDaySix.setTextColor(tvDaySix.getResources().getColor(R.color.gray_111111));tvDaySix.setBackground(null);
            tvDaySeven.setEnabled(false);tvDaySeven.setText("");tvDaySeven.setTextColor(tvDaySeven.getResources().getColor(R.color.gray_111111));tvDaySeven.setBackground(null);

            // The marker views under each cell start hidden and dark; setItemData reveals only the
            // one whose day contains the current time.
            tvTodayOne.setVisibility(View.GONE);tvTodayOne.setTextColor(tvDaySeven.getResources().getColor(R.color.gray_111111));
            tvTodayTwo.setVisibility(View.GONE);tvTodayTwo.setTextColor(tvDaySeven.getResources().getColor(R.color.gray_111111));
            tvTodayThree.setVisibility(View.GONE);tvTodayThree.setTextColor(tvDaySeven.getResources().getColor(R.color.gray_111111));
            tvTodayFour.setVisibility(View.GONE);tvTodayFour.setTextColor(tvDaySeven.getResources().getColor(R.color.gray_111111));
            tvTodayFive.setVisibility(View.GONE);tvTodayFive.setTextColor(tvDaySeven.getResources().getColor(R.color.gray_111111));
            tvTodaySix.setVisibility(View.GONE);tvTodaySix.setTextColor(tvDaySeven.getResources().getColor(R.color.gray_111111));
            tvTodaySeven.setVisibility(View.GONE);tvTodaySeven.setTextColor(tvDaySeven.getResources().getColor(R.color.gray_111111));


            // Columns run Monday (one) to Sunday (seven)
            for (DateUtils.SearchMessageDate day : list) {
                // getWeekDay must return Calendar day-of-week constants; any other value matches
                // no case and the day is dropped. If two days share a weekday, the later one in
                // the list overwrites the cell.
                switch (day.getWeekDay()) {
                    case Calendar.SUNDAY:
                        setItemData(day, tvDaySeven, tvTodaySeven);
                        break;
                    case Calendar.MONDAY:
                        setItemData(day, tvDayOne, tvTodayOne);
                        break;
                    case Calendar.TUESDAY:
                        setItemData(day, tvDayTwo, tvTodayTwo);
                        break;
                    case Calendar.WEDNESDAY:
                        setItemData(day, tvDayThree, tvTodayThree);
                        break;
                    case Calendar.THURSDAY:
                        setItemData(day, tvDayFour, tvTodayFour);
                        break;
                    case Calendar.FRIDAY:
                        setItemData(day, tvDayFive, tvTodayFive);
                        break;
                    case Calendar.SATURDAY:
                        setItemData(day, tvDaySix, tvTodaySix);
                        break;
                }
            }
        }

        /**
         * The two views are the number cell and the marker of whichever column the caller picked.
         */
        private void setItemData(DateUtils.SearchMessageDate day, TextView tvDaySeven, TextView tvTodaySeven) {
            tvDaySeven.setTag(day);
            // Read once per cell, so the current-day check uses the clock as of each call.
            long currentTime = TimeManager.getInstance().getCurrentTimestamp();
            tvDaySeven.setText(String.valueOf(day.getMonthDay()));
            // The marker shows only when now lies strictly inside the day: for start 1000 and end
            // 2000, now=1000 does not count, whereas the selection test below uses <= and would
            // count 1000.
            if (day.getStartTime() < currentTime && day.getEndTime() > currentTime){
                tvTodaySeven.setVisibility(View.VISIBLE);
            }
            // Selected day: blue marker text and a white number on the selection background.
            if (day.getStartTime() <= selectTimestamp && day.getEndTime() > selectTimestamp){
                tvTodaySeven.setTextColor(tvTodaySeven.getResources().getColor(R.color.blue));
                tvDaySeven.setTextColor(tvDaySeven.getResources().getColor(R.color.white));
                tvDaySeven.setBackgroundResource(R.drawable.shape_message_search_date_select);
            }
            // Boxes the start time to Long for the list lookup. This check runs after the
            // selection styling, so a selected day with no messages ends up grey and disabled but
            // keeps the selection background.
            if (hasMessageDays.contains(day.getStartTime())){
                tvDaySeven.setEnabled(true);
            } else {
                tvDaySeven.setTextColor(tvDaySeven.getResources().getColor(R.color.gray_cccccc));
                tvDaySeven.setEnabled(false);
            }
        }
    }

    /**
     * Static because it needs no adapter state; the padding comes through the constructor.
     */
    public static class SearchMessageDateMonthViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_month)
        TextView tvMonth;
        @BindView(R.id.ll_base_root)
        LinearLayout llBaseRoot;

        public SearchMessageDateMonthViewHolder(View itemView,int paddingLeftAndRight) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Example: at 16dp = 48px with an adapter padding of 20px, both sides get 28px.
            int leftPadding = ConvertUtils.dp2px(16) - paddingLeftAndRight;
            llBaseRoot.setPadding(leftPadding,llBaseRoot.getPaddingTop(),leftPadding,llBaseRoot.getPaddingBottom());
        }
    }

    /**
     * May be null; a tap then only updates the selection.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
