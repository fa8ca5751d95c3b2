package app.ui;

import app.diary.ui.ColorPickerDialog;
import com.valrebex.secretdiary.activites.NoteActivity;

public class NoteColorListener implements ColorPickerDialog.OnColorPickedListener {
    public final NoteActivity activity;

    public NoteColorListener(NoteActivity activity) {
        this.activity = activity;
    }

    // A solid colour replaces any background image and marks the note as changed.
    @Override
    public final void setColor(int color) {
        NoteActivity activity = this.activity;
        activity.paperLayout.setBackgroundColor(color);
        // The image is cleared so paperColor is the only background the activity records.
        activity.backgroundImagePath = null;
        activity.paperColor = color;
        activity.modified = true;
    }
}
