/*
 * Serializable holder for one emoji category: its emoji array, an icon string and an external
 * flag. toString reports the icon and the emoji count, or null when no array is set.
 */
package com.vanniktech.emoji.emoji;

import java.io.Serializable;

public class EmojiCategory implements Serializable {

  public Emoji[] emojis = null;
  public String icon;
  public boolean isExternal;

  public Emoji[] getEmojis() {
    return emojis;
  }

  public String getIcon() {
    return icon;
  }

  public boolean isExternal() {
    return isExternal;
  }

  public void setExternal(boolean external) {
    this.isExternal = external;
  }

    @Override
    public String toString() {
        return "Icon name : "+ ("null".equals(icon) ? "null" : icon)+" Have "+(getEmojis() != null ?getEmojis().length : "null") +" Emoji's";
    }
}
