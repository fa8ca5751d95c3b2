/*
 * Tracks downloadable emoji packs and their folders on external storage. The pack list comes from
 * a stored JSON string, with a built-in list as fallback, and is parsed once into a static cache.
 * loadData fetches a fresh list in the background and saves it for later parses. getBasePath joins
 * the selected pack key from preferences with the extracted-pack folder.
 */
package com.vanniktech.emoji.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vanniktech.emoji.models.EMojiDownloadModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.List;

public class EmojiLoadingManager {

    /**
     * This list is used only when no emojiJson preference has been saved yet.
     */
    public final static String json = "[" +
            "{ \"name\": \"Whatsapp Emoji\", \"image\": \"\", \"key\": \"sdwl_2\" }," +
            " { \"name\": \"Emoji One\", \"image\": \"\", \"key\": \"sdwl_1\" }," +
            " { \"name\": \"Twitter Emoji\", \"image\": \"\", \"key\": \"sdwl_3\" }, " +
            "{ \"name\": \"Oreo Emoji\", \"image\": \"\", \"key\": \"sdwl_4\" }" +
            "]";

    public static String key;
    public static List<EMojiDownloadModel> data = null;

    public final static String entension = ".png";

    public static String getBasePath(Context context) {
        // The key is cached after it is first found. If the preference is missing, key stays null
        // and is read again on each call, and the path contains the text null.
        if (key == null) {
            key = PreferenceManager.getDefaultSharedPreferences(context).getString("emoji", null);
        }
        return getExtractedPackDir().getAbsoluteFile() + "/" + key + "-master/emoji/";
    }

    /**
     * Keys are compared ignoring case. When nothing matches, the string "null" is returned, not a
     * null reference.
     */
    public static String getNameByKey(List<EMojiDownloadModel> data, String key) {
        for (EMojiDownloadModel model : data) {
            if (model.getKey().equalsIgnoreCase(key)) return model.getName();
        }
        return "null";
    }

    public static List<EMojiDownloadModel> getData(Context context) {
        // The parsed list lives in the static field. A newer emojiJson saved by loadData is only
        // read when data is null again.
        if (data == null) {
            Gson gson = new Gson();
            String result = PreferenceManager.getDefaultSharedPreferences(context).getString("emojiJson", json);
            data = gson.fromJson(result, new TypeToken<List<EMojiDownloadModel>>() {
            }.getType());
        }
        return data;
    }

    public static File getExtractedPackDir() {
        File base = new File(Environment.getExternalStorageDirectory(), "SDWL_Packs/current");
        if (!base.exists()) {
            // mkdir fails when a parent folder is missing, so mkdirs then creates the whole chain.
            if (!base.mkdir())
                base.mkdirs();
        }
        // The .nomedia marker keeps the Android media scanner from indexing the pack images.
        File file = new File(base, ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                // A failure here is only logged, and the folder is still returned.
                e.printStackTrace();
            }
        }
        return base;
    }

    public static File getPackDir() {
        File file = new File(Environment.getExternalStorageDirectory(), "SDWL_Packs/archive");
        if (!file.exists()) {

            if (!file.mkdir())
                file.mkdirs();
        }

        return file;
    }

    public static void loadData(Context context){
        new AsyncTask<Void,Void,Void>(){

            private String getStringFromInputStream(InputStream stream) throws IOException {
                int n = 0;
                char[] buffer = new char[1024 * 4];
                // Closing the reader closes the stream too.
                try (InputStreamReader reader = new InputStreamReader(stream, "UTF8")) {
                    StringWriter writer = new StringWriter();
                    while (-1 != (n = reader.read(buffer))) writer.write(buffer, 0, n);
                    return writer.toString();
                }
            }


            public String json = null;
            @Override
            public Void doInBackground(Void... params) {
                try {
                    json = getStringFromInputStream(new URL("https://pastebin.com/raw/PASTE_ID").openStream());
                }catch (Exception e){
                    json = null;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // This runs on the main thread after the download. The fetched text is saved only
                // if the download succeeded, and getData uses it the next time it parses.
                if (context != null){
                    if (json != null){
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojiJson", json).apply();
                    }
                }
            }
        }.execute();
    }

}
