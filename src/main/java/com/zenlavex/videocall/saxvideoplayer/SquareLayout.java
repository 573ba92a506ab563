package com.zenlavex.videocall.saxvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Measured as a square: the height spec is replaced by the width spec.
 */
public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // the width spec is used for both sides to keep the layout square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
