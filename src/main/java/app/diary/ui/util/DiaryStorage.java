/*
 * Works out the diary's folders from the app's external files folder once, at construction, and
 * creates each folder only when its getter is asked for it. A note is saved as UTF-8 JSON text,
 * either over a named file or under a fresh name built from its title. For images, a path is only
 * chosen, and the file itself is not written here.
 */
package app.diary.ui.util;

import com.valrebex.secretdiary.Application;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the diary lives: a data folder under the app's external files folder, holding the root of
 * day folders named day_month_year with a zero-based month ("5_2_2021" is 5 March 2021). A day
 * folder holds the entry files (JSON, named after the note's title) and an "images" folder.
 * Backups go to a folder beside the data folder, so a backup never holds backups.
 */
public class DiaryStorage {
    private final File dataDir;
    private final File rootDir;
    private final File backupDir;

    public DiaryStorage(Application application) {
        File base = application.getExternalFilesDir(null);
        dataDir = new File(base, "data");
        rootDir = new File(dataDir, "diary");
        backupDir = new File(base, "backups");
    }

    /**
     * "5_2_2021" gives {5, 2, 2021}: day, zero-based month, year.
     */
    public static int[] parseDate(String dayFolderName) {
        // Input without three underscore-separated numbers throws: ArrayIndexOutOfBoundsException
        // when there are too few parts, NumberFormatException when a part is not digits.
        String[] parts = dayFolderName.split("_");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    public File getDataDir() {
        // mkdirs runs on every call, so a folder deleted meanwhile is created again; its result is
        // not checked.
        dataDir.mkdirs();
        return dataDir;
    }

    public File getRootDir() {
        rootDir.mkdirs();
        return rootDir;
    }

    public File getBackupDir() {
        backupDir.mkdirs();
        return backupDir;
    }

    /**
     * The entry files of a day, without its "images" folder; null when the day has no folder.
     */
    public List<File> getEntryFiles(String dayKey) {
        // listFiles gives null when the day folder does not exist or cannot be read.
        File[] children = new File(getRootDir(), dayKey).listFiles();
        if (children == null) {
            return null;
        }
        List<File> entries = new ArrayList<>();
        for (File child : children) {
            // Only plain files count, which leaves out the images folder.
            if (child.isFile()) {
                entries.add(child);
            }
        }
        return entries;
    }

    /**
     * Rewrites the named entry, or with no name writes a new one named after the title: "Trip",
     * then "Trip_1", "Trip_2" for more notes of that title on the same day.
     */
    public void saveNote(JSONObject note, String dateKey, String title, String existingFileName) throws Exception {
        File dayDir = new File(getRootDir(), dateKey);
        dayDir.mkdirs();
        File file;
        if (existingFileName != null) {
            file = new File(dayDir, existingFileName);
        } else {
            // Characters that storage file systems refuse in a name become "_".
            String name = title.replaceAll("[\\\\/:*?\"<>|\\n\\r\\t]", "_");
            // The name is cut to 64 characters before any suffix is added, so a suffixed name can
            // be longer, e.g. 66 characters with "_1".
            if (name.length() > 64) {
                name = name.substring(0, 64);
            }
            // After replacement, a title such as "a/b: c?" is tried as "a_b_ c_".
            file = new File(dayDir, name);
            // The name images is skipped too, so a note titled images is saved as images_1 and
            // never collides with the day's picture folder.
            for (int i = 1; file.exists() || file.getName().equals("images"); i++) {
                file = new File(dayDir, name + "_" + i);
            }
        }
        // FileOutputStream truncates an existing file, so a rewrite fully replaces the old entry;
        // write errors reach the caller.
        FileOutputStream stream = new FileOutputStream(file);
        try {
            stream.write(note.toString().getBytes("UTF-8"));
        } finally {
            stream.close();
        }
    }

    /**
     * A new, unused file path in the day's "images" folder, for a cropped picture or a drawing.
     */
    public String createImagePath(String dateKey) {
        File imagesDir = new File(new File(getRootDir(), dateKey), "images");
        imagesDir.mkdirs();
        // The name comes from the current time in milliseconds. On a clash a counter is appended,
        // and a new timestamp is read on each try.
        File file = new File(imagesDir, "image_" + System.currentTimeMillis() + ".png");
        for (int i = 1; file.exists(); i++) {
            file = new File(imagesDir, "image_" + System.currentTimeMillis() + "_" + i + ".png");
        }
        // Only the path is chosen here; the caller writes the file.
        return file.getAbsolutePath();
    }
}
