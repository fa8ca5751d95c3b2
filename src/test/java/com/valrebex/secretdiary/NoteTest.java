/*
 * Robolectric tests that drive the calendar, list and note editor screens the way a user would,
 * then check both the screens and the JSON files that DiaryStorage writes under its root folder.
 * Each test starts from setUp, which installs the emoji pack and a fresh storage, so every test
 * begins with an empty diary. The screens never start each other here: each test reads the next
 * started Intent from the shadow and builds that activity itself with Robolectric. The private
 * helpers at the end click views, dialog buttons, export list items, Snackbar actions and colour
 * swatches, idling the main looper after each click so posted work has run before the assertions.
 * The last group of tests calls DiaryStorage directly to pin its naming and date rules.
 */
package com.valrebex.secretdiary;

import static com.valrebex.secretdiary.TestSupport.findView;
import static com.valrebex.secretdiary.TestSupport.freshStorage;
import static com.valrebex.secretdiary.TestSupport.idle;
import static com.valrebex.secretdiary.TestSupport.setUpApp;
import static com.valrebex.secretdiary.TestSupport.startCalendar;
import static com.valrebex.secretdiary.TestSupport.todayKey;
import static com.valrebex.secretdiary.TestSupport.waitFor;
import static com.valrebex.secretdiary.TestSupport.writePicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.ColorPickerDialog;
import app.diary.ui.FontDialog;
import app.diary.ui.util.DiaryStorage;
import app.ui.emoji.EmojiLoadTask;

