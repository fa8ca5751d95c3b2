/*
 * Implements the save-task callback by keeping the note activity and a progress dialog, both fixed
 * at construction; it declares no methods of its own.
 */
package app.ui;

import android.app.ProgressDialog;

import com.valrebex.secretdiary.activites.NoteActivity;

public class BackupProgressCallback implements SaveNoteTask.SaveCallback {
    public final NoteActivity activity;
    public final ProgressDialog dialog;

    public BackupProgressCallback(NoteActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
