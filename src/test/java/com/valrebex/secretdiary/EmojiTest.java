/*
 * Drives the app through Robolectric to check which emoji pack the note's emoji popup offers.
 * There are three cases: the bundled default, a pack zip named by the "emoji" preference and
 * extracted at start, or the bundled pack again when the zip holds an entry whose path leads
 * outside the extraction folder. setUp clears the installed pack and EmojiLoadingManager.key so
 * each test starts with nothing loaded. startApp then runs the install, and openEmojiPopup builds
 * a NoteActivity and opens its popup. writeZip has to run before startApp because the pack is read
 * from the packs folder during start.
 */
package com.valrebex.secretdiary;

import static com.valrebex.secretdiary.TestSupport.grantStorage;
import static com.valrebex.secretdiary.TestSupport.setUpApp;
import static com.valrebex.secretdiary.TestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;


import com.valrebex.secretdiary.activites.NoteActivity;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.loader.EmojiLoadingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Job 17: the emoji pack that MainActivity installs at start, as the note's emoji popup offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

    private android.app.Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = setUpApp();
        grantStorage(app);
        // These default preferences carry the "emoji" key that picks the pack and the "extracted"
        // key that the assertions read to see which pack was last unpacked.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A new process: no pack installed, the "emoji" setting not read yet.
        EmojiManager.install(null);
        EmojiLoadingManager.key = null;
    }

    @Test
    public void bundledPackByDefaultIsOfferedByTheNotesPopup() {
        startApp();
        NoteActivity note = openEmojiPopup();
        ViewGroup content = (ViewGroup) note.emojiPopup.popupWindow.getContentView();
        // The popup's content holds the tab row two levels down inside its first child and the
        // emoji grid as its second child. These casts depend on that view tree, so changing the
        // popup layout breaks them.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        GridView grid = (GridView) content.getChildAt(1);
        // The bundled pack shows two tabs, and the first is selected on open, so grid item 0 is
        // the first emoji of that category.
        assertEquals(2, tabs.getChildCount());
        assertEquals("⚽", ((Emoji) grid.getAdapter().getItem(0)).getText());

        // The food and drink tab, then a tapped emoji lands at the cursor.
        tabs.getChildAt(1).performClick();
        assertEquals("🍏", ((Emoji) grid.getAdapter().getItem(0)).getText());
        note.noteText.setText("Lunch ");
        note.noteText.setSelection(6);
        // The cursor sits at offset 6, right after "Lunch ", so tapping item 1 (position and id
        // both 1) inserts that emoji there, giving "Lunch 🍎".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("Lunch 🍎", note.noteText.getText().toString());
    }

    @Test
    public void packNamedInSettingIsUnzippedAndOffered() throws Exception {
        // An earlier pack is still in the extraction folder.
        File stale = new File(EmojiLoadingManager.getExtractedPackDir(), "old-master/emoji/1f600.png");
        // This file is made by hand before start, so the test can check that unpacking a new pack
        // empties what was already in the extraction folder.
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        // The zip holds a top folder, an emoji folder and two PNG entries, so the unpacked pack
        // offers exactly two emoji, which the grid count below checks.
        writeZip("sdwl_2", "sdwl_2-master/", "sdwl_2-master/emoji/", "sdwl_2-master/emoji/1f600.png", "sdwl_2-master/emoji/1f1e9-1f1ea.png");
        prefs.edit().putString("emoji", "sdwl_2").commit();

        startApp();
        // Only a category loaded from an unpacked pack reports isExternal; the bundled one does
        // not, as the refused-pack test checks.
        assertTrue(EmojiManager.getCategories()[0].isExternal());
        File picture = new File(EmojiLoadingManager.getExtractedPackDir(), "sdwl_2-master/emoji/1f1e9-1f1ea.png");
        assertTrue(picture.exists());
        assertFalse(stale.exists());
        // "extracted" holds the pack name only after unpacking worked; the refused-pack test
        // expects it to stay empty.
        assertEquals("sdwl_2", prefs.getString("extracted", null));

        NoteActivity note = openEmojiPopup();
        GridView grid = (GridView) ((ViewGroup) note.emojiPopup.popupWindow.getContentView()).getChildAt(1);
        assertEquals(2, grid.getAdapter().getCount());
        Emoji flag = (Emoji) grid.getAdapter().getItem(0);
        // The emoji's picture is the unpacked file itself, so the grid draws straight from the
        // extraction folder.
        assertEquals(picture, flag.getPicture());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("🇩🇪", note.noteText.getText().toString());
    }

    @Test
    public void packWithEntryEscapingTheFolderIsRefusedAndBundledPackUsed() throws Exception {
        // The second entry starts with "..", so it would resolve to the parent of the extraction
        // folder; that is where escaped.png is looked for below.
        writeZip("evil", "evil-master/", "../escaped.png");
        prefs.edit().putString("emoji", "evil").commit();

        startApp();
        File escaped = new File(EmojiLoadingManager.getExtractedPackDir().getParentFile(), "escaped.png");
        assertFalse(escaped.exists());
        assertFalse(EmojiManager.getCategories()[0].isExternal());
        // With the zip refused, the first category is the bundled one again, starting with "⚽" as
        // in the default test.
        assertEquals("⚽", EmojiManager.getCategories()[0].getEmojis()[0].getText());
        assertEquals("", prefs.getString("extracted", ""));
    }

    private NoteActivity openEmojiPopup() {
        // Builds NoteActivity through its full setup with "passdata" set to 1. The main looper is
        // idled before and after the button tap so posted work, including showing the popup, has
        // run before isShowing is checked.
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, new Intent(app, NoteActivity.class).putExtra("passdata", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        note.findViewById(R.id.addnote_imageButton_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(note.emojiPopup.isShowing());
        return note;
    }

    /** A pack zip in the packs archive folder: names ending in "/" are folders, others PNGs. */
    private static void writeZip(String name, String... entries) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 4x4 ARGB bitmap is compressed to PNG bytes once, and every non-folder entry gets the
        // same bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The zip is named after the pack, matching the "emoji" preference value, and written to
        // getPackDir, the folder read at start. try-with-resources closes it, which finishes the
        // archive before the app opens it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(EmojiLoadingManager.getPackDir(), name)))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                // Entries ending in "/" are zip directory entries and carry no data.
                if (!entry.endsWith("/")) {
                    zip.write(png.toByteArray());
                }
                zip.closeEntry();
            }
        }
    }
}
