/*
 * Restores a zip backup on a background thread. The constructor shows a progress dialog that
 * cannot be cancelled. doInBackground unzips the named file from the data manager's backup
 * directory into its data directory, and onProgressUpdate shows each extracted path. onPostExecute
 * closes the dialog, reports the result with a toast and, on success, sends the local
 * RESTORE_COMPLETED broadcast.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valrebex.secretdiary.Application;
import com.valrebex.secretdiary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class RestoreBackupTask extends AsyncTask<Void, String, Boolean> {
    public final Context context;
    public ProgressDialog dialog;
    public String path;

    public RestoreBackupTask(Context currentContext, String filePath) {
        this.context = currentContext;
        this.path = filePath;
        this.dialog = ProgressDialog.show(currentContext, currentContext.getString(R.string.backup_sdcard), currentContext.getString(R.string.preparing_dot_dot_dot), true, false);
    }

    @Override
    public Boolean doInBackground(Void... params) {
        try {
            // path is taken relative to the backup directory; any exception here, including from
            // the data manager, yields false rather than failing the task.
            return Boolean.valueOf(unzip(new File(Application.getDataManager().getBackupDir(), this.path), Application.getDataManager().getDataDir()));
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        }
    }

    /**
     * On any failure it prints the stack trace and returns false; entries already extracted before
     * the failure stay on disk.
     */
    public final boolean unzip(File file, File destination) {
        try (ZipFile zipFile = new ZipFile(file)) {
            // Canonical paths resolve .. segments and symbolic links, so the check below compares
            // real locations.
            String destinationRoot = destination.getCanonicalPath();
            Enumeration<?> zipEnum = zipFile.entries();
            while (zipEnum.hasMoreElements()) {
                ZipEntry item = (ZipEntry) zipEnum.nextElement();
                File destinationFilePath = new File(destination, item.getName());
                String entryPath = destinationFilePath.getCanonicalPath();
                // Rejects entries that resolve outside the destination: with destination /data/d,
                // the name ../x becomes /data/x, which neither equals /data/d nor starts with
                // /data/d/, and the separator suffix also stops a sibling such as /data/d2 from
                // passing.
                if (!entryPath.equals(destinationRoot) && !entryPath.startsWith(destinationRoot + File.separator)) {
                    throw new IOException("Entry is outside of the target directory: " + item.getName());
                }
                // Published before the entry is written, so the dialog names the file currently
                // being extracted.
                publishProgress(new String[]{destinationFilePath.getAbsolutePath()});
                if (item.isDirectory()) {
                    destinationFilePath.mkdirs();
                } else {
                    // Parent directories are created because a zip may list a file before its
                    // directory entry, or with no directory entry at all.
                    destinationFilePath.getParentFile().mkdirs();
                    InputStream inputStream = zipFile.getInputStream(item);
                    FileOutputStream fileOutputStream = new FileOutputStream(destinationFilePath);
                    try {
                        // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the
                        // loop, and only the bytes actually read are written.
                        byte[] bytes = new byte[1024];
                        while (true) {
                            int length = inputStream.read(bytes);
                            if (length < 0) {
                                break;
                            }
                            fileOutputStream.write(bytes, 0, length);
                        }
                    } finally {
                        // Both streams close even when the copy throws; the exception then reaches
                        // the outer catch and the method returns false.
                        fileOutputStream.close();
                        inputStream.close();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onProgressUpdate(String... pathArr) {
        super.onProgressUpdate(pathArr);
        // The dialog field is public and not final, so it is checked for null before use.
        if (this.dialog != null) {
            this.dialog.setMessage(pathArr[0]);
        }
    }

    @Override
    public void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // success is unboxed here; doInBackground never returns null, so the unboxing cannot
        // throw.
        if (success) {
            Toast.makeText(this.context, "Backup has been restored Successfully", Toast.LENGTH_SHORT).show();
            // CalenderActivity reloads its entries on this broadcast.
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("RESTORE_COMPLETED"));
        } else {
            Toast.makeText(this.context, "Unable to restore Backup from Sd card", Toast.LENGTH_SHORT).show();
        }
    }
}
