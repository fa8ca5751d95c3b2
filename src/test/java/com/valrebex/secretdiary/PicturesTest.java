/*
 * Drives the note's picture, music and drawing features end to end: each test starts real
 * activities, clicks their views and passes results between parent and child with open and
 * returnResult, which follow Android's start-for-result round trip. MediaRows is registered as the
 * MediaStore provider and serves the rows a test adds to its static lists, while the files written
 * under the cache's device folder give those rows real paths. Work done off the main thread is
 * awaited with waitFor, which alternates short sleeps with idling the main looper. Saved entries
 * are read back as JSON from the data manager's folder for the calendar's current date key.
 */
package com.valrebex.secretdiary;

import static com.valrebex.secretdiary.TestSupport.grantStorage;
import static com.valrebex.secretdiary.TestSupport.setUpApp;
import static com.valrebex.secretdiary.TestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.FolderInfo;
import app.diary.ui.MusicDialog;
import app.diary.ui.emoji.DrawingView;

import com.valrebex.secretdiary.activites.CalenderActivity;
import com.valrebex.secretdiary.activites.CropActivity;
import com.valrebex.secretdiary.activites.DrawActivity;
import com.valrebex.secretdiary.activites.GalleryActivity;
import com.valrebex.secretdiary.activites.ImageFolderActivity;
import com.valrebex.secretdiary.activites.MusicActivity;
import com.valrebex.secretdiary.activites.NoteActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Jobs 10, 11 and 14: a note's pictures (folders, crop, thumbnail, gallery), its music and the
 * drawing screen, through the real activities, with MediaStore rows from a test provider.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    /**
     * MediaStore's provider for the test: the image and audio rows of the device.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Rows served for any images URI, in the column order of the images cursor; they are
         * static so a test can fill them before the activities query, and setUp clears them so no
         * rows carry over between tests.
         */
        static final List<Object[]> images = new ArrayList<>();
        /**
         * Rows served for every other URI, as _data, duration and date_added.
         */
        static final List<Object[]> audio = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the URI path picks the table; projection, selection, arguments and sort order
            // are ignored, so every query returns all rows of that table in insertion order.
            boolean isImages = uri.getPath().contains("images");
            MatrixCursor cursor = new MatrixCursor(isImages
                    ? new String[]{"_data", "_display_name", "bucket_display_name", "bucket_id"}
                    : new String[]{"_data", "duration", "date_added"});
            for (Object[] row : isImages ? images : audio) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing is written through this provider here; insert, delete and update change nothing
         * and report no row.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private File device;

    @Before
    public void setUp() {
        app = setUpApp();
        // Registering under the "media" authority sends the activities' MediaStore queries to
        // MediaRows.
        Robolectric.buildContentProvider(MediaRows.class).create("media");
        // The storage is made once per process; each test has its own files folder.
        Application.dataManager = null;
        MediaRows.images.clear();
        MediaRows.audio.clear();
        // Every device file lives beneath this folder, which is not created here; the helpers make
        // parent folders as needed.
        device = new File(app.getCacheDir(), "device");
    }

    /**
     * Starts the app as its user does, up to the calendar. MainActivity installs the emoji pack,
     * which the note editor needs, off the main thread.
     */
    private CalenderActivity startCalendar() {
        grantStorage(app);
        startApp();
        // setup() runs create, start and resume, so the calendar is in front and its views can be
        // clicked.
        return Robolectric.buildActivity(CalenderActivity.class).setup().get();
    }

    // Job 10: picture button, folders, a folder's pictures, crop, thumbnail, saved path, gallery.
    @Test
    public void pictureIsPickedFromAFolderCroppedAndShownInTheNote() throws Exception {
        // The sizes matter: the 300 by 200 source is expected to crop to 200 by 200 below.
        File beach = picture("Holiday/beach.jpg", 300, 200);
        File tom = picture("Cats/tom.jpg", 80, 80);
        // Cats comes first, so the scan's own bucket is not the tapped one.
        MediaRows.images.add(new Object[]{tom.getPath(), "tom.jpg", "Cats", "22"});
        MediaRows.images.add(new Object[]{beach.getPath(), "beach.jpg", "Holiday", "11"});
        CalenderActivity calendar = startCalendar();
        NoteActivity note = newNote(calendar);

        note.findViewById(R.id.addnote_imageButton_image).performClick();
        // The picture button must start ImageFolderActivity with request code 20, or open fails.
        ImageFolderActivity picker = open(note, 20, ImageFolderActivity.class);
        // One folder row per bucket_id, so the two rows make two folders.
        assertEquals(2, picker.folderRecycler.getAdapter().getItemCount());
        View holiday = row(picker.folderRecycler, "Holiday");
        assertEquals("1 picture", ((TextView) holiday.findViewById(R.id.folder_count)).getText().toString());
        // The folder's cover loads asynchronously, so the test waits for a drawable before tapping
        // the folder.
        waitFor(() -> ((ImageView) holiday.findViewById(R.id.folder_image)).getDrawable() != null);
        holiday.performClick();
        idle();
        assertEquals(View.VISIBLE, picker.recycler.getVisibility());
        assertEquals("Holiday", picker.selectedListTitle.getText().toString());
        // Holiday holds one picture, so child 0 is beach.jpg; tapping it finishes the picker with
        // that picture as its result.
        picker.recycler.getChildAt(0).findViewById(R.id.image).performClick();
        assertTrue(picker.isFinishing());
        returnResult(note, picker);

        // The picked path goes on to CropActivity, with request code 21, as its src_path extra.
        CropActivity crop = open(note, 21, CropActivity.class);
        assertEquals(beach.getPath(), crop.getIntent().getStringExtra("src_path"));
        crop.findViewById(R.id.crop_done).performClick();
        // The crop is written to the dest_path the note chose; decoding only the bounds reads its
        // size without loading pixels.
        String cropped = crop.getIntent().getStringExtra("dest_path");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, size);
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        returnResult(note, crop);
        // Once the crop result arrives, the note shows one thumbnail.
        assertEquals(1, note.imageContainer.getChildCount());

        note.imageContainer.getChildAt(0).performClick();
        // Tapping the thumbnail starts GalleryActivity for a result; the test inspects the intent
        // without building the gallery.
        Intent gallery = shadowOf(note).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The first and only thumbnail is expected as currentitem 1, while its path sits at index
        // 0 of the list.
        assertEquals(1, gallery.getIntExtra("currentitem", 0));
        assertEquals(cropped, gallery.getStringArrayListExtra("images").get(0));

        JSONObject saved = save(note);
        // The entry's "i" array holds the cropped file's path, not that of beach.jpg.
        assertEquals(cropped, saved.getJSONArray("i").getString(0));
    }

    // Job 11: choose a song, play and stop it, save, autoplay on reopening by "pk", remove it.
    @Test
    public void songIsChosenPlayedSavedAndAutoplayed() throws Exception {
        File song = file("Music/song.mp3");
        // Durations are in milliseconds, as strings; of these two rows only song.mp3 is expected
        // in the chooser's list.
        MediaRows.audio.add(new Object[]{song.getPath(), "65000", 1});
        MediaRows.audio.add(new Object[]{file("Music/voice.ogg").getPath(), "1000", 2});
        // Both the shadow player and the metadata retriever need the song registered: the file
        // holds only three bytes, so without media info the shadow player cannot prepare it and
        // the retriever has no duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        CalenderActivity calendar = startCalendar();
        NoteActivity note = newNote(calendar);

        note.findViewById(R.id.addnote_imageButton_music).performClick();
        MusicDialog dialog = (MusicDialog) ShadowDialog.getLatestDialog();
        // The dialog opens with no song chosen.
        assertEquals("Selected song - None", dialog.selectedSongText.getText().toString());
        dialog.selectButton.performClick();
        MusicActivity chooser = open(note, 22, MusicActivity.class);
        // The chooser fills its list off the main thread; waiting for both an adapter and a
        // laid-out row avoids reading child 0 too early.
        waitFor(() -> chooser.audioList.getAdapter() != null && chooser.audioList.getChildCount() > 0);
        assertEquals(1, chooser.audioList.getAdapter().getItemCount());
        View row = chooser.audioList.getChildAt(0);
        assertEquals("song.mp3", ((TextView) row.findViewById(R.id.tv_musicname)).getText().toString());
        // 65000 ms is 65 s, shown in brackets as one minute five seconds.
        assertEquals("( 01:05 )", ((TextView) row.findViewById(R.id.tv_musicduaration)).getText().toString());
        row.findViewById(R.id.rl_main).performClick();
        // Tapping a row previews the song with the chooser's static player and shows that row's
        // wave view.
        assertTrue(MusicActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, row.findViewById(R.id.wave).getVisibility());
        chooser.doneButton.performClick();
        // The chooser's result code is expected to be 22, the same number as its request code, not
        // RESULT_OK.
        assertEquals(22, shadowOf(chooser).getResultCode());
        returnResult(note, chooser);

        // After the result, the latest dialog is the note's music dialog again, now naming the
        // song.
        dialog = (MusicDialog) ShadowDialog.getLatestDialog();
        assertEquals("Selected song - song.mp3", dialog.selectedSongText.getText().toString());
        dialog.playPauseButton.performClick();
        // The dialog plays through the note's own player, which is separate from the chooser's
        // static one; the button text toggles between STOP and PLAY.
        assertTrue(note.mediaPlayer.isPlaying());
        assertEquals("STOP", dialog.playPauseButton.getText().toString());
        dialog.playPauseButton.performClick();
        assertFalse(note.mediaPlayer.isPlaying());
        assertEquals("PLAY", dialog.playPauseButton.getText().toString());
        dialog.dismiss();
        // The saved entry keeps the song's path under "m".
        assertEquals(song.getPath(), save(note).getString("m"));

        // Handing the note's result to the calendar makes it list the saved entry, which reopen
        // then taps.
        shadowOf(calendar).receiveResult(note.getIntent(), Activity.RESULT_OK, null);
        NoteActivity reopened = reopen(calendar);
        // With "pk" unset the reopened note plays the song at once; after false is stored, the
        // reopened note makes no player at all.
        assertTrue(reopened.mediaPlayer.isPlaying());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pk", false).commit();
        reopened = reopen(calendar);
        assertNull(reopened.mediaPlayer);

        reopened.findViewById(R.id.addnote_imageButton_music).performClick();
        dialog = (MusicDialog) ShadowDialog.getLatestDialog();
        dialog.removeButton.performClick();
        // Removing the song leaves musicUri as an empty string and closes the dialog.
        assertEquals("", reopened.musicUri);
        assertFalse(dialog.isShowing());
    }

    // Job 11: tapping the song again replaces its player; the replaced one is released.
    @Test
    public void tappedSongReleasesThePlayerItReplaces() throws Exception {
        File song = file("Music/song.mp3");
        MediaRows.audio.add(new Object[]{song.getPath(), "65000", 1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(65000, 0));
        // The chooser is built directly, without a note, so that only its own player is tested.
        MusicActivity chooser = Robolectric.buildActivity(MusicActivity.class).setup().get();
        waitFor(() -> chooser.audioList.getChildCount() > 0);
        View row = chooser.audioList.getChildAt(0).findViewById(R.id.rl_main);
        row.performClick();
        MediaPlayer first = MusicActivity.mediaPlayer;
        row.performClick();
        // END is the shadow state after release, so the second tap released the first player
        // before making a new one that plays.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(MusicActivity.mediaPlayer.isPlaying());
    }

    // Job 11: a song that cannot be played is reported, in the chooser and in the note's dialog.
    @Test
    public void songThatCannotBePlayedIsReported() throws Exception {
        // No media info is registered for broken.mp3, so the shadow player cannot play it.
        MediaRows.audio.add(new Object[]{file("Music/broken.mp3").getPath(), "1000", 1});
        NoteActivity note = newNote(startCalendar());
        note.findViewById(R.id.addnote_imageButton_music).performClick();
        ((MusicDialog) ShadowDialog.getLatestDialog()).selectButton.performClick();
        MusicActivity chooser = open(note, 22, MusicActivity.class);
        waitFor(() -> chooser.audioList.getChildCount() > 0);
        chooser.audioList.getChildAt(0).findViewById(R.id.rl_main).performClick();
        // The chooser reports the failure with a toast, and Done still finishes it with the row as
        // its result.
        assertEquals(note.getString(R.string.unable_to_play), ShadowToast.getTextOfLatestToast());
        chooser.doneButton.performClick();
        returnResult(note, chooser);

        MusicDialog dialog = (MusicDialog) ShadowDialog.getLatestDialog();
        // Reset so the next assertion sees the dialog's toast, not the chooser's earlier one.
        ShadowToast.reset();
        dialog.playPauseButton.performClick();
        assertEquals(note.getString(R.string.unable_to_play), ShadowToast.getTextOfLatestToast());
        // A failed play leaves the button on PLAY.
        assertEquals("PLAY", dialog.playPauseButton.getText().toString());
    }

    // Job 14: colour, size, strokes, undo, eraser, background colour, erase all, save into the note.
    @Test
    public void drawingIsMadeAndSavedIntoTheNote() throws Exception {
        CalenderActivity calendar = startCalendar();
        NoteActivity note = newNote(calendar);
        note.findViewById(R.id.addnote_imageButton_paint).performClick();
        // The paint button starts DrawActivity with request code 74.
        DrawActivity draw = open(note, 74, DrawActivity.class);
        DrawingView canvas = draw.drawingView;

        draw.findViewById(R.id.brush_color).performClick();
        // Chooses the brush colour 0xFFF44336 from the colour picker dialog.
        swatch(0xFFF44336);
        draw.findViewById(R.id.brush_size).performClick();
        SeekBar size = ShadowDialog.getLatestDialog().findViewById(R.id.paint_size_seek_bar);
        size.setProgress(20);
        // setProgress does not simulate a finished drag, so the listener's onStopTrackingTouch is
        // called by hand, as a user's release would.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        stroke(canvas, 10, 10, 100, 120);
        stroke(canvas, 50, 10, 50, 200);
        // Each stroke makes one path that holds its own Paint.
        assertEquals(2, canvas.paths.size());
        assertEquals(0xFFF44336, canvas.paths.get(0).paint.getColor());
        // Progress 20 is expected to give a stroke width of 30, so the width is not the raw
        // progress.
        assertEquals(30f, canvas.paths.get(0).paint.getStrokeWidth(), 0f);

        // Undo moves the last path into undonePaths instead of dropping it.
        draw.findViewById(R.id.image_undo).performClick();
        assertEquals(1, canvas.paths.size());
        assertEquals(1, canvas.undonePaths.size());

        // The drawing background starts white.
        assertEquals(Color.WHITE, ((ColorDrawable) draw.drawingLayout.getBackground()).getColor());
        // A dialog comes first; its positive button leads on to the colour picker that swatch
        // taps.
        draw.findViewById(R.id.select_bg).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        swatch(0xFF2196F3);
        assertEquals(0xFF2196F3, ((ColorDrawable) draw.drawingLayout.getBackground()).getColor());
        draw.findViewById(R.id.image_eraser).performClick();
        stroke(canvas, 10, 10, 20, 20);
        // The eraser draws in the current background colour: its path is index 1, behind the one
        // left after undo, and carries 0xFF2196F3.
        assertEquals(0xFF2196F3, canvas.paths.get(1).paint.getColor());

        // Erase all asks for confirmation; the test idles after confirming, before it checks that
        // every path is gone.
        draw.findViewById(R.id.image_erase_all).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(canvas.paths.isEmpty());

        stroke(canvas, 30, 30, 90, 90);
        draw.findViewById(R.id.image_save).performClick();
        // The saved file's path comes back in the result intent's "filename" extra.
        String drawing = shadowOf(draw).getResultIntent().getStringExtra("filename");
        byte[] png = Files.readAllBytes(new File(drawing).toPath());
        // Bytes 1 and 2 of the PNG signature are 'P' and 'N', so the drawing was written as PNG.
        assertEquals('P', png[1]);
        assertEquals('N', png[2]);
        // The drawing is stored with the note's other pictures, in the images folder of the day's
        // folder under the data root.
        assertTrue(drawing.startsWith(new File(Application.getDataManager().getRootDir(), CalenderActivity.dateKey + "/images").getPath()));
        returnResult(note, draw);
        assertEquals(1, note.imageContainer.getChildCount());
        // The drawing joins imagePaths and the thumbnails just as a picked picture does.
        assertEquals(drawing, note.imagePaths.get(0));
    }

    // Job 14's rule: once a picture background is set the eraser is refused.
    @Test
    public void eraserIsRefusedOnAPictureBackground() throws Exception {
        File wall = picture("wall.png", 50, 50);
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class).setup().get();
        // Request code 20 with a file URI delivers a picked background picture; calling
        // onActivityResult directly skips the picker.
        draw.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wall)));
        draw.drawingView.setBrushColor(Color.RED);
        draw.findViewById(R.id.image_eraser).performClick();
        // Tapping the eraser only shows the skjvnhsldc toast, and the next stroke keeps the brush
        // colour set before it.
        assertEquals(draw.getString(R.string.skjvnhsldc), ShadowToast.getTextOfLatestToast());
        stroke(draw.drawingView, 1, 1, 9, 9);
        assertEquals(Color.RED, draw.drawingView.paths.get(0).paint.getColor());
    }

    // Job 14: a picker that returns no picture is reported and leaves the background.
    @Test
    public void pickerWithoutAPictureIsReported() {
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class).setup().get();
        // A result intent with no data URI.
        draw.onActivityResult(20, Activity.RESULT_OK, new Intent());
        assertEquals(draw.getString(R.string.skvsd), ShadowToast.getTextOfLatestToast());
        assertFalse(draw.hasBackground);
    }

    @Test
    public void formatDurationEdges() {
        // formatDuration takes milliseconds and drops the remainder, so 999 ms is 0 s; negative
        // input also gives 00:00.
        assertEquals("00:00", MusicActivity.formatDuration(0));
        assertEquals("00:00", MusicActivity.formatDuration(-1));
        assertEquals("00:00", MusicActivity.formatDuration(999));
        assertEquals("01:05", MusicActivity.formatDuration(65_000));
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s; hours appear only when non-zero and are not
        // zero-padded.
        assertEquals("1:02:05", MusicActivity.formatDuration(3_725_000));
        assertEquals("23:59:59", MusicActivity.formatDuration(86_399_999));
        // A whole day of 86400000 ms shows 00:00, so hours wrap at 24, and 86399999 ms is the last
        // value before the wrap.
        assertEquals("00:00", MusicActivity.formatDuration(86_400_000));
    }

    // The folder list's rules: a folder without pictures still makes a row, and Back from a
    // folder's pictures returns to the folders before it leaves the picker.
    @Test
    public void folderWithoutPicturesAndBackFromPicturesToFolders() {
        // The folder map is filled by hand with bucket "7" and an empty list, so the picker shows
        // that folder without any MediaStore rows.
        Application.bucketEntries = new HashMap<>();
        Application.bucketEntries.put("7", new ArrayList<FolderInfo>());
        ImageFolderActivity picker = Robolectric.buildActivity(ImageFolderActivity.class).setup().get();
        idle();
        View empty = picker.folderRecycler.getChildAt(0);
        assertEquals("0 pictures", ((TextView) empty.findViewById(R.id.folder_count)).getText().toString());
        // With no pictures there is no cover to load, and the count uses the plural form.
        assertNull(((ImageView) empty.findViewById(R.id.folder_image)).getDrawable());
        empty.performClick();
        idle();
        assertEquals(View.VISIBLE, picker.recycler.getVisibility());
        assertEquals(0, picker.recycler.getAdapter().getItemCount());

        // The first Back only swaps the lists and resets the title; the second leaves the picker.
        picker.findViewById(R.id.back).performClick();
        assertEquals(View.VISIBLE, picker.folderRecycler.getVisibility());
        assertEquals(View.GONE, picker.recycler.getVisibility());
        assertEquals("Select Folder", picker.selectedListTitle.getText().toString());
        assertFalse(picker.isFinishing());
        picker.findViewById(R.id.back).performClick();
        assertTrue(picker.isFinishing());
    }

    // --- helpers ---

    private File file(String name) throws Exception {
        // Three arbitrary bytes give the path a file to point at; playback and duration come from
        // the shadow registrations, not from these bytes.
        File file = new File(device, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /**
     * Writes a solid green bitmap of the given size, as PNG when the name ends with .png and
     * otherwise as JPEG at quality 90, so decoders see a real image of known dimensions.
     */
    private File picture(String name, int width, int height) throws Exception {
        File file = new File(device, name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void idle() {
        // idleFor also moves the looper's clock forward by 100 ms, so tasks posted with short
        // delays run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until the condition holds; loaders and saves work on other threads.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, before the final assertion fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static NoteActivity newNote(CalenderActivity calendar) {
        // The calendar's add button starts the note editor with request code 210.
        calendar.findViewById(R.id.welcome_fab).performClick();
        return open(calendar, 210, NoteActivity.class);
    }

    private static NoteActivity reopen(CalenderActivity calendar) {
        // Lets the calendar's list settle before its first row, the entry just saved, is tapped.
        idle();
        calendar.welcomeRecycler.getChildAt(0).performClick();
        return open(calendar, 210, NoteActivity.class);
    }

    /**
     * Starts, as Android would, the activity that parent last started for a result.
     */
    private static <T extends Activity> T open(Activity parent, int requestCode, Class<T> type) {
        // Takes the oldest start that has not yet been taken, so a test that skips one would see
        // the wrong intent here.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Building the child from the very intent the parent started lets returnResult match it to
        // its request code later.
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        idle();
        return activity;
    }

    private static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // receiveResult looks up the request code from the child's intent, then calls the parent's
        // onActivityResult with the child's result code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * Saves the note through its menu and its save dialog, and reads the day's entry back.
     */
    private JSONObject save(NoteActivity note) throws Exception {
        // Gives the entry a title before saving.
        note.titleText.setText("Day out");
        shadowOf(note).clickMenuItem(R.id.action_save);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving finishes the note from another thread, so the test waits for isFinishing before
        // it reads the files.
        waitFor(note::isFinishing);
        List<File> entries = Application.getDataManager().getEntryFiles(CalenderActivity.dateKey);
        // Exactly one entry is expected for the day; on failure the message lists the files that
        // were found.
        assertEquals(entries.toString(), 1, entries.size());
        return new JSONObject(new String(Files.readAllBytes(entries.get(0).toPath()), "UTF-8"));
    }

    private static View row(RecyclerView list, String name) {
        // Only the attached child views are searched, so the wanted folder must be laid out on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.folder_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Taps the colour picker's swatch of that colour.
     */
    private static void swatch(int color) {
        idle();
        ViewGroup grid = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The dialog's content view wraps the swatch grid as its first child.
        grid = (ViewGroup) grid.getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Masking with 0xFFFFFF drops the alpha byte, so 0xFFF44336 becomes "#F44336", which
            // is matched against each swatch's content description.
            if (String.format("#%06X", color & 0xFFFFFF).equals(String.valueOf(grid.getChildAt(i).getContentDescription()))) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no swatch");
    }

    private static void stroke(View view, float fromX, float fromY, float toX, float toY) {
        // One down at the start, one move at 10 ms to the midpoint and one up at 20 ms at the end:
        // from (10,10) to (100,120) the move lands at (55,65).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
