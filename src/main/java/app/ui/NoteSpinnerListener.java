/*
 * Marks the open note as modified whenever the spinner reports a selection.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.valrebex.secretdiary.activites.NoteActivity;

public class NoteSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final NoteActivity activity;

    public NoteSpinnerListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        this.activity.modified = true;
    }

    /**
     * Left empty, so losing the selection does not count as an edit.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
