/*
 * A placeholder for screens with no data: a vertical, light gray layout holding an image and a
 * text from an inflated layout. Both shorter constructors chain to the three-argument one, so
 * initView runs once per instance and sets the two child references before any setter is called.
 * XML attributes may set the image and the text, the setters replace them later, and setBlackStyle
 * switches to dark colors.
 */
package im.huoban.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.huoban.R;

/**
 * 无数据界面
 */

public class EmptyView extends LinearLayout {
    private TextView mTvEmpty;
    private ImageView mIvEmpty;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.gray_f5f5f5);
        // Inflating with attachToRoot true adds the layout's views under this view, which is why
        // findViewById on this finds them on the next lines.
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mIvEmpty = (ImageView) findViewById(R.id.iv_empty);

        //引入属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0);
        // hasValue keeps the image and text from the inflated layout when the attribute is absent
        // in XML.
        if (typedArray.hasValue(R.styleable.EmptyView_empty_image)) {
            mIvEmpty.setImageDrawable(typedArray.getDrawable(R.styleable.EmptyView_empty_image));
        }
        if (typedArray.hasValue(R.styleable.EmptyView_empty_text))
            mTvEmpty.setText(typedArray.getString(R.styleable.EmptyView_empty_text));
        // The TypedArray is released once read and must not be used after this.
        typedArray.recycle();
    }

    public void setEmptyText(String msg) {
        mTvEmpty.setText(msg);
    }

    public void setEmptyText(int redId) {
        mTvEmpty.setText(redId);
    }

    public void setEmptyImage(int resId) {
        mIvEmpty.setImageResource(resId);
    }

    public String getEmptyText(){
        return mTvEmpty.getText().toString();
    }

    /**
     * Only the background, the image and the text color change; the text itself stays.
     */
    public void setBlackStyle(int imgId) {
        setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
        mIvEmpty.setImageResource(imgId);
        mTvEmpty.setTextColor(getResources().getColor(R.color.private_gray_666666));
    }

}
