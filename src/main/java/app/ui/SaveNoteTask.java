/*
 * Saves a note through the data manager on a background thread and reports the outcome on the UI
 * thread through a callback object.
 */
package app.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.valrebex.secretdiary.Application;

import org.json.JSONObject;

public class SaveNoteTask extends AsyncTask<Void, Void, Void> {
    public JSONObject note;
    public String dateKey;
    public String title;
    public String existingFileName;
    public SaveCallback callback;
    /**
     * This is set only when saveNote returns without throwing. doInBackground writes it and
     * onPostExecute, which AsyncTask runs afterwards, reads it.
     */
    public boolean saved;

    /**
     * The interface declares no methods; onPostExecute casts the callback to
     * BackupProgressCallback to reach its dialog and activity.
     */
    public static interface SaveCallback {
    }


    public SaveNoteTask(JSONObject note, String dateKey, String title, String existingFileName, SaveCallback progressCallback) {
        this.callback = progressCallback;
        this.note = note;
        this.dateKey = dateKey;
        this.title = title;
        this.existingFileName = existingFileName;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            Application.getDataManager().saveNote(note, dateKey, title, existingFileName);
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // With a null callback the result is dropped silently. On success the dialog closes, a
        // short toast shows and the activity finishes. On failure the dialog closes, a long toast
        // shows and the activity stays open.
        if (callback != null) {
            if (saved) {
                ((BackupProgressCallback) callback).dialog.dismiss();
                Toast.makeText(((BackupProgressCallback) callback).activity, "Save Successfully", Toast.LENGTH_SHORT).show();
                ((BackupProgressCallback) callback).activity.finish();
            } else {
                ((BackupProgressCallback) callback).dialog.dismiss();
                Toast.makeText(((BackupProgressCallback) callback).activity, "Oops! Unable to save Note.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
