/*
 * Shows a vertical wheel picker of ColumnRule items on top of RecyclerView. It installs its own
 * adapter, layout manager and LinearSnapHelper so that items settle at the center, and it ignores
 * adapters or layout managers set from outside. Callers pass items through setData, and every
 * scroll callback looks up the item at the center position and reports it to the listener.
 * drawChild fades, shrinks and tilts each child by its distance from the vertical center, reusing
 * one Camera and Matrix, while onDraw paints an optional unit label at the right edge. The text
 * color and size setters only take effect at the next setData, which is where they reach the
 * adapter.
 */
package im.huoban.widget.timepacker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.widget.dialog.SortRuleDialog;

import java.util.List;

public class RecyclerWheelPickerStr extends RecyclerView {
	private TextPaint mUnitTextPaint;
	private String mUnitText = "";
	private int mUnitColor;
	private float mUnitSize;

	private int mTextColor;
	private float mTextSize;
	private WheelPickerLayoutManager mLayoutManager;
	private WheelAdapter mAdapter;

	private OnWheelScrollListener mListener;

	/**
	 * Reads the four RecyclerWheelPicker attributes by index: text color (defaults to a gray color
	 * resource), text size (defaults to 17 times scaledDensity, so 17sp in pixels), then unit
	 * color and unit size, which default to the text color and size.
	 */
	public RecyclerWheelPickerStr(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().scaledDensity;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerWheelPicker);

		mTextColor = a.getColor(0, getResources().getColor(R.color.gray_333333));
		mTextSize = a.getDimension(1, 17.0F * density);

		mUnitColor = a.getColor(2, mTextColor);
		mUnitSize = a.getDimension(3, mTextSize);

		a.recycle();

