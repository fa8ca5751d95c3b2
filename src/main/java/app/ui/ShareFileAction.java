/*
 * Has the media scanner index the given file and passes the resulting uri to
 * ShareFileScanListener, which opens a share chooser.
 */
package app.ui;

import android.media.MediaScannerConnection;

import app.ui.emoji.Action;
import com.valrebex.secretdiary.activites.NoteActivity;

import java.io.File;

public class ShareFileAction implements Action {
    public final NoteActivity activity;
    public final File file;

    public ShareFileAction(NoteActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void execute() {
        MediaScannerConnection.scanFile(this.activity, new String[]{this.file.getAbsolutePath()}, null, new ShareFileScanListener(this.activity));
    }
}
