/*
 * Builds a single-category emoji pack from picture files on disk. The constructor lists the pack's
 * emoji folder and keeps the files with the pack extension whose names parse as hex code points.
 * It turns each such name into emoji text. It throws when no file qualifies, so a pack that is
 * built always holds at least one emoji.
 */
package app.ui.emoji;

import android.content.Context;

import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.emoji.EmojiCategory;
import com.vanniktech.emoji.loader.EmojiLoadingManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A pack that EmojiUnzipTask unzipped into EmojiLoadingManager.getExtractedPackDir(). Its pictures
 * lie in "<packName>-master/emoji/" (EmojiLoadingManager.getBasePath), one PNG per emoji named by
 * the emoji's code points in hex joined by "-", e.g. "1f600.png" or "1f1e9-1f1ea.png". They make
 * one category, whose icon is the first picture. Throws when the folder holds no such picture.
 */
public class ExtractedEmojiPack implements EmojiProvider {

    public final EmojiCategory[] categories;

    public ExtractedEmojiPack(String packName, Context context) throws FileNotFoundException {
        // getBasePath reads the "emoji" setting, which names this pack, once per process. Callers
        // pass no context, so the pack name stands in until the setting has been read.
        if (EmojiLoadingManager.key == null) {
            EmojiLoadingManager.key = packName;
        }
        File base = new File(EmojiLoadingManager.getBasePath(context));
        List<Emoji> emojis = new ArrayList<>();
        // listFiles is null when the folder is missing, which ends in the same exception as an
        // empty folder.
        File[] pictures = base.listFiles();
        if (pictures != null) {
            // Sorting by path fixes the emoji order and makes the same picture the icon every
            // time.
            Arrays.sort(pictures);
            for (File picture : pictures) {
                String name = picture.getName();
                if (!name.endsWith(EmojiLoadingManager.entension)) {
                    continue;
                }
                try {
                    // The extension is cut off before parsing, so "1f600.png" is read as "1f600".
                    emojis.add(new Emoji(toText(name.substring(0, name.length() - EmojiLoadingManager.entension.length())), picture));
                } catch (IllegalArgumentException notAnEmoji) {
                    // A picture not named by code points is no emoji of the pack.
                }
            }
        }
        if (emojis.isEmpty()) {
            throw new FileNotFoundException("No emoji pictures in " + base);
        }
        EmojiCategory category = new EmojiCategory();
        category.emojis = emojis.toArray(new Emoji[0]);
        category.icon = category.emojis[0].getPicture().getAbsolutePath();
        category.setExternal(true);
        categories = new EmojiCategory[]{category};
    }

    /**
     * Each hex group becomes one code point, so "1f1e9-1f1ea" gives 0x1F1E9 followed by 0x1F1EA.
     * Non-hex text throws NumberFormatException, and a value above 0x10FFFF makes appendCodePoint
     * throw IllegalArgumentException. The constructor's catch covers both, as the first is a
     * subclass of the second.
     */
    public static String toText(String codePoints) {
        StringBuilder text = new StringBuilder();
        for (String hex : codePoints.split("-")) {
            text.appendCodePoint(Integer.parseInt(hex, 16));
        }
        return text.toString();
    }

    @Override
    public EmojiCategory[] getCategories() {
        return categories;
    }
}
