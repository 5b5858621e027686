package com.jalnolin.files.clean.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Custom RelativeLayout measured as a square
 *
 */
public class SquareRelativeLayout extends RelativeLayout {


    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // measure both sides with the smaller of the two specs to make the layout square
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {


        // The sizes are compared, not the raw specs, whose mode bits would outweigh the size.
        if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec))
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        else
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);

    }


}