		init(context);
	}

	public RecyclerWheelPickerStr(Context context) {
		this(context,  null);
	}

	public RecyclerWheelPickerStr(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setHasFixedSize(true);

		mUnitTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		mAdapter = new WheelAdapter(context);
		// Calls super directly because this class's own setAdapter override discards its argument.
		super.setAdapter(mAdapter);

		mLayoutManager = new WheelPickerLayoutManager(this);
		super.setLayoutManager(mLayoutManager);

		// The snap helper lets a fling or drag come to rest with one item aligned at the center.
		LinearSnapHelper snapHelper = new LinearSnapHelper();
		snapHelper.attachToRecyclerView(this);

		// Created once here and reused by every drawChild call instead of being allocated per
		// frame.
		mCamera = new Camera();
		mMatrix = new Matrix();
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// Runs on every state change and every scroll step, so the listener can hear about the
		// same position many times in a row.
		int index = mLayoutManager.findCenterItemPosition();
		if (index != RecyclerView.NO_POSITION) {
			dispatchOnScrollEvent(index, mAdapter.getData(index));
		}
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		int index = mLayoutManager.findCenterItemPosition();
		if (index != RecyclerView.NO_POSITION) {
			dispatchOnScrollEvent(index, mAdapter.getData(index));
		}
	}

	private void dispatchOnScrollEvent(int position, SortRuleDialog.ColumnRule rule) {
		if (mListener != null) {
			mListener.onWheelScrollChanged(this, position, rule);
		}
	}

	public void scrollTargetPositionToCenter(int targetPosition) {
		mLayoutManager.scrollTargetPositionToCenter(targetPosition, mAdapter.getItemHeight());
	}

	@Override
	public void smoothScrollToPosition(int position) {
		// With no items there is nothing to scroll to, so the request is dropped.
		if (mAdapter.getItemCount() == 0) {
			return;
		}
		super.smoothScrollToPosition(position);
	}

	/**
	 * Empty on purpose: the picker's internal layout manager cannot be replaced.
	 */
	@Override @Deprecated
	public void setLayoutManager(LayoutManager layout) {}

	@Override @Deprecated
	public void setAdapter(Adapter adapter) {}

	public void setOnWheelScrollListener(OnWheelScrollListener listener) {
		mListener = listener;
	}


	/**
	 * Null is accepted (equals returns false), and drawUnitText then draws no label.
	 */
	public void setUnit(String unit) {
		if (mUnitText.equals(unit)) {
			return;
		}
		mUnitText = unit;
		invalidate();
	}

	public void setTextColor(int color) {
		this.mTextColor =color;
	}

	public void setUnitColor(int color) {
		this.mUnitColor = color;
	}

	public void setTextSize(float size) {
		this.mTextSize = size;
	}

	public void setUnitSize(float size) {
		this.mUnitSize = size;
	}

	/**
	 * The adapter is set again after its data changes, then the layout manager's offset is checked
	 * against the new content.
	 */
	public void setData(List<SortRuleDialog.ColumnRule> data) {
		mAdapter.setData(data, mTextColor, mTextSize);
		super.setAdapter(mAdapter);
		// With no items no scroll happens, so one onScrolled pass is run by hand to repeat the
		// center-item check.
		if (data == null || data.size() == 0) {
			onScrolled(0, 0);
		}
		mLayoutManager.checkVerticalOffsetBound();
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		drawUnitText(c);
	}

	private void drawUnitText(Canvas c) {

		if (mUnitText == null || TextUtils.isEmpty(mUnitText)) {
			return;
		}

		mUnitTextPaint.setColor(mUnitColor);
		mUnitTextPaint.setTextSize(mUnitSize);

		// Right-aligns the label so that its measured width ends at the right padding edge.
		float xStart = getWidth() - getPaddingRight() - StaticLayout.getDesiredWidth(mUnitText, 0, mUnitText.length(), mUnitTextPaint);

		Paint.FontMetrics metrics = mUnitTextPaint.getFontMetrics();
		// Baseline is half the padded height plus half the unit size, minus half the descent.
		// Example: space 300, size 40, descent 10 gives 150 + 20 - 5 = 165.
		float yCenter = getVerticalSpace() / 2 + mUnitSize / 2 - metrics.descent / 2;

		c.drawText(mUnitText, xStart, yCenter, mUnitTextPaint);
	}

	@Override
	public boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child instanceof TextView) {
			TextView textView = (TextView) child;
			if (textView.getTextSize() == mTextSize) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			}
		}
		// Example: padded height 400 gives centerY 200. A child centered at 300 has delta -100 and
		// offsetFraction -0.5.
		final int centerY = getVerticalSpace() / 2;
		int childCenterY = child.getTop() + child.getHeight() / 2;
		float delta = centerY - childCenterY;

		final float offsetFraction = 1.0f * delta / centerY;

		// For fraction 0.5: alpha = 1 - 0.35 = 0.65, cubed to about 0.27; scale = 1 - 0.15 = 0.85.
		final float alpha = 1 - Math.abs(offsetFraction) * 0.7f;
		child.setAlpha(alpha * alpha * alpha);

		final float scale = 1 - Math.abs(offsetFraction) * 0.3f;
		child.setScaleX(scale);
		child.setScaleY(scale);

		// delta / maxOffset is used as an angle in radians. With centerY 200, maxOffset is about
		// 127.3 and delta -100 gives about -0.785, so rotateX is about -45 degrees.
		float maxOffset = centerY * 2 / (float) Math.PI;
		float posInFraction = 1.0f * delta / maxOffset;

		float rotateX = 180 * posInFraction / (float) Math.PI;
		double toDegree = posInFraction;
		// For the same child: translateZ = 127.3 * (1 - cos 0.785), about 37.3; translateY = -100
		// + 127.3 * 0.707 * 1.3, about 17.
		float translateZ = maxOffset * (1 - (float) Math.cos(toDegree));
		float translateY = delta - maxOffset * (float)Math.sin(toDegree) * 1.3f ;

		child.setTranslationY(translateY);

		// Saving and restoring the canvas keeps this child's matrix from carrying over to the next
		// child. Saving and restoring the Camera keeps the shared Camera reset between children.
		canvas.save();

		mCamera.save();
		mCamera.translate(0, 0, translateZ);
		mCamera.rotateX(rotateX);
		mCamera.getMatrix(mMatrix);
		mCamera.restore();

		// Moves the pivot to the child's horizontal center and its center line, so the tilt turns
		// about that point instead of the view origin.
		mMatrix.preTranslate(-child.getWidth() / 2, -childCenterY);
		mMatrix.postTranslate(child.getWidth() / 2, childCenterY);

		canvas.concat(mMatrix);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();

		return more;
	}

	/**
	 * Keeps the item list and the text style passed in by setData. itemHeight is twice the text
	 * size, so a 51px text size gives 102px rows.
	 */
	private class WheelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		Context context;
		List<SortRuleDialog.ColumnRule> datas;
		int itemHeight = 0;
		int textColor;
		float textSize;

		WheelAdapter(Context context) {
			this.context = context;
		}
		void setData(List<SortRuleDialog.ColumnRule> datas, int textColor, float textSize) {
			this.datas = datas;
			this.textColor = textColor;
			this.textSize = textSize;
			itemHeight = (int)(textSize * 2);
			notifyDataSetChanged();
		}

		int getItemHeight() {
			return itemHeight;
		}

		class WheelHolder extends RecyclerView.ViewHolder {
			WheelHolder(View itemView) {
				super(itemView);
			}
		}
		@Override
		public WheelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			TextView view = new TextView(context);
			view.setTypeface(Typeface.DEFAULT);
			view.setMaxLines(1);
			view.setEllipsize(TextUtils.TruncateAt.END);
			// Copies the picker's own layout params, then forces full width and the itemHeight
			// current when this view is created.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(getLayoutParams());
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = itemHeight;
			view.setLayoutParams(lp);
			view.setGravity(Gravity.CENTER);
			return new WheelHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// With no list set, the holder is left as it is.
			if (datas != null) {
				TextView view = (TextView) holder.itemView;
				view.setTextColor(textColor);
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				view.setText(datas.get(position).getContent());
				view.setGravity(Gravity.CENTER);
			}
		}

		SortRuleDialog.ColumnRule getData(int position) {
			// Positions past the end return null, so the scroll listener can receive a null rule.
			if (datas != null && position <= datas.size() -1) {
				return datas.get(position);
			}
			return null;
		}

		@Override
		public int getItemCount() {
			return datas == null ? 0 : datas.size();
		}
	}

	public interface OnWheelScrollListener {
		void onWheelScrollChanged(RecyclerWheelPickerStr view, int position, SortRuleDialog.ColumnRule rule);
	}

	private Camera mCamera;
	private Matrix mMatrix;

	/**
	 * Padded height. It is used both as the wheel's center reference in drawChild and for the unit
	 * label's baseline.
	 */
	public int getVerticalSpace() {
		return getHeight() - getPaddingBottom() - getPaddingTop();
	}
	public int getHorizontalSpace() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}
}
