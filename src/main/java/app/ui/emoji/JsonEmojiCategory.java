/*
 * Loads a category's emoji texts from a JSON asset on demand and caches them, with no pictures
 * attached.
 */
package app.ui.emoji;

import android.content.Context;

import com.google.gson.Gson;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.emoji.EmojiCategory;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A bundled category whose emoji are listed in a JSON asset: an array of the emoji texts.
 */
public class JsonEmojiCategory extends EmojiCategory {

    /**
     * The application context is kept so the category never holds an activity; transient keeps it
     * out of serialisation.
     */
    public final transient Context context;

    public JsonEmojiCategory(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Reads the asset on the first call and keeps the result in the emojis field. A missing or
     * broken asset gives no emoji.
     */
    public Emoji[] loadEmojis(String assetPath) {
        // The cache ignores assetPath: once loaded, later calls return the first asset's emoji
        // whatever path they pass.
        if (emojis == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open(assetPath), "UTF-8")) {
                String[] texts = new Gson().fromJson(reader, String[].class);
                Emoji[] emojis = new Emoji[texts.length];
                for (int i = 0; i < texts.length; i++) {
                    emojis[i] = new Emoji(texts[i], null);
                }
                this.emojis = emojis;
            } catch (Exception e) {
                e.printStackTrace();
                // A failure is not cached, so the next call reads the asset again.
                return new Emoji[0];
            }
        }
        return emojis;
    }
}
