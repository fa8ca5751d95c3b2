/*
 * Pads every RecyclerView item on all four sides by the item_margin dimension, which is read once
 * in pixels at construction. Two neighbouring items are therefore separated by twice that margin.
 */
package app.diary.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrebex.secretdiary.R;

public class MarginDecoration extends RecyclerView.ItemDecoration {

    public int margin = 0;

    public MarginDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
