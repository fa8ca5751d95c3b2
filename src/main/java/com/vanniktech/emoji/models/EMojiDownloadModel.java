/*
 * A plain holder whose public fields Gson fills by matching the JSON keys name and key.
 */
package com.vanniktech.emoji.models;

/**
 * One entry of the pack list that EmojiLoadingManager reads with Gson from
 * {"name", "image", "key"}.
 */
public class EMojiDownloadModel {

    public String name;
    public String key;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
