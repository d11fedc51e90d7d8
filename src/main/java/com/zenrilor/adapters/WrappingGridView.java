/*
 * A GridView whose height, when its layout height is WRAP_CONTENT, grows to fit all of its rows
 * rather than a limited visible area; any other height is measured as usual.
 */
package com.zenrilor.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class WrappingGridView extends GridView {

    public WrappingGridView(Context context) {
        super(context);
    }

    public WrappingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrappingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The size is shifted right by two because MeasureSpec keeps its mode in the top two bits, so
     * a larger size would spill into them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Then set the heightMeasureSpec to the max 29 bit integer.
        heightMeasureSpec = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ?
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST) : heightMeasureSpec;
        //Now super.onMeasure will do the correct calculation.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
