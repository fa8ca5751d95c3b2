/*
 * Dialog button handler that scans the stored file into the media store and then offers a chooser
 * to open the returned uri as a PDF. The pressed button is not checked, so any button wired to
 * this listener opens the file.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.valrebex.secretdiary.activites.NoteActivity;

import java.io.File;

public class OpenPdfClickListener implements DialogInterface.OnClickListener {
    public final NoteActivity activity;
    public final File file;

    public OpenPdfClickListener(NoteActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MediaScannerConnection.scanFile(this.activity, new String[]{this.file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // setDataAndType below sets data and type together, so the uri is attached with
                // the PDF type; FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack
                // once the user leaves it.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW).setType("application/pdf").setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // The chosen app is granted read access to that uri.
                OpenPdfClickListener.this.activity.startActivity(Intent.createChooser(viewIntent.setDataAndType(uri, "application/pdf").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), "Open Via"));
            }
        });
    }
}
