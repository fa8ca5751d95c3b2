/*
 * Applies a colour picked in the colour dialog to the drawing activity's canvas layout and updates
 * the activity's background fields to match.
 */
package app.ui;

import app.diary.ui.ColorPickerDialog;
import com.valrebex.secretdiary.activites.DrawActivity;

public class DrawColorListener implements ColorPickerDialog.OnColorPickedListener {
    public final DrawActivity activity;

    public DrawColorListener(DrawActivity activity) {
        this.activity = activity;
    }

    // A solid colour replaces any background image.
    @Override
    public final void setColor(int color) {
        // The drawable is cleared first so that no earlier image stays behind the new colour.
        activity.drawingLayout.setBackground(null);
        activity.previousColor = color;
        activity.drawingLayout.setBackgroundColor(color);
        // Reset so the flag agrees with the colour-only background set above.
        activity.hasBackground = false;
    }
}
