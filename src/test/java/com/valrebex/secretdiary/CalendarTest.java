/*
 * Robolectric tests of the calendar screen. They build real day folders through TestSupport and
 * DiaryStorage, start the screen, and check it through views found by tag, the RecyclerView's
 * rows, started intents, toasts and the static fields the screens share (dateKey,
 * selectedFileName, noteData, toolbarTitle). Clicks and dialog buttons are followed by idling the
 * main looper, so posted work runs before the assertions. today and otherDay fix the dates, and
 * the helpers below turn views into plain lists that can be compared with equals.
 */
package com.valrebex.secretdiary;

import static com.valrebex.secretdiary.TestSupport.clickDialogButton;
import static com.valrebex.secretdiary.TestSupport.freshStorage;
import static com.valrebex.secretdiary.TestSupport.idle;
import static com.valrebex.secretdiary.TestSupport.key;
import static com.valrebex.secretdiary.TestSupport.saveEntry;
import static com.valrebex.secretdiary.TestSupport.setUpApp;
import static com.valrebex.secretdiary.TestSupport.startCalendar;
import static com.valrebex.secretdiary.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.util.DiaryStorage;

import com.google.android.material.navigation.NavigationView;
import com.valrebex.secretdiary.activites.CalenderActivity;
import com.valrebex.secretdiary.activites.FinishLastActivity;
import com.valrebex.secretdiary.activites.ListActivity;
import com.valrebex.secretdiary.activites.NoteActivity;
import com.valrebex.secretdiary.activites.SettingActivity;
import com.valrebex.secretdiary.views.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Job 7: the calendar screen with its month view, day lists, entries, drawer and exit; then the
 * rules it rests on (day folder clean-up, unreadable entries, the Home key lock).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private android.app.Application app;
    private DiaryStorage storage;
    private Calendar today;
    /** A day of this month other than today. */
    private int otherDay;

    /**
     * Each test gets fresh storage and cleared static flags on CalenderActivity, since static
     * fields can keep values from an earlier test.
     */
    @Before
    public void setUp() {
        app = setUpApp();
        storage = freshStorage();
        CalenderActivity.pendingFinish = false;
        CalenderActivity.recreateRequested = false;
        today = Calendar.getInstance();
        // Day 10 exists in every month, and on the 10th the 11th is used instead, so otherDay is
        // always a real day that differs from today.
        otherDay = today.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10;
    }

    // ---- Job 7: the calendar ----

    @Test
    public void opensOnTodaysMonthListingTodaysEntriesAndMarkingEntryDays() throws Exception {
        // Two entries in the same month: the list shows only today's entry, while both days get a
        // marker.
        saveEntry(key(today), "Breakfast");
        saveEntry(key(dayOfThisMonth(otherDay)), "Walk");

        CalenderActivity calendar = startCalendar();

        // The header is the month name and year in the default locale, as SimpleDateFormat "MMMM
        // yyyy" prints them.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(today.getTime()),
                ((TextView) calendar.calendarView.findViewWithTag("monthText")).getText().toString());
        assertEquals(List.of("Breakfast"), listedNames(calendar));
        assertEquals(View.GONE, calendar.noEntryText.getVisibility());
        // markedDays scans the days upward, so the expected pair is sorted to match.
        assertEquals(sorted(today.get(Calendar.DAY_OF_MONTH), otherDay), markedDays(calendar.calendarView));
    }

    @Test
    public void tappedDayListsItsEntriesOrTheNoEntryText() throws Exception {
        // The only entry is on otherDay, so the screen opens on today's empty day: the no-entry
        // text shows and the list is hidden.
        saveEntry(key(dayOfThisMonth(otherDay)), "Walk");
        CalenderActivity calendar = startCalendar();
        assertEquals(View.VISIBLE, calendar.noEntryText.getVisibility());
        assertEquals(View.GONE, calendar.welcomeRecycler.getVisibility());

        tapDay(calendar, otherDay);

        assertEquals(key(dayOfThisMonth(otherDay)), CalenderActivity.dateKey);
        assertEquals(List.of("Walk"), listedNames(calendar));
        assertEquals(View.GONE, calendar.noEntryText.getVisibility());
    }

    @Test
    public void arrowsShowThePreviousAndNextMonthWithTheirMarks() throws Exception {
        // Day 1 is set before shifting the month, so the shift never depends on how long the
        // target month is; the wanted day is set afterwards.
        Calendar previous = (Calendar) today.clone();
        previous.set(Calendar.DAY_OF_MONTH, 1);
        previous.add(Calendar.MONTH, -1);
        previous.set(Calendar.DAY_OF_MONTH, 3);
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 4);
        saveEntry(key(previous), "Old");
        saveEntry(key(next), "Planned");
        CalenderActivity calendar = startCalendar();
        // Today's month holds neither entry, so nothing is marked at the start.
        assertEquals(List.of(), markedDays(calendar.calendarView));

        calendar.calendarView.findViewWithTag("rightButton").performClick();
        idle();
        // One step right shows next month, where day 4 is marked; two steps left pass today's
        // month and reach last month, where day 3 is marked.
        assertEquals(next.get(Calendar.MONTH), calendar.calendarView.getselectedmonth());
        assertEquals(List.of(4), markedDays(calendar.calendarView));

        calendar.calendarView.findViewWithTag("leftButton").performClick();
        calendar.calendarView.findViewWithTag("leftButton").performClick();
        idle();
        assertEquals(previous.get(Calendar.MONTH), calendar.calendarView.getselectedmonth());
        assertEquals(List.of(3), markedDays(calendar.calendarView));

        // Twelve steps forward from last month reach the same month a year later, eleven months
        // from now. Last month's entry stays unmarked there because day keys include the year.
        for (int i = 0; i < 12; i++) {
            calendar.calendarView.findViewWithTag("rightButton").performClick();
        }
        idle();
        assertEquals(List.of(), markedDays(calendar.calendarView));
    }

    @Test
    public void newNoteButtonOpensTheEditorDatedOnTheSelectedDay() {
        CalenderActivity calendar = startCalendar();
        tapDay(calendar, otherDay);

        calendar.findViewById(R.id.welcome_fab).performClick();

        Intent intent = shadowOf(calendar).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        // A new note carries no note data and no file name; only the date travels, through static
        // fields.
        assertNull(NoteActivity.noteData);
        assertNull(CalenderActivity.selectedFileName);
        assertEquals(key(dayOfThisMonth(otherDay)), CalenderActivity.dateKey);
        // Calendar.MONTH counts from 0, so the title adds 1: day 10 with month index 2 gives
        // "10/3/" followed by the year.
        assertEquals(otherDay + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR), NoteActivity.toolbarTitle);
    }

    @Test
    public void tappedEntryOpensInTheEditor() throws Exception {
        saveEntry(key(today), "Breakfast");
        CalenderActivity calendar = startCalendar();

        // row() lays the list out so its holders exist; row 0 is the only entry.
        row(calendar, 0).performClick();

        Intent intent = shadowOf(calendar).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        // The entry's file name is its title, and both the name and the parsed note reach the
        // editor through static fields.
        assertEquals("Breakfast", CalenderActivity.selectedFileName);
        assertEquals("Breakfast", NoteActivity.noteData.getString("tt"));
    }

    @Test
    public void deletingAnEntryAfterYesRemovesItAndItsPicturesAndRefreshes() throws Exception {
        // The picture path comes from storage for today's key and is saved with the entry, so
        // deleting the entry must remove this file too.
        String picture = storage.createImagePath(key(today));
        writePicture(picture);
        saveEntry(key(today), "Breakfast", picture);
        saveEntry(key(today), "Lunch");
        CalenderActivity calendar = startCalendar();
        assertEquals(2, calendar.files.size());
        File breakfast = new File(dayDir(today), "Breakfast");
        // The test does not fix the list order, so Breakfast's position is looked up among the
        // listed files.
        int position = calendar.files.indexOf(breakfast);

        row(calendar, position).findViewById(R.id.item_delete).performClick();
        idle();
        // The first dialog is answered no and must leave the file; the second is answered yes and
        // deletes it.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(breakfast.exists());

        row(calendar, position).findViewById(R.id.item_delete).performClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertFalse(breakfast.exists());
        assertFalse(new File(picture).exists());
        assertEquals(List.of("Lunch"), listedNames(calendar));
        assertEquals("Entry deleted", ShadowToast.getTextOfLatestToast());
        // Today stays marked because Lunch is still there.
        assertEquals(List.of(today.get(Calendar.DAY_OF_MONTH)), markedDays(calendar.calendarView));
    }

    @Test
    public void drawerOpensEntriesImagesAndSettings() {
        CalenderActivity calendar = startCalendar();
        DrawerLayout drawer = calendar.findViewById(R.id.drawer_layout);
        NavigationView navigation = calendar.findViewById(R.id.nav_view);
        assertEquals("Secret Diary", ((TextView) navigation.getHeaderView(0).findViewById(R.id.hader1)).getText().toString());

        int[] items = {R.id.nav_entries, R.id.nav_images, R.id.nav_settings};
        List<Intent> started = new ArrayList<>();
        for (int item : items) {
            // The toolbar's home button opens the drawer, and frames() runs its slide to the end
            // before the check.
            shadowOf(calendar).clickMenuItem(android.R.id.home);
            frames(calendar);
            assertTrue(drawer.isDrawerOpen(navigation));
            // Choosing an item closes the drawer and starts the screen for it; each started intent
            // is collected in turn.
            navigation.getMenu().performIdentifierAction(item, 0);
            frames(calendar);
            assertFalse(drawer.isDrawerOpen(navigation));
            started.add(shadowOf(calendar).getNextStartedActivity());
        }

        assertEquals(ListActivity.class.getName(), started.get(0).getComponent().getClassName());
        // The same list screen serves both entries and images, told apart by the images extra.
        assertFalse(started.get(0).getBooleanExtra("images", false));
        assertEquals(ListActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertTrue(started.get(1).getBooleanExtra("images", false));
        assertEquals(SettingActivity.class.getName(), started.get(2).getComponent().getClassName());
    }

    @Test
    public void backClosesAnOpenDrawerThenShowsTheExitScreenWhichClosesTheApp() {
        CalenderActivity calendar = startCalendar();
        DrawerLayout drawer = calendar.findViewById(R.id.drawer_layout);
        shadowOf(calendar).clickMenuItem(android.R.id.home);
        frames(calendar);
        assertTrue(drawer.isDrawerOpen(calendar.findViewById(R.id.nav_view)));

        // With the drawer open, the first Back only closes it and starts nothing.
        calendar.onBackPressed();
        frames(calendar);
        assertFalse(drawer.isDrawerOpen(calendar.findViewById(R.id.nav_view)));
        assertNull(shadowOf(calendar).getNextStartedActivity());

        calendar.onBackPressed();
        Intent intent = shadowOf(calendar).getNextStartedActivity();
        assertEquals(FinishLastActivity.class.getName(), intent.getComponent().getClassName());
        FinishLastActivity exit = Robolectric.buildActivity(FinishLastActivity.class, intent).setup().get();
        // The exit screen finishes between 2900 and 3100 ms after it starts: idling 2900 ms leaves
        // it open, and 200 ms more closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(exit.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(exit.isFinishing());
    }

    // ---- rules ----

    @Test
    public void markingRemovesEmptyDayFoldersAndFoldersHoldingOnlyPictures() throws Exception {
        // An empty folder for otherDay and a folder holding only a picture both count as days
        // without entries and are removed while the calendar marks its days; today's folder, which
        // holds an entry file, stays.
        File empty = new File(storage.getRootDir(), key(dayOfThisMonth(otherDay)));
        assertTrue(empty.mkdirs());
        String picture = storage.createImagePath("1_0_2020");
        writePicture(picture);
        saveEntry(key(today), "Breakfast");

        CalenderActivity calendar = startCalendar();

        assertFalse(empty.exists());
        // The picture sits two levels below its day folder, so the folder checked here is the
        // picture's grandparent.
        assertFalse(new File(picture).getParentFile().getParentFile().exists());
        assertTrue(new File(dayDir(today), "Breakfast").exists());
        assertEquals(List.of(today.get(Calendar.DAY_OF_MONTH)), markedDays(calendar.calendarView));
    }

    @Test
    public void unreadableEntryNeitherOpensNorDeletes() throws Exception {
        File dayDir = dayDir(today);
        assertTrue(dayDir.mkdirs());
        File broken = new File(dayDir, "Broken");
        // Text that is not JSON makes an entry that cannot be parsed, yet its file name is still
        // listed.
        Files.write(broken.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        CalenderActivity calendar = startCalendar();
        assertEquals(List.of("Broken"), listedNames(calendar));

        row(calendar, 0).performClick();
        // Tapping it starts no activity.
        assertNull(shadowOf(calendar).getNextStartedActivity());

        row(calendar, 0).findViewById(R.id.item_delete).performClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Even after yes, the file stays and the error toast is shown.
        assertTrue(broken.exists());
        assertEquals("Something went wrong while deleting diary Entry, Please try Again Later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeKeyClosesTheDiaryFromTheFirstStart() {
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class).setup().get();
        idle();

        // ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra; only homekey closes the diary, while
        // recentapps leaves it open.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        assertFalse(calendar.isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(calendar.isFinishing());
    }

    // ---- helpers ----

    private Calendar dayOfThisMonth(int day) {
        // A clone leaves today unchanged.
        Calendar calendar = (Calendar) today.clone();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    private File dayDir(Calendar day) {
        return new File(storage.getRootDir(), key(day));
    }

    private static void tapDay(CalenderActivity calendar, int day) {
        // Day cells are found by the tag dayOfMonthContainer followed by the day number; the
        // looper is idled so the tap's posted work is done.
        calendar.calendarView.findViewWithTag("dayOfMonthContainer" + day).performClick();
        idle();
    }

    private static View row(CalenderActivity calendar, int position) {
        RecyclerView list = calendar.welcomeRecycler;
        // RecyclerView binds holders only during layout, so the list is measured 1080 px wide and
        // up to 1920 px high and then laid out. A row below that height has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names shown in the calendar's list, in list order. */
    private static List<String> listedNames(CalenderActivity calendar) {
        List<String> names = new ArrayList<>();
        // A hidden list means the no-entry state, which gives an empty list.
        if (calendar.welcomeRecycler.getVisibility() != View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < calendar.welcomeRecycler.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(calendar, i).findViewById(R.id.listitem_text)).getText().toString());
        }
        return names;
    }

    /** Days of the shown month whose entry marker shows. */
    private static List<Integer> markedDays(CalendarView view) {
        List<Integer> days = new ArrayList<>();
        for (int day = 1; day <= 31; day++) {
            // A day the month lacks has no marker view, so the null is skipped; days come out in
            // ascending order.
            View marker = view.findViewWithTag("secondUnderlineView" + day);
            if (marker != null && marker.getVisibility() == View.VISIBLE) {
                days.add(day);
            }
        }
        return days;
    }

    private static List<Integer> sorted(int a, int b) {
        // Puts the two days in ascending order to match markedDays; they never tie, because
        // otherDay differs from today.
        return a < b ? List.of(a, b) : List.of(b, a);
    }

    /** Draws frames for a second, as the screen would, so the drawer's slide runs to its end. */
    private static void frames(CalenderActivity calendar) {
        View decor = calendar.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms, about 960 ms, at a screen's frame rate. Drawing the decor onto an
        // off-screen bitmap at each step lets animations that advance on draw keep moving.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }
}
