package im.huoban.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import im.huoban.R;

import java.util.ArrayList;

/**
 * 右侧字母定位控件
 */
public class CTContactSideBar extends View {
	/**
	 * Receives the letter under the finger.
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	/** 至少有字母列表 */
	private ArrayList<String> mLetters = new ArrayList<>();
	/** 所有字母文本的位置信息 */
	private ArrayList<LetterItem> mLetterItems = new ArrayList<LetterItem>();
	
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private LetterItem mChooseItem = null;
	
	private Paint paint = new Paint();

	/** 字体缺省颜色 */
	private int textColor = getResources().getColor(R.color.gray_444444);
	/** 触摸位置字体颜色 */
	private int textSelectColor = getResources().getColor(R.color.gray_dddddd);

	/**
	 * 字母文本位置
	 */
	private class LetterItem {
		/** 字母 */
		String letter;
		/** x位置 */
		float x;
		/** y位置 */
		float y;
		/** 宽度 */
		float width;
		/** 高度 */
		float height;
	}

	public CTContactSideBar(Context context) {
		super(context);
	}

	public CTContactSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CTContactSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置至少有字母列表
	 *
	 * @param letters 字符创列表
	 */
	public void setLetters(ArrayList<String> letters) {
		mLetters.clear();
		mLetters.addAll(letters);
		//清除字母位置信息
		mLetterItems.clear();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//尺寸变化时清除字母位置信息
		mLetterItems.clear();
	}

	/**
	 * 计算字母位置
	 */
	private void calculateLetterItems() {
		// Positions are cached. setLetters and a size change clear them.
		if (mLetterItems.size() == 0) {//位置信息为空时才计算
			int viewHeight = getHeight();
			int viewWidth = getWidth();

			int itemSize = getResources().getDimensionPixelSize(R.dimen.font_14);
			int itemCount = mLetters.size();

			// 每个字母占 itemSize + 4 的高度，起始位置使字母列表大致垂直居中
			float y = 4 + itemSize;
			// Centres the block vertically. Example: itemSize 14 gives a step of 18. With 10
			// letters the block is 10*18-8=172, so in a 500px view the first y is (500-172)/2=164.
			y = (viewHeight - (itemCount * y - 8)) / 2;

			for (int i = 0; i < itemCount; i++) {
				LetterItem item = new LetterItem();
				// 字母
				item.letter = mLetters.get(i);
				// x
				item.x = (viewWidth / 2);
				// 高度
				item.height = item.width = itemSize;
				// y is the text baseline passed to drawText. It steps down by itemSize + 4 per
				// letter.
				item.y = (y + (i * (itemSize + 4)));
				mLetterItems.add(item);
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 计算字母位置
		calculateLetterItems();
		int count = mLetterItems.size();
		for (int i = 0; i < count; i++) {
			LetterItem item = mLetterItems.get(i);
			
			paint.setColor(textColor);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAntiAlias(true);
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_14));
			// Matching is by letter text, so duplicate letters highlight together.
			if (mChooseItem != null && mChooseItem.letter.equals(item.letter)) {
				paint.setColor(textSelectColor);
				paint.setFakeBoldText(true);
			}
			canvas.drawText(item.letter, item.x, item.y, paint);
			
			// reset drops the select colour and fake bold. The style is set again for every
			// letter.
			paint.reset();
		}

	}

	private LetterItem getTouchLetterItem(float y) {
		int count = mLetterItems.size();
		float offset = getResources().getDimensionPixelSize(R.dimen.font_14);
		for (int i = 0; i < count; i++) {
			LetterItem item = mLetterItems.get(i);
			// A hit needs y strictly between baseline - itemSize and the baseline. With itemSize
			// 14 and baseline 164 that is (150, 164). Touches in the gaps give null.
			if (y > (item.y - offset) && y < item.y) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 选择字母
	 *
	 * @param letterItem 字母文本信息
	 */
	private void selectLetter(LetterItem letterItem) {
		//如果文本信息为空,移除当前选中信息
		if (letterItem == null) {
			mChooseItem = null;
		} else {
			mChooseItem = letterItem;
			// Fires on every event over a letter, including repeats of the same letter while
			// moving.
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(mChooseItem.letter);
			}
		}
		invalidate();
	}


	/**
	 * 设置未选中状态字体颜色
	 *
	 * @param textColor 字体颜色
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * 设置选中状态字体颜色
	 *
	 * @param textSelectColor 字体颜色
	 */
	public void setTextSelectColor(int textSelectColor) {
		this.textSelectColor = textSelectColor;
	}

	/**
	 * Always consumes the event. Positions are computed here too, because a touch can arrive
	 * before the first draw.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		calculateLetterItems();
		final int action = event.getAction();
		final float y = event.getY();
		LetterItem letterItem = getTouchLetterItem(y);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundColor(getResources().getColor(android.R.color.transparent));
			selectLetter(letterItem);
			break;
		// Moves and any other non-down, non-up, non-cancel action select the letter under the finger. A null
		// letter only clears the highlight.
		default:
			selectLetter(letterItem);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			setBackgroundColor(getResources().getColor(android.R.color.transparent));
			// Lifting the finger or a cancel clears the highlight without notifying the listener.
			selectLetter(null);
		}
		return true;
	}

	/**
	 * 设置焦点字符改变监听
	 *
	 * @param onTouchingLetterChangedListener
	 */
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}
}
