/*
 * A RecyclerView that lays its children out in a grid whose column count follows its measured
 * width. The count is that width divided by the android:columnWidth value from XML, with a minimum
 * of one. For example, 1080 px wide with 300 px columns gives 3 spans, and 200 px wide gives
 * max(1, 0) = 1.
 */
package com.valrebex.secretdiary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CoustomRecyclerView extends RecyclerView {
    public GridLayoutManager gridLayoutManager;
    /**
     * -1 means the attribute was not given. In that case onMeasure never changes the span count,
     * so the grid keeps one column.
     */
    public int columnWidth = -1;

    public CoustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // The value is converted to pixels, which matches the pixel width from
            // getMeasuredWidth.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // The count is recomputed on every measure pass, so it follows rotation and resizing.
        if (columnWidth > 0) {
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            gridLayoutManager.setSpanCount(spanCount);
        }
    }
}
