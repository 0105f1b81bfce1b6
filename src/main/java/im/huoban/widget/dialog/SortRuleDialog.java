/*
 * Shows a bottom dialog with one string wheel of ColumnRule entries, used to pick a sort or group
 * rule for a column. setData fills the wheel and the title and stores the isSortRule flag, so it
 * has to be called after build and before the user presses complete. Each accepted scroll callback
 * records the latest item and its position. The complete button sends those values, with the flag,
 * to the listener and then closes the dialog.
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
import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.enums.FormGroupRule;
import im.huoban.hbclient.model.enums.FormSortRule;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.widget.timepacker.RecyclerWheelPickerStr;

import java.util.List;

public class SortRuleDialog implements View.OnClickListener, RecyclerWheelPickerStr.OnWheelScrollListener {
    private final RecyclerWheelPickerStr rwpSortRule;
    private final View mInflate;
    private AlertDialog mAlertDialog;
    /**
     * Position and item from the last accepted scroll callback; data stays null and position stays
     * 0 until a callback arrives.
     */
    private int position;
    private ColumnRule data;
    private OnCompleteClickListener listener;
    /**
     * Not read by the dialog itself; it is only echoed back to the listener, so the caller can
     * tell which kind of rule was picked.
     */
    private boolean isSortRule;
    private TextView tvTitle;

    public interface OnCompleteClickListener {
        void onCompleteClick(ColumnRule data, int position, boolean isSortRule);
    }

    /**
     * One wheel entry: a column number and its display text, plus an optional sort or group rule
     * and column type, which stay null until their setters are called.
     */
    public static class ColumnRule {
        private int column;
        private FormSortRule sortRule;
        private FormGroupRule groupRule;
        private String content;
        private ColumnType columnType;

        public ColumnRule(int column, String content) {
            this.column = column;
            this.content = content;
        }

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public FormSortRule getSortRule() {
            return sortRule;
        }

        public void setSortRule(FormSortRule sortRule) {
            this.sortRule = sortRule;
        }

        public FormGroupRule getGroupRule() {
            return groupRule;
        }

        public void setGroupRule(FormGroupRule groupRule) {
            this.groupRule = groupRule;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ColumnType getColumnType() {
            return columnType;
        }

        public void setColumnType(ColumnType columnType) {
            this.columnType = columnType;
        }
    }

    public static SortRuleDialog build(Context context) {
        return new SortRuleDialog(context);
    }

    /**
     * The list is handed straight to the wheel; the title text and the flag are replaced on each
     * call.
     */
    public SortRuleDialog setData(List<ColumnRule> sortRule, boolean isSortRule, String title) {
        this.isSortRule = isSortRule;
        tvTitle.setText(title);
        rwpSortRule.setData(sortRule);
        return this;
    }

    /**
     * Only the complete button gets a click listener, so onClick needs no id check.
     */
    private SortRuleDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogBottomStyle).create();
        mInflate = LayoutInflater.from(context)
                .inflate(R.layout.dialog_sort_rule, null);
        rwpSortRule = (RecyclerWheelPickerStr) mInflate.findViewById(R.id.rwp_sort_rule);
        mInflate.findViewById(R.id.tv_complete).setOnClickListener(this);
        tvTitle = (TextView) mInflate.findViewById(R.id.tv_dialog_title);

        rwpSortRule.setOnWheelScrollListener(this);
    }

    public SortRuleDialog show() {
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

    public SortRuleDialog setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        return this;
    }

    public SortRuleDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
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

    public SortRuleDialog setOnCompleteClickListener(OnCompleteClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener may receive a null data if no scroll callback has run.
        if (listener != null) {
            listener.onCompleteClick(data, position, isSortRule);
        }
        dismiss();
    }

    @Override
    public void onWheelScrollChanged(RecyclerWheelPickerStr rvp, int pos, ColumnRule data) {
        // Null items and negative positions leave the last valid choice in place.
        if (data == null || pos < 0) return;
        this.position = pos;
        this.data = data;
    }
}
