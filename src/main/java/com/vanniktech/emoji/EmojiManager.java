/*
 * Keeps one emoji pack in a static field for the whole process; install sets or replaces it, and
 * the popup reads its categories each time it opens.
 */
package com.vanniktech.emoji;

import com.vanniktech.emoji.emoji.EmojiCategory;

/**
 * Holds the installed emoji pack. Packs are installed off the UI thread (EmojiLoadTask), so the
 * field is volatile; a later install replaces the earlier pack.
 */
public final class EmojiManager {

    private static volatile EmojiProvider provider;

    private EmojiManager() {
    }

    public static void install(EmojiProvider emojiProvider) {
        provider = emojiProvider;
    }

    public static boolean isInstalled() {
        return provider != null;
    }

    /**
     * The installed pack's categories.
     */
    public static EmojiCategory[] getCategories() {
        return provider.getCategories();
    }
}
