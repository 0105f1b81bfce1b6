/*
 * Sizes a LinearLayout from the screen instead of the parent. Two float weights read from XML
 * attributes each replace the matching size in the incoming measure spec when they are non-zero,
 * and the ordinary LinearLayout measure then runs with those sizes and the parent's original
 * modes.
 */
package im.huoban.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import im.huoban.R;

public class WidthHeightWeightLinearLayout extends LinearLayout {
	
	private float mWidthWeight;
	private float mHeightWeight;

	public WidthHeightWeightLinearLayout(Context context) {
		super(context);
	}
	
    public WidthHeightWeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    
    public WidthHeightWeightLinearLayout(Context context,AttributeSet attrs,int defStyle){
    	super(context,attrs,defStyle);
    	init(context,attrs);
    }
    
    /**
     * Reads the height weight from styleable index 0 and the width weight from index 1. A missing
     * attribute yields 0, which leaves that dimension to the parent. The single-argument
     * constructor skips this, so both weights stay 0 there.
     */
    private void init(Context context,AttributeSet attrs){
    	TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.WidthHeightWeightLinearLayout);
        mWidthWeight = typedArray.getFloat(1, 0);
        mHeightWeight = typedArray.getFloat(0,0);
        typedArray.recycle();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        float width = MeasureSpec.getSize(widthMeasureSpec);
        float height = MeasureSpec.getSize(heightMeasureSpec);
        float density = getContext().getResources().getDisplayMetrics().density;
        float dip20 = 20 * density;
        
        // For example, widthPixels 1080 with weight 0.8 gives 864px, and heightPixels 1920 with
        // weight 0.5 and density 3 gives 960 - 50 - 60 = 850px.
        if(mWidthWeight!=0)
        width = getContext().getResources().getDisplayMetrics().widthPixels * mWidthWeight;
        // the weighted height keeps a fixed 50px plus 20dp free
        if(mHeightWeight!=0)
        height = getContext().getResources().getDisplayMetrics().heightPixels * mHeightWeight - 50 - dip20;

        super.onMeasure(MeasureSpec.makeMeasureSpec((int)width, widthMode), MeasureSpec.makeMeasureSpec((int)height, heightMode));
    }

}
