package im.huoban.widget.timepacker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import im.huoban.widget.dialog.SortRuleDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Vertical wheel picker over numbers (years, months, hours...). The wheel itself is a
 * RecyclerWheelPickerStr filling this view: each number is one of its rows, so scrolling, snapping
 * and the drum drawing are the same. The number under the centre line is reported to the
 * OnWheelScrollListener.
 */
public class RecyclerWheelPicker extends FrameLayout {
	private final RecyclerWheelPickerStr mWheel;
	private final List<SortRuleDialog.ColumnRule> mRows = new ArrayList<>();
	private List<Integer> mData;
	private boolean isShowDouble;
	private OnWheelScrollListener mListener;

	public RecyclerWheelPicker(Context context) {
		this(context, null);
	}

	public RecyclerWheelPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerWheelPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The wheel reads the text and unit attributes from the same set. What belongs to this
		// view (id, padding, background, visibility) is taken back off it, so it applies once.
		mWheel = new RecyclerWheelPickerStr(context, attrs, defStyle);
		mWheel.setId(View.NO_ID);
		mWheel.setPadding(0, 0, 0, 0);
		mWheel.setBackground(null);
		mWheel.setVisibility(View.VISIBLE);
		addView(mWheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mWheel.setOnWheelScrollListener((view, position, rule) -> {
			if (mListener != null) {
				// A position past the end of the data reports null, as the wheel does.
				boolean hasValue = rule != null && mData != null && position < mData.size();
				mListener.onWheelScrollChanged(this, position, hasValue ? mData.get(position) : null);
			}
		});
	}

	public void setOnWheelScrollListener(OnWheelScrollListener listener) {
		mListener = listener;
	}

	public void scrollTargetPositionToCenter(int targetPosition) {
		mWheel.scrollTargetPositionToCenter(targetPosition);
	}

	/**
	 * true shows every number with at least two digits, e.g. 5 as 05 (hours, minutes).
	 */
	public void setShowDouble(boolean showDouble) {
		if (isShowDouble != showDouble) {
			isShowDouble = showDouble;
			for (int i = 0; i < mRows.size() && i < mData.size(); i++) {
				mRows.get(i).setContent(format(mData.get(i)));
			}
			if (mWheel.getAdapter() != null) {
				mWheel.getAdapter().notifyDataSetChanged();
			}
		}
	}

	public List<Integer> getData() {
		return mData;
	}

	public void setData(List<Integer> data) {
		mData = data;
		mRows.clear();
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				mRows.add(new SortRuleDialog.ColumnRule(i, format(data.get(i))));
			}
		}
		mWheel.setData(mRows);
	}

	private String format(Integer value) {
		return isShowDouble ? String.format(Locale.US, "%02d", value) : String.valueOf(value);
	}

	public interface OnWheelScrollListener {
		void onWheelScrollChanged(RecyclerWheelPicker view, int position, Integer value);
	}
}
