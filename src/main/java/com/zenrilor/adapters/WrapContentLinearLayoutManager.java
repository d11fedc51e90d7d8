/*
 * A LinearLayoutManager that adds no behaviour: the constructor hands orientation and reverse
 * order straight to the parent class.
 */
package com.zenrilor.adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager of the sub-category list.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
