/*
 * Holds two static helpers. The connectivity check answers true only when an active network exists
 * and reports itself both available and connected, and it turns any failure into false. prepareDir
 * makes a folder exist and then empties it.
 */
package app.diary.ui;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;

public class NetworkUtil {

    public static boolean available = false;

    public static boolean isNetworkAvailable(final Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Makes dir exist and deletes everything in it, e.g. an earlier pack. False when the folder
     * cannot be made or something in it cannot be deleted.
     */
    public static boolean prepareDir(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // listFiles gives null when dir is not a directory or cannot be read, so a plain file
        // passed here ends in false.
        File[] children = dir.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            // Sub-folders are emptied first, because a folder that still has content cannot be
            // deleted.
            if (child.isDirectory() && !prepareDir(child)) {
                return false;
            }
            if (!child.delete()) {
                return false;
            }
        }
        return true;
    }
}
