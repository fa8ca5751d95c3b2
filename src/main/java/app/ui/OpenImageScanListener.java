/*
 * Once the scanner has indexed a file, launches a chooser that lists the apps able to view the
 * returned content uri as an image.
 */
package app.ui;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.activites.NoteActivity;

public class OpenImageScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final NoteActivity activity;

    public OpenImageScanListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        this.activity.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW").setDataAndType(uri, "image/*"), this.activity.getString(R.string.open_image_using)));
    }
}
