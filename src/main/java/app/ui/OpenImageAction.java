/*
 * Has the media scanner index the given file; OpenImageScanListener then offers a chooser to view
 * the resulting uri.
 */
package app.ui;

import android.media.MediaScannerConnection;

import com.valrebex.secretdiary.activites.NoteActivity;

import java.io.File;

public class OpenImageAction implements app.ui.emoji.Action {
    public final NoteActivity activity;
    public final File file;

    public OpenImageAction(NoteActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void execute() {
        // A null MIME type array lets the scanner infer the type from the file's extension.
        MediaScannerConnection.scanFile(this.activity, new String[]{this.file.getAbsolutePath()}, null, new OpenImageScanListener(this.activity));
    }
}
