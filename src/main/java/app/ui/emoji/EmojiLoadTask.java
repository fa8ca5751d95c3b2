/*
 * Background task that installs an emoji pack into EmojiManager according to the "emoji"
 * preference. The value "default", in any case, selects the bundled pack, and any other value
 * names a file in the pack directory. If that name equals the "extracted" preference, the
 * extracted pack is installed directly. Otherwise EmojiUnzipTask unzips the file. Every failure
 * path falls back to BundledEmojiPack.
 */
package app.ui.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import app.diary.ui.BundledEmojiPack;
import app.diary.ui.NetworkUtil;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.loader.EmojiLoadingManager;

import java.io.File;

 public final class EmojiLoadTask extends AsyncTask<Void, Void, Void> {

    public final Context context;

    public EmojiLoadTask(Context ctx) {
        context = ctx;
    }

    @Override
    public Void doInBackground(Void... params) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            if (prefs.getString("emoji", "default").equalsIgnoreCase("default"))
                EmojiManager.install(new BundledEmojiPack(context));
            else {
                String extracted = prefs.getString("extracted", "");
                File packFile = new File(EmojiLoadingManager.getPackDir(), prefs.getString("emoji", ""));

                // Example: if "emoji" is "pack1.zip" and "extracted" holds the same name in any
                // case, the unzip is skipped.
                if (!extracted.equalsIgnoreCase(packFile.getName())) {
                    if (packFile.exists() && NetworkUtil.prepareDir(EmojiLoadingManager.getExtractedPackDir())) {
                        File extractDir = EmojiLoadingManager.getExtractedPackDir();
                        PackInstallCallback callback = new PackInstallCallback(this, prefs, packFile);
                        // The unzip runs as its own AsyncTask, so this method returns before that
                        // pack is installed.
                        new EmojiUnzipTask(packFile, extractDir, callback).execute();
                    } else
                        EmojiManager.install(new BundledEmojiPack(context));
                } else {
                    try {
                        EmojiManager.install(new ExtractedEmojiPack(packFile.getName(), null));
                    }  catch (Exception ex) {
                        Log.getStackTraceString(ex);
                        EmojiManager.install(new BundledEmojiPack(context));
                    }
                }
            }
        } catch (Exception ex) {
            EmojiManager.install(new BundledEmojiPack(context));
        }
        return null;
    }
}
