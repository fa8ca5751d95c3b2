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
        // The pdf is scanned first so the viewer gets a media uri rather than a raw file path.
        MediaScannerConnection.scanFile(this.activity, new String[]{this.file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Intent shareIntent = new Intent("android.intent.action.VIEW").setType("application/pdf").setFlags(1073741824);
                // Flag 1 grants the chosen app read access to that uri.
                OpenPdfClickListener.this.activity.startActivity(Intent.createChooser(shareIntent.setDataAndType(uri, "application/pdf").addFlags(1), "Open Via"));
            }
        });
    }
}