import com.valrebex.secretdiary.activites.CalenderActivity;
import com.valrebex.secretdiary.activites.ImageShowActivity;
import com.valrebex.secretdiary.activites.ListActivity;
import com.valrebex.secretdiary.activites.NoteActivity;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.emoji.Emoji;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs 8, 9, 12 and 13: writing, saving, reopening, exporting and sharing a note, run through the
 * calendar, the list and the note editor as the app joins them; then the storage rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    /**
     * Application returned by setUpApp; it is used to reach the app's external files folder for
     * test media.
     */
    private android.app.Application app;
    /**
     * Storage replaced in each setUp, so files written by one test never reach another.
     */
    private DiaryStorage storage;

    @Before
    public void setUp() {
        app = setUpApp();
        // The emoji pack is installed at start by MainActivity; the editor refuses to open without one.
        new EmojiLoadTask(app).execute();
        // Blocks until the emoji task has installed the pack, because opening the editor before
        // that fails.
        waitFor(EmojiManager::isInstalled);
        storage = freshStorage();
    }

    // ---- Job 8: write and save a note ----

    @Test
    public void newNoteFromCalendarIsSavedIntoTodaysFolder() throws Exception {
        CalenderActivity calendar = startCalendar();
        NoteActivity note = openNewNote(calendar);
        note.titleText.setText("Trip");
        note.noteText.setText("Sunny day at the lake");
        // Feeling position 52 comes back in the saved file as "fee".
        note.feelingSpinner.setSelection(52);

        click(note, R.id.addnote_imageButton_fonts);
        FontDialog fontDialog = (FontDialog) ShadowDialog.getLatestDialog();
        // Font position 2 comes back in the saved file as "p" and changes the note's typeface away
        // from the default.
        fontDialog.fontSpinner.setSelection(2);
        idle();
        fontDialog.findViewById(R.id.font_ok).performClick();
        idle();
        assertFalse(fontDialog.isShowing());
        assertNotEquals(Typeface.DEFAULT, note.noteText.getTypeface());

        click(note, R.id.addnote_imageButton_bg);
        clickButton(note.getString(R.string.color));
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The swatch is found by its content description, so the colour string must match the
        // dialog's swatch text exactly.
        swatch(picker, "#FFEB3B").performClick();
        idle();
        assertFalse(picker.isShowing());

        // Save opens a confirmation dialog, and the file is written only after its Save button is
        // pressed.
        shadowOf(note).clickMenuItem(R.id.action_save);
        clickButton(note.getString(R.string.save));
        // The editor finishes only after saving, so waiting for it to finish ensures the file
        // exists before it is read.
        waitFor(note::isFinishing);
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());

        // Entries live in a folder named by the day key, in a file named by the title.
        File entry = new File(new File(storage.getRootDir(), todayKey()), "Trip");
        JSONObject json = readJson(entry);
        assertEquals("Trip", json.getString("tt"));
        assertEquals("Sunny day at the lake", json.getString("t"));
        assertEquals(52, json.getInt("fee"));
        assertEquals(2, json.getInt("p"));
        // The picked colour #FFEB3B is stored with full alpha, so it is read back as the int
        // 0xFFFFEB3B.
        assertEquals(0xFFFFEB3B, json.getInt("nmn"));
        assertEquals(0, json.getJSONArray("i").length());

        // The editor opens the list of entries, and the calendar lists the entry on its return.
        Intent next = shadowOf(note).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        // Even result code 0 (RESULT_CANCELED) is enough for the calendar to reload today's
        // entries into its files list.
        shadowOf(calendar).receiveResult(note.getIntent(), 0, null);
        assertEquals(1, calendar.files.size());
        assertEquals("Trip", calendar.files.get(0).getName());
    }

    @Test
    public void noteWithNeitherTitleNorTextIsRefused() {
        NoteActivity note = openNewNote(startCalendar());
        // Setting and then clearing the title triggers text changes but leaves both the title and
        // the text empty.
        note.titleText.setText("x");
        note.titleText.setText("");

        shadowOf(note).clickMenuItem(R.id.action_save);
        clickButton(note.getString(R.string.save));
        idle();

        assertEquals("Write Something First.", ShadowToast.getTextOfLatestToast());
        // With no entry saved, getEntryFiles returns null for the day instead of an empty list.
        assertNull(storage.getEntryFiles(todayKey()));
    }

    @Test
    public void backOnChangedNoteAsksAndDontSaveLeavesNoFile() {
        NoteActivity note = openNewNote(startCalendar());
        note.noteText.setText("Not for keeping");

        // Back on an edited note asks before leaving; Cancel keeps the editor open, and Don't save
        // closes it without writing a file.
        note.onBackPressed();
        clickButton(note.getString(R.string.cancel));
        assertFalse(note.isFinishing());

        note.onBackPressed();
        clickButton(note.getString(R.string.dont_save));
        assertTrue(note.isFinishing());
        assertNull(storage.getEntryFiles(todayKey()));
    }

    // ---- Job 9: reopen a saved note ----

    @Test
    public void reopenedEntryRestoresEveryFieldAndSavingRewritesIt() throws Exception {
        // createImagePath only returns a path; writePicture creates the file there so the entry
        // has a real picture to show.
        String picture = storage.createImagePath(todayKey());
        writePicture(picture);
        File song = new File(app.getExternalFilesDir(null), "song.mp3");
        Files.write(song.toPath(), new byte[]{1});
        // ShadowMediaPlayer needs media info registered for this data source (60000 ms long, no
        // preparation delay), or the editor's player cannot prepare and play the song.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.getPath())),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        JSONObject saved = new JSONObject()
                .put("t", "We swam").put("fee", 7).put("c", Color.BLUE).put("p", 3)
                .put("nmn", Color.GREEN).put("m", song.getPath()).put("s", 40).put("tt", "Lake")
                .put("i", new JSONArray().put(picture));
        // The last argument is the entry's previous title, and null saves a new entry.
        storage.saveNote(saved, todayKey(), "Lake", null);

        CalenderActivity calendar = startCalendar();
        RecyclerView list = calendar.findViewById(R.id.welcomeRecyclerView);
        // Tapping the first row of the calendar list opens that entry in the editor.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(calendar).getNextStartedActivity();
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        idle();

        assertEquals("Lake", note.titleText.getText().toString());
        assertEquals("We swam", note.noteText.getText().toString());
        assertEquals(7, note.feelingSpinner.getSelectedItemPosition());
        assertEquals(3, note.fontIndex);
        assertEquals(Color.BLUE, note.noteText.getCurrentTextColor());
        // Saved size 40 comes back as text size 40 (tolerance 0.01).
        assertEquals(40f, note.noteText.getTextSize(), 0.01f);
        assertEquals(Color.GREEN, note.paperColor);
        assertEquals(1, note.imageContainer.getChildCount());
        assertEquals(song.getPath(), note.musicUri);
        assertTrue(note.mediaPlayer.isPlaying());

        note.noteText.append(" and ate");
        shadowOf(note).clickMenuItem(R.id.action_save);
        clickButton(note.getString(R.string.save));
        waitFor(note::isFinishing);

        // Because the reopened entry saves under its old title, the same file is rewritten and no
        // "Lake_1" appears.
        List<File> entries = storage.getEntryFiles(todayKey());
        assertEquals(1, entries.size());
        JSONObject json = readJson(entries.get(0));
        assertEquals("We swam and ate", json.getString("t"));
        // The picture path and the song path survive the rewrite unchanged.
        assertEquals(picture, json.getJSONArray("i").getString(0));
        assertEquals(song.getPath(), json.getString("m"));
    }

    @Test
    public void entryWhoseSongIsGoneOpensWithoutMusic() throws Exception {
        // The "m" path names a file that was never written, so the song cannot be found.
        storage.saveNote(new JSONObject()
                .put("t", "Quiet").put("fee", 0).put("c", Color.BLACK).put("p", 0).put("nmn", Color.WHITE)
                .put("m", new File(app.getExternalFilesDir(null), "gone.mp3").getPath()).put("s", 40).put("tt", "Tune")
                .put("i", new JSONArray()), todayKey(), "Tune", null);

        CalenderActivity calendar = startCalendar();
        ((RecyclerView) calendar.findViewById(R.id.welcomeRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
        idle();

        assertEquals("Quiet", note.noteText.getText().toString());
        // A missing song leaves mediaPlayer null, while the text still loads.
        assertNull(note.mediaPlayer);
    }

    // ---- Job 12: export ----

    @Test
    public void exportsScreenshotAndTextUnderDownloads() throws Exception {
        NoteActivity note = openNewNote(startCalendar());
        note.titleText.setText("Trip");
        note.noteText.setText("Sunny day");
        // Exports go to a SecretDiary folder under the public Downloads directory, with one
        // subfolder for each kind of export.
        File downloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SecretDiary");

        exportAs(note, 0);
        File[] shots = new File(downloads, "ScreenShots").listFiles();
        assertEquals(1, shots.length);
        byte[] jpeg = Files.readAllBytes(shots[0].toPath());
        // The file starts with 0xFF 0xD8, the JPEG start-of-image marker, so the screenshot was
        // written as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        clickSnackbarAction(note, note.getString(R.string.open));
        // By the time the Open action has run, the screenshot path has been passed to the media
        // scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shots[0].getAbsolutePath()));

        exportAs(note, 1);
        File[] texts = new File(downloads, "Texts").listFiles();
        assertEquals(1, texts.length);
        // Text files are named by the title and an underscore, then a suffix, and contain the
        // title, a blank line and the text.
        assertTrue(texts[0].getName().startsWith("Trip_"));
        assertEquals("Trip\n\nSunny day", new String(Files.readAllBytes(texts[0].toPath()), StandardCharsets.UTF_8));
        clickSnackbarAction(note, note.getString(R.string.share));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(texts[0].getAbsolutePath()));
        // The PDF export is not run here: Robolectric has no PdfDocument (its native document is
        // never created, so startPage throws "document is closed!").
    }

    @Test
    public void exportWithoutTextIsRefused() {
        NoteActivity note = openNewNote(startCalendar());
        note.titleText.setText("Only a title");
        // Remembers the newest dialog so the test can show that no export dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();

        click(note, R.id.addnote_imageButton_export);

        // A title alone does not count as text for export.
        assertEquals("No text found! Please write something first.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    // ---- Job 13: share, read aloud, reading view, emoji ----

    @Test
    public void shareSendsTheNoteText() {
        NoteActivity note = openNewNote(startCalendar());
        note.titleText.setText("Trip");
        note.noteText.setText("Sunny day");

        click(note, R.id.addnote_imageButton_share);

        Intent chooser = shadowOf(note).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Trip", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of EXTRA_TEXT is checked: a blank line and then the note text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nSunny day"));
    }

    @Test
    public void readAloudSpeaksTheText() {
        NoteActivity note = openNewNote(startCalendar());
        note.noteText.setText("Sunny day");

        click(note, R.id.addnote_imageButton_speaker);

        // The shadow TextToSpeech records the last spoken text, which is the note text without the
        // title.
        assertEquals("Sunny day", shadowOf(note.textToSpeech).getLastSpokenText());
    }

    @Test
    public void readingViewTypesTheTextOutAndEnds() {
        NoteActivity note = openNewNote(startCalendar());
        note.titleText.setText("Trip");
        note.noteText.setText("Sunny day");

        click(note, R.id.addnote_imageButton_slideshow);
        Intent intent = shadowOf(note).getNextStartedActivity();
        ImageShowActivity reading = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
        android.widget.TextView title = reading.findViewById(R.id.SlideShow_tittle);
        android.widget.TextView text = reading.findViewById(R.id.SlideShow_text);
        assertEquals("Trip", title.getText().toString());

        // One character every 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90));
        String typed = text.getText().toString().trim();
        assertTrue(typed, typed.length() > 0 && typed.length() < "Sunny day".length());
        // The partial text must be a prefix of the note, so characters appear in order.
        assertTrue("Sunny day".startsWith(typed));

        // One more second finishes the typing, and the view then ends with three line breaks and
        // the end text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Sunny day\n\n\n" + reading.getString(R.string.the_end), text.getText().toString());
    }

    @Test
    public void tappedEmojiLandsInTheText() {
        NoteActivity note = openNewNote(startCalendar());
        note.noteText.setText("Hi ");
        // Cursor at 3, just after "Hi ", so the emoji is inserted at the end.
        note.noteText.setSelection(3);

        click(note, R.id.addnote_imageButton_emoji);
        assertTrue(note.emojiPopup.isShowing());
        GridView grid = findView(note.emojiPopup.popupWindow.getContentView(), GridView.class);
        Emoji first = (Emoji) grid.getAdapter().getItem(0);
        // Clicks grid item 0, whose emoji was read from the same adapter, so the expected text is
        // known.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        assertEquals("Hi " + first.getText(), note.noteText.getText().toString());
    }

    // ---- The storage rules ----

    @Test
    public void dayFolderNameIsReadBackAsDayZeroBasedMonthYear() {
        // Folder names are day_month_year, and parseDate returns {day, month, year} unchanged, so
        // "5_2_2021" gives {5, 2, 2021}.
        assertArrayEquals(new int[]{5, 2, 2021}, DiaryStorage.parseDate("5_2_2021"));
        startCalendar();
        Calendar today = Calendar.getInstance();
        // Starting the calendar sets the static dateKey to today's key.
        assertEquals(todayKey(), CalenderActivity.dateKey);
        // The month from dateKey matches Calendar.MONTH, so it is zero-based, as in Calendar.
        assertArrayEquals(new int[]{today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH), today.get(Calendar.YEAR)},
                DiaryStorage.parseDate(CalenderActivity.dateKey));
    }

    @Test
    public void twoNotesWithOneTitleOnOneDayKeepTwoFiles() throws Exception {
        storage.saveNote(new JSONObject().put("t", "first"), "5_2_2021", "Trip", null);
        // A second new note with the same title is saved as "Trip_1" rather than overwriting
        // "Trip".
        storage.saveNote(new JSONObject().put("t", "second"), "5_2_2021", "Trip", null);
        // Passing "Trip" as the previous title rewrites the first file in place.
        storage.saveNote(new JSONObject().put("t", "first, edited"), "5_2_2021", "Trip", "Trip");
        String picture = storage.createImagePath("5_2_2021");
        // createImagePath does not create the file.
        assertFalse(new File(picture).exists());
        writePicture(picture);
        // Once a picture exists at that path, the next call returns a different path.
        assertNotEquals(picture, storage.createImagePath("5_2_2021"));

        List<String> names = new ArrayList<>();
        for (File file : storage.getEntryFiles("5_2_2021")) {
            names.add(file.getName());
        }
        names.sort(null);
        assertEquals(List.of("Trip", "Trip_1"), names);
        assertEquals("first, edited", readJson(new File(new File(storage.getRootDir(), "5_2_2021"), "Trip")).getString("t"));
        // Pictures are kept in an "images" folder inside the day's folder.
        assertEquals(new File(new File(storage.getRootDir(), "5_2_2021"), "images"), new File(picture).getParentFile());
    }

    @Test
    public void entryWhosePicturesAreGoneOpensFromTheListWithoutThem() throws Exception {
        // The picture path is reserved but never written, so the saved entry points to a missing
        // file.
        String picture = storage.createImagePath(todayKey());
        storage.saveNote(new JSONObject()
                .put("t", "Lost photo").put("fee", 0).put("c", Color.BLACK).put("p", 0).put("nmn", Color.WHITE)
                .put("m", "").put("s", 40).put("tt", "Gone").put("i", new JSONArray().put(picture)), todayKey(), "Gone", null);

        // Opens the list straight away, with its "images" extra set to false.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, new Intent(app, ListActivity.class).putExtra("images", false)).setup().get();
        idle();
        RecyclerView recycler = list.findViewById(R.id.welcomeRecyclerView);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();

        assertEquals("Lost photo", note.noteText.getText().toString());
        // Missing pictures are dropped when the entry loads, so no path or thumbnail remains.
        assertTrue(note.imagePaths.isEmpty());
        assertEquals(0, note.imageContainer.getChildCount());

        note.noteText.append("!");
        shadowOf(note).clickMenuItem(R.id.action_save);
        clickButton(note.getString(R.string.save));
        waitFor(note::isFinishing);
        // Saving again writes the reduced, empty picture list back to the file.
        assertEquals(0, readJson(new File(new File(storage.getRootDir(), todayKey()), "Gone")).getJSONArray("i").length());
    }

    // ---- helpers ----

    /** The calendar's new-note button, then the editor it starts. */
    private NoteActivity openNewNote(CalenderActivity calendar) {
        // The floating button starts the editor; the intent is built here because Robolectric does
        // not launch started activities.
        calendar.findViewById(R.id.welcome_fab).performClick();
        Intent intent = shadowOf(calendar).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        // Lets posted work run so the editor is ready before the test touches it.
        idle();
        return note;
    }

    /**
     * Clicks the view and then idles the looper, so dialogs or activities that the click starts
     * exist before the next step.
     */
    private static void click(NoteActivity note, int id) {
        note.findViewById(id).performClick();
        idle();
    }

    /** Clicks the button with this text on the latest dialog. */
    private static void clickButton(String text) {
        // Idles first so a dialog posted by the previous step is the latest one.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            // Handles both androidx and framework AlertDialogs, checking the positive, negative
            // and neutral buttons in that order.
            Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                    : ((android.app.AlertDialog) dialog).getButton(which);
            // Only a visible button whose text equals the label is clicked; a missing button
            // returns null and is skipped.
            if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
                button.performClick();
                idle();
                return;
            }
        }
        // Fails the test when no button matches, so a wrong label cannot pass silently.
        fail("no button " + text);
    }

    /** Export dialog: 0 screenshot, 1 text file, 2 PDF. */
    private static void exportAs(NoteActivity note, int which) {
        click(note, R.id.addnote_imageButton_export);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The choices are read from the dialog's list, whichever AlertDialog class shows it.
        ListView items = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        // Builds the row view from the adapter and passes "which" as both position and id, as a
        // real tap would.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        idle();
    }

    private static void clickSnackbarAction(NoteActivity note, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window, so the label may also match views other than the Snackbar.
        note.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Only the view with the Snackbar action id is clicked; other views with the same text
            // are ignored.
            if (view.getId() == com.google.android.material.R.id.snackbar_action) {
                view.performClick();
                idle();
                return;
            }
        }
        fail("no snackbar action");
    }

    private static View swatch(Dialog dialog, String colour) {
        ArrayList<View> found = new ArrayList<>();
        // Swatches are matched by content description, not by visible text.
        dialog.getWindow().getDecorView().findViewsWithText(found, colour, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one swatch must match, so a duplicate or missing colour fails here.
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static JSONObject readJson(File file) throws Exception {
        // Decodes the whole file as UTF-8 and parses it as one JSON object.
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
