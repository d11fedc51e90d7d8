/*
 * Checks how WrappingGridView measures itself: under wrap content it grows to hold every row,
 * while a fixed height keeps its spec. measuredHeight builds a three-column grid of seven 50-pixel
 * cells, 300 pixels wide, and returns the height measured under the given spec.
 */
package com.zenrilor.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WrappingGridViewTest {

    private static int measuredHeight(int layoutHeight, int heightSpec) {
        Context context = RuntimeEnvironment.getApplication();
        // Seven cells in three columns need three rows (3 + 3 + 1), which is where the expected
        // 150 = 3 × 50 comes from.
        String[] cells = {"a", "b", "c", "d", "e", "f", "g"};
        WrappingGridView grid = new WrappingGridView(context);
        grid.setNumColumns(3);
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
        grid.setAdapter(new ArrayAdapter<String>(context, 0, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = new TextView(context);
                cell.setText(getItem(position));
                // Each cell is fixed at 50 pixels high, so a row is 50 pixels whatever its text.
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return cell;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), heightSpec);
        return grid.getMeasuredHeight();
    }

    @Test
    public void wrapContentMeasuresAllRowsAndOtherHeightsAreKept() {
        assertEquals(150, measuredHeight(ViewGroup.LayoutParams.WRAP_CONTENT,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)));
        // With an exact 80-pixel spec the grid reports 80, not 150, so only wrap content makes it
        // grow.
        assertEquals(80, measuredHeight(80, View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY)));
    }
}
