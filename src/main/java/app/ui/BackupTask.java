/*
 * Zips the whole data directory into a timestamped file in the backup directory on a background
 * thread, showing progress in a dialog. The constructor shows that dialog on the calling thread,
 * so the task has to be created on the UI thread before execute. zipDirectory reports each
 * archived path through publishProgress, which arrives in onProgressUpdate as the dialog message.
 * onPostExecute closes the dialog and shows a toast for the boolean result.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valrebex.secretdiary.Application;
import com.valrebex.secretdiary.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackupTask extends AsyncTask<Void, String, Boolean> {
    public final Context context;
    public ProgressDialog progressDialog;

    public BackupTask(Context context) {
        this.context = context;
        // The dialog is indeterminate and not cancellable, so it stays up until onPostExecute
        // dismisses it.
        progressDialog = ProgressDialog.show(context, context.getString(R.string.backing_up), context
                .getString(R.string.preparing_dot_dot_dot), true, false);
    }

    /**
     * Walks src depth first, using the list as a stack. Entry names are relative to src, so
     * /d/a/b.txt under /d becomes "a/b.txt". Any exception returns false and deletes the partly
     * written dest.
     */
    public final boolean zipDirectory(File src, File dest) {
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(dest))) {
            URI uri = src.toURI();
            LinkedList<File> linkedList = new LinkedList<>();
            linkedList.push(src);
            while (!linkedList.isEmpty()) {
                // Each popped directory is listed once, and the subdirectories pushed here are
                // listed on later loop turns, so every nested file ends up in the archive.
                for (File file : linkedList.pop().listFiles()) {
                    String path = uri.relativize(file.toURI()).getPath();
                    if (file.isDirectory()) {
                        linkedList.push(file);
                        // A trailing slash marks a ZIP entry as a directory, so the folder /d/a
                        // under /d becomes the entry "a/" with no data.
                        if (!path.endsWith("/")) {
                            path = path + "/";
                        }
                        zipOutputStream.putNextEntry(new ZipEntry(path));
                    } else {
                        zipOutputStream.putNextEntry(new ZipEntry(path));
                        FileInputStream fileInputStream = new FileInputStream(file);
                        try {
                            // The file is copied in chunks of up to 1024 bytes until read returns
                            // -1 at end of file.
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = fileInputStream.read(buffer);
                                if (read < 0) {
                                    break;
                                }
                                zipOutputStream.write(buffer, 0, read);
                            }
                            fileInputStream.close();
                        } catch (Throwable e) {
                            // A read or write error closes the input and fails the backup.
                            try {
                                fileInputStream.close();
                            } catch (Throwable closeError) {
                            }
                            throw e;
                        }
                        zipOutputStream.closeEntry();
                    }
                    // This runs on the background thread, and the path reaches onProgressUpdate on
                    // the UI thread.
                    publishProgress(new String[]{file.getAbsolutePath()});
                }
            }
            zipOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            dest.delete();
            return false;
        }
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        try {
            File dataDir = Application.getDataManager().getDataDir();
            File backupDir = Application.getDataManager().getBackupDir();
            long currentTimeMillis = System.currentTimeMillis();
            // For currentTimeMillis 123 the archive is named backup_123.bak, so backups made in
            // different milliseconds do not overwrite each other.
            if (zipDirectory(dataDir, new File(backupDir, "backup_" + currentTimeMillis + ".bak"))) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    public void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // success is unboxed here, which is fine because doInBackground returns only TRUE or
        // FALSE, never null.
        if (success) {
            Toast.makeText(context, "Backup has been created to SD-CARD", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Unable to create Backup to Sd card", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProgressUpdate(String... messages) {
        super.onProgressUpdate(messages);
        // Each message is the absolute path of the file or folder most recently added to the
        // archive.
        if (progressDialog != null) {
            progressDialog.setMessage(messages[0]);
        }
    }
}
