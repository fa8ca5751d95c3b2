/*
 * Builds a dialog of 25 colour swatches in a five-column grid, giving five rows, sized in dp so
 * each swatch has the same physical size on any screen. A click on a swatch reports that swatch's
 * colour to the listener and then dismisses the dialog. Closing the dialog any other way never
 * calls the listener.
 */
package app.diary.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import com.valrebex.secretdiary.R;

/**
 * A grid of colour swatches. Tapping one hands its colour to the listener and closes the dialog;
 * the swatch of the initial colour, if any, has a thick frame.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorPickedListener {
        void setColor(int color);
    }

    /**
     * initialColor must equal an entry exactly, alpha bits included, to get the thick frame; any
     * other value leaves every swatch thinly framed.
     */
    public static final int[] COLORS = {
            Color.WHITE, 0xFFBDBDBD, 0xFF757575, 0xFF424242, Color.BLACK,
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800,
            0xFFFF5722, 0xFF795548, 0xFFFFF8E1, 0xFFFCE4EC, 0xFFE3F2FD
    };

    public ColorPickerDialog(Context context, int initialColor, final OnColorPickedListener listener) {
        super(context);
        setTitle(R.string.color_picker_title);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0 this gives 96 px swatches, 8 px margins and 16 px of padding round the
        // grid.
        int size = (int) (48 * density);
        int margin = (int) (4 * density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        for (final int color : COLORS) {
            View swatch = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            // The matching swatch gets a 4 dp grey frame, every other swatch 1 dp.
            shape.setStroke(color == initialColor ? margin : (int) density, Color.GRAY);
            swatch.setBackground(shape);
            // Alpha is masked off for the spoken name, so Color.BLACK is described as "#000000".
            swatch.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // color is the loop's own final copy, so each swatch's listener reports that
                    // swatch and not the last one.
                    listener.setColor(color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }
}
