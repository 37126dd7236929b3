package com.privirix.theme.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height is its width times the rate, once a rate is set.
 */
public class CustomSizeImageView extends ImageView {

    private float mRate = 0;

    public CustomSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRate(float rate) {
        mRate = rate;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A rate of 0 or below keeps the normal measure. Width 300 with rate 1.5 gives height 450;
        // the cast truncates fractions.
        if (mRate > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * mRate));
        }
    }
}
