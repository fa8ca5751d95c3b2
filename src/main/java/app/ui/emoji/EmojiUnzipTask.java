/*
 * Task that extracts a zip pack into a target directory off the main thread and then installs the
 * result on the main thread. doInBackground copies each entry in 1024-byte chunks and sets success
 * only if the whole archive is read without an exception. onPostExecute casts the callback to
 * PackInstallCallback to get the pack file, preferences and context. On success it saves the pack
 * name as "extracted" and installs ExtractedEmojiPack; otherwise it installs BundledEmojiPack.
 */
package app.ui.emoji;

import android.os.AsyncTask;
import android.util.Log;

import app.diary.ui.BundledEmojiPack;

import com.vanniktech.emoji.EmojiManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class EmojiUnzipTask extends AsyncTask<Void, Void, Void> {

    public final File zipFile;
    public final File targetDir;
    public final EmojiCallback callback;

    /**
     * Written in the background and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    public boolean success = false;

    public EmojiUnzipTask(File zipFile, File targetDir, EmojiCallback callback) {
        this.zipFile = zipFile;
        this.targetDir = targetDir;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... params) {
        long startTime = System.currentTimeMillis();
        try (ZipInputStream is = new ZipInputStream(new FileInputStream(zipFile))) {
            String outputPath = targetDir.getAbsolutePath() + "/";
            byte[] buffer = new byte[1024];
            ZipEntry ze;
            while ((ze = is.getNextEntry()) != null) {
                String canonicalPath = new File(outputPath, ze.getName()).getCanonicalPath();
                // Each entry's canonical path must start with the target directory path plus a
                // slash. An entry such as "../x" resolves outside that directory and throws, and
                // the catch below then marks the whole extraction as failed. Entries already
                // written stay in place.
                if (!canonicalPath.startsWith((outputPath))) {
                    throw new SecurityException("Security Issue, Cannot UnZip");
                }
                if (ze.isDirectory()) {
                    File dir = new File(outputPath, ze.getName());
                    if (!dir.exists())
                        dir.mkdir();
                } else {
                    try (FileOutputStream outputStream = new FileOutputStream(outputPath + ze.getName())) {
                        int count;
                        while ((count = is.read(buffer)) != -1) outputStream.write(buffer, 0, count);
                    }
                }
            }
            is.close();
            long unzipTime = System.currentTimeMillis() - startTime;
            unzipTime /= 1000;
            success = true;
        } catch (Exception ex) {
            success = false;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (success) {
            PackInstallCallback installCallback = (PackInstallCallback) callback;
            try {
                installCallback.prefs.edit().putString("extracted", installCallback.packFile.getName()).apply();
                EmojiManager.install(new ExtractedEmojiPack(installCallback.packFile.getName(), null));
            } catch (Exception ex) {
                Log.getStackTraceString(ex);
                EmojiManager.install(new BundledEmojiPack(installCallback.loader.context));
            }
         } else {
            PackInstallCallback installCallback = (PackInstallCallback) callback;
            EmojiManager.install(new BundledEmojiPack(installCallback.loader.context));
        }
    }
}
