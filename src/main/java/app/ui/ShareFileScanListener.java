/*
 * After the scanner indexes a file, builds a send intent whose text is the app name line plus the
 * app's store link, attaches the scanned uri as a stream, and shows it in a share chooser.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.activites.NoteActivity;

public class ShareFileScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final NoteActivity activity;

    public ShareFileScanListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        // The declared type is text/plain even though a stream is attached, so chooser targets are
        // matched as text handlers.
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.TEXT", "Secret Diary\n\n" + "https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
        shareIntent.putExtra("android.intent.extra.STREAM", uri);
        Activity activity = this.activity;
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_file_using)));
    }
}
