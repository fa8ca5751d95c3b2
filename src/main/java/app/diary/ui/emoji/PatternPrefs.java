/*
 * Keeps the key names in one shared array, so every user of the stored pattern uses the same keys
 * in the same order.
 */
package app.diary.ui.emoji;

/**
 * The preference keys of the stored pattern, one pattern character per key in drawing order.
 * MainActivity removes the same nine keys on first run.
 */
public class PatternPrefs {
    public static String[] keys = {"39", "3", "62", "59", "86", "35", "90", "17", "69"};
}
