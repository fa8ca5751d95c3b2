/*
 * Supplies the category list that the popup turns into tabs and grids.
 */
package com.vanniktech.emoji;

import com.vanniktech.emoji.emoji.EmojiCategory;

/**
 * An emoji pack: the categories that EmojiManager.install makes the popup show.
 */
public interface EmojiProvider {
    EmojiCategory[] getCategories();
}
