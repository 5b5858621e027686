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


        // The raw specs are compared as signed ints, so the mode bits outweigh the size. An
        // AT_MOST spec has the high bit set and counts as smaller than EXACTLY or UNSPECIFIED, and
        // size decides only when the modes match.
        if (widthMeasureSpec < heightMeasureSpec)
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        else
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);

    }


}
