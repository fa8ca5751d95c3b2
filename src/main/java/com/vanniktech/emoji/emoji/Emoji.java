/*
 * Holds one emoji: the text that input writes into the note and, when set, a picture file the
 * popup shows in place of that text.
 */
package com.vanniktech.emoji.emoji;

import java.io.File;
import java.io.Serializable;

/**
 * One emoji: the text inserted into the note, and for an extracted pack the picture shown for it
 * in the popup (null for the bundled pack, which shows the text itself).
 */
public class Emoji implements Serializable {

    public final String text;
    public final File picture;

    public Emoji(String text, File picture) {
        this.text = text;
        this.picture = picture;
    }

    public String getText() {
        return text;
    }

    public File getPicture() {
        return picture;
    }
}
