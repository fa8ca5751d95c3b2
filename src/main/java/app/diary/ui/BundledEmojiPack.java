/*
 * Supplies the emoji picker with two fixed categories, built from the context when the pack is
 * created and returned unchanged on every call.
 */
package app.diary.ui;

import android.content.Context;

import app.ui.emoji.ActivityEmojiCategory;
import app.ui.emoji.FoodDrinkEmojiCategory;

import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.EmojiCategory;

/**
 * The emoji pack shipped in assets (emoji_jsons/), installed when no other pack is set or usable.
 */
public class BundledEmojiPack implements EmojiProvider {

    public final EmojiCategory[] categories;

    public BundledEmojiPack(Context context) {
        // Array order is category order: activity first, then food and drink.
        categories = new EmojiCategory[]{new ActivityEmojiCategory(context), new FoodDrinkEmojiCategory(context)};
    }

    @Override
    public EmojiCategory[] getCategories() {
        return categories;
    }
}
