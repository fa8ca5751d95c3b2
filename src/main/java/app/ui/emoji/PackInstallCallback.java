/*
 * Holder that passes the calling EmojiLoadTask, its preferences and the pack file to
 * EmojiUnzipTask for use after extraction.
 */
package app.ui.emoji;

import android.content.SharedPreferences;

import java.io.File;

public class PackInstallCallback implements EmojiCallback {

    public final EmojiLoadTask loader;
    public final SharedPreferences prefs;
    public final File packFile;

    public PackInstallCallback(EmojiLoadTask loader, SharedPreferences prefs, File packFile) {
        this.loader = loader;
        this.prefs = prefs;
        this.packFile = packFile;
    }
}
