/*
 * Emoji category for food and drink, using the cake icon and emojis that loadEmojis reads from
 * category_food_drink.json.
 */
package app.ui.emoji;

import android.content.Context;

import com.vanniktech.emoji.emoji.Emoji;

public class FoodDrinkEmojiCategory extends JsonEmojiCategory {

    public FoodDrinkEmojiCategory(Context ctx) {
        super(ctx);
    }

    @Override
    public String getIcon() {
        return "ic_emoji_cake";
    }

    @Override
    public Emoji[] getEmojis() {
        return loadEmojis("emoji_jsons/category_food_drink.json");
    }
}
