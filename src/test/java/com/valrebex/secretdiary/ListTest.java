/*
 * Robolectric tests of ListActivity in its two modes, chosen by the boolean "images" extra:
 * entries read from diary storage, and picture paths that open GalleryActivity at the tapped
 * index. Each test seeds files into fresh storage through TestSupport and starts the list with
 * startList. Rows are reached through row, which measures and lays out the RecyclerView so that
 * view holders get bound. The rate dialog tests step the main looper by set durations around its
 * delay. The last test writes a file that is not JSON, to check that it is listed but neither
 * opens nor deletes.
 */
package com.valrebex.secretdiary;

import static com.valrebex.secretdiary.TestSupport.clickDialogButton;
import static com.valrebex.secretdiary.TestSupport.freshStorage;
import static com.valrebex.secretdiary.TestSupport.idle;
import static com.valrebex.secretdiary.TestSupport.saveEntry;
import static com.valrebex.secretdiary.TestSupport.setUpApp;
import static com.valrebex.secretdiary.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.diary.ui.NetworkUtil;
import app.diary.ui.util.DiaryStorage;

import com.valrebex.secretdiary.activites.CalenderActivity;
import com.valrebex.secretdiary.activites.GalleryActivity;
import com.valrebex.secretdiary.activites.ListActivity;
import com.valrebex.secretdiary.activites.NoteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 15: all entries and all images (ListActivity) with its rate dialog, and the gallery of job 10
 * that the images list opens; then an entry the list cannot read.
 */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

    private android.app.Application app;
    /**
     * A fresh storage per test, so no other test's files show up. Its root holds one folder per
     * day key such as "5_2_2021", with one file per entry inside.
     */
    private DiaryStorage storage;

    @Before
    public void setUp() {
        app = setUpApp();
        storage = freshStorage();
        // Set once the rate dialog has been answered, for the rest of the process.
        NetworkUtil.available = false;
    }

    // ---- Job 15: all entries ----

    @Test
    public void listsEveryEntryOfEveryDayAndOpensOne() throws Exception {
        // Two entries on one day and one on another, so the list must span every day folder, not
        // just one.
        saveEntry("5_2_2021", "Trip");
        saveEntry("5_2_2021", "Dinner");
        saveEntry("1_0_2024", "New year");
        ListActivity list = startList(false);
        assertEquals(List.of("Dinner", "New year", "Trip"), sortedNames(list));

        // Looked up by name in diaryFiles because row order follows the file system and is not
        // fixed.
        int position = positionOf(list, "New year");
        row(list, position).performClick();

        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        // Opening a row sets the static CalenderActivity.dateKey and selectedFileName and loads
        // the entry into NoteActivity.noteData before starting NoteActivity with "passdata" 2; the
        // entry's text is expected under key "t".
        assertEquals(2, intent.getIntExtra("passdata", 0));
        assertEquals("1_0_2024", CalenderActivity.dateKey);
        assertEquals("New year", CalenderActivity.selectedFileName);
        assertEquals("text of New year", NoteActivity.noteData.getString("t"));
    }

    @Test
    public void deletingAnEntryAfterYesRemovesItAndItsPictures() throws Exception {
        // The picture path is made under the entry's day and then attached to the entry, so
        // deleting the entry must remove this file as well.
        String picture = storage.createImagePath("5_2_2021");
        writePicture(picture);
        saveEntry("5_2_2021", "Trip", picture);
        saveEntry("1_0_2024", "New year");
        ListActivity list = startList(false);
        File trip = new File(new File(storage.getRootDir(), "5_2_2021"), "Trip");

        row(list, positionOf(list, "Trip")).findViewById(R.id.item_delete).performClick();
        // Idling lets the confirm dialog show; nothing is deleted until its positive button is
        // clicked.
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertFalse(trip.exists());
        assertFalse(new File(picture).exists());
        assertEquals(List.of("New year"), sortedNames(list));
    }

    // ---- Job 15: all images, and the gallery they open (job 10) ----

    @Test
    public void imagesModeShowsEveryPictureAndOpensTheGalleryAtTheTappedOne() throws Exception {
        List<String> pictures = new ArrayList<>();
        // Two pictures on one day and one on another: images mode gathers pictures across day
        // folders, three in total.
        for (String day : new String[]{"5_2_2021", "5_2_2021", "1_0_2024"}) {
            String picture = storage.createImagePath(day);
            writePicture(picture);
            pictures.add(picture);
        }
        ListActivity list = startList(true);
        assertEquals(list.getString(R.string.sljvnsdlkj), list.getSupportActionBar().getTitle().toString());
        assertEquals(3, list.recyclerView.getAdapter().getItemCount());
        // Compared sorted, since imagePaths follows the file system order just as the names do.
        assertEquals(pictures.stream().sorted().toList(), list.imagePaths.stream().sorted().toList());

        // Tapping row 1 must open the gallery on pager page 1, titled "2 of 3", counting from one.
        row(list, 1).performClick();

        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle();
        ViewPager pager = gallery.findViewById(R.id.vp);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 of 3", gallery.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void galleryPagesOnAndItsTitleFollows() throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String picture = storage.createImagePath("5_2_2021");
            writePicture(picture);
            pictures.add(picture);
        }
        // Builds the gallery directly with the "currentitem" and "images" extras instead of going
        // through the list.
        Intent intent = new Intent(app, GalleryActivity.class).putExtra("currentitem", 1).putStringArrayListExtra("images", pictures);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle();
        ViewPager pager = gallery.findViewById(R.id.vp);
        assertEquals("1 of 3", gallery.getSupportActionBar().getTitle().toString());

        // ViewPager moves one page per DPAD_RIGHT key-down. From page 1 of 3, the first press
        // reaches the last page and the second has nowhere to go, so the pager ends on 2.
        pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();

        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 of 3", gallery.getSupportActionBar().getTitle().toString());
    }

    // ---- Job 15: the rate dialog ----

    @Test
    public void rateDialogAppearsAfterASecondAndNotAgainOnceDismissed() {
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class, listIntent(false)).setup();
        // The dialog's delay lies between 900 and 1100 ms: nothing is shown at 900 ms, and it
        // shows after another 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tvRateCancel).performClick();
        assertFalse(dialog.isShowing());

        // A pause and resume followed by idling well past the delay must show no new dialog.
        // getLatestDialog then still returns the dismissed one, so isShowing is false.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratingFourStarsOrMoreOpensTheStoreAndTheDialogStaysAway() {
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class, listIntent(false)).setup();
        ListActivity list = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialogRatingBar)).setRating(5);

        dialog.findViewById(R.id.tvRateNow).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("FullStatus", false));
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address is the market scheme followed by the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- rules ----

    @Test
    public void unreadableEntryIsListedButNeitherOpensNorDeletes() throws Exception {
        // The day folder is made by hand and the entry holds plain text, so reading it as JSON
        // fails while its file name still lists.
        File day = new File(storage.getRootDir(), "5_2_2021");
        assertTrue(day.mkdirs());
        File broken = new File(day, "Broken");
        Files.write(broken.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        ListActivity list = startList(false);
        assertEquals(List.of("Broken"), sortedNames(list));

        row(list, 0).performClick();
        // Tapping the unreadable row starts no activity at all.
        assertNull(shadowOf(list).getNextStartedActivity());

        row(list, 0).findViewById(R.id.item_delete).performClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Even after the yes answer the file stays and the row is still listed.
        assertTrue(broken.exists());
        assertEquals(List.of("Broken"), sortedNames(list));
    }

    // ---- helpers ----

    private Intent listIntent(boolean images) {
        // false lists entries; true lists pictures and sets the action bar title checked in the
        // images test.
        return new Intent(app, ListActivity.class).putExtra("images", images);
    }

    private ListActivity startList(boolean images) {
        // setup runs create, start and resume; idling then runs posted work so the adapter is
        // filled before rows are read.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, listIntent(images)).setup().get();
        idle();
        return list;
    }

    private static View row(ListActivity list, int position) {
        RecyclerView recycler = list.recyclerView;
        // Measured and laid out by hand at 1080 px wide and at most 4000 px high, so the adapter
        // binds view holders. findViewHolderForAdapterPosition then finds rows only for positions
        // that fit in that height.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int positionOf(ListActivity list, String name) {
        // A linear search by file name; a name that is not there throws an AssertionError naming
        // it, instead of returning an index.
        for (int i = 0; i < list.diaryFiles.size(); i++) {
            if (list.diaryFiles.get(i).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("not listed: " + name);
    }

    /** The names shown in the list, sorted (the list itself follows the file system's order). */
    private static List<String> sortedNames(ListActivity list) {
        List<String> names = new ArrayList<>();
        // Rows are read only while the RecyclerView is visible; otherwise the result is empty.
        if (list.recyclerView.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.recyclerView.getAdapter().getItemCount(); i++) {
                names.add(((TextView) row(list, i).findViewById(R.id.listitem_text)).getText().toString());
            }
        }
        // sort(null) orders the names by String natural order.
        names.sort(null);
        return names;
    }
}
