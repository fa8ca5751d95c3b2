/*
 * Passes each click, together with the clicked view, to the note activity's openGallery method.
 */
package app.ui;

import android.view.View;

import com.valrebex.secretdiary.activites.NoteActivity;

public class NoteAddClickListener implements View.OnClickListener {
    public final NoteActivity activity;

    public NoteAddClickListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openGallery(view);
    }
}
