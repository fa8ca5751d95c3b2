/*
 * Runs the settings screen through its real activity and checks what each action leaves in the
 * default shared preferences, the storage folders, dialogs, toasts and started intents. setUp
 * grants storage, marks the lock as already set up and gives each test empty storage through
 * freshStorage, so a test starts with no entries and no backups. Tests about a screen being
 * rebuilt build the calendar first, send it to the background, change a setting and then restart
 * it to see whether a new instance was made. The last tests pin the rules the backup rests on:
 * which file names count as backups, and refusing zip entries that would land outside the data
 * folder.
 */
package com.valrebex.secretdiary;

import static com.valrebex.secretdiary.TestSupport.freshStorage;
import static com.valrebex.secretdiary.TestSupport.grantStorage;
import static com.valrebex.secretdiary.TestSupport.setUpApp;
import static com.valrebex.secretdiary.TestSupport.todayKey;
import static com.valrebex.secretdiary.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.ChangeSecurityDialog;
import app.diary.ui.PatternDialog;
import app.diary.ui.PinDialog;
import app.diary.ui.ThemeDialog;
import app.diary.ui.util.DiaryStorage;
import app.ui.emoji.ThemeManager;

import com.valrebex.secretdiary.activites.CalenderActivity;
import com.valrebex.secretdiary.activites.MainActivity;
import com.valrebex.secretdiary.activites.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Job 16: the settings screen as the user runs it (switches, backup and restore, theme, lock type,
 * password, security question, rate and share); then the backup rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private android.app.Application app;
    private SharedPreferences prefs;
    private DiaryStorage storage;

    @Before
    public void setUp() {
        app = setUpApp();
        grantStorage(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The lock is set up: the app starts on its lock screen, not the first-run chooser.
        prefs.edit().putBoolean("ff", false).putString("LockType", "3").commit();
        storage = freshStorage();
    }

    @Test
    public void switchesShowTheirStoredValuesAndStoreEachChange() {
        // Parallel arrays: for each position, a key, its switch and the value the app uses when
        // the key is unset.
        String[] keys = {"pk", "uk", "ppp", "snow", "finger", "stelth", "lock_vibrate"};
        int[] ids = {R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4, R.id.switch5, R.id.switch6, R.id.switch7};
        boolean[] defaults = {true, true, true, true, true, false, true};
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < keys.length; i++) {
            // Every key is stored as the opposite of its default, so a switch that showed the
            // default would be ignoring the stored value.
            editor.putBoolean(keys[i], !defaults[i]);
        }
        editor.commit();

        SettingActivity settings = startSettings();
        for (int i = 0; i < keys.length; i++) {
            Switch toggle = settings.findViewById(ids[i]);
            assertEquals(keys[i], !defaults[i], toggle.isChecked());
            toggle.performClick();
            // The fallback is also the opposite of the default, so a click that stored nothing
            // would fail this check.
            assertEquals(keys[i], defaults[i], prefs.getBoolean(keys[i], !defaults[i]));
        }
    }

    @Test
    public void backupHoldsEntriesAndPicturesAndRestoreBringsADeletedEntryBackIntoTheCalendar() throws Exception {
        String day = todayKey();
        // An entry is a file named by its title inside the day's folder, and its pictures sit in
        // an images subfolder; the JSON lists each picture by absolute path.
        File entry = new File(new File(storage.getRootDir(), day), "Trip");
        File picture = new File(new File(new File(storage.getRootDir(), day), "images"), "image_1.png");
        picture.getParentFile().mkdirs();
        write(picture, "picture");
        write(entry, "{\"tt\":\"Trip\",\"t\":\"At the lake\",\"i\":[\"" + picture.getAbsolutePath() + "\"]}");

        SettingActivity settings = startSettings();
        settings.findViewById(R.id.lay_backup_sdcard).performClick();
        // The backup runs off the main thread and reports with a toast, so the test polls until
        // the toast appears.
        waitFor(() -> "Backup has been created to SD-CARD".equals(ShadowToast.getTextOfLatestToast()));
        File[] backups = storage.getBackupDir().listFiles();
        assertEquals(1, backups.length);
        // Backup names are backup_, then digits, then .bak.
        assertTrue(backups[0].getName(), backups[0].getName().matches("backup_\\d+\\.bak"));
        Set<String> names = new HashSet<>();
        try (ZipFile zip = new ZipFile(backups[0])) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        // Zip entries are stored under a diary/ prefix and keep the data root's folder layout.
        assertTrue(names.toString(), names.contains("diary/" + day + "/Trip"));
        assertTrue(names.toString(), names.contains("diary/" + day + "/images/image_1.png"));

        // The entry and its picture are lost; the calendar lists nothing for today.
        assertTrue(entry.delete() && picture.delete());
        // A calendar built after the loss stays in front for the rest of the test.
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class).setup().get();
        idle();
        assertTrue(calendar.files.isEmpty());

        settings.findViewById(R.id.lay_restore_sdcard).performClick();
        idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Stripping the non-digits leaves the millisecond time from the name, which the restore
        // list shows as a localised date and time.
        long millis = Long.parseLong(backups[0].getName().replaceAll("\\D", ""));
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(millis)), choices.getAdapter().getItem(0));
        // The click goes through the list's item listener, just as tapping the first backup would.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        waitFor(() -> "Backup has been restored Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The calendar, still in front, reloads on the restore's broadcast.
        assertEquals(1, calendar.files.size());
        assertEquals("Trip", calendar.files.get(0).getName());
        // Restore also writes the picture back to its old path.
        assertTrue(picture.exists());
    }

    @Test
    public void restoreWithoutBackupSaysSo() {
        SettingActivity settings = startSettings();
        settings.findViewById(R.id.lay_restore_sdcard).performClick();
        idle();
        // freshStorage leaves the backup folder empty, so restore has nothing to offer.
        assertEquals("No Old backup found on SD-Card", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedThemeRecoloursSettingsAndCalendarAndSurvivesRestart() {
        ActivityController<CalenderActivity> calendar = Robolectric.buildActivity(CalenderActivity.class).setup();
        // Pausing and stopping moves the calendar to the background, as when settings is opened
        // over it.
        calendar.pause().stop();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        idle();
        int pink = app.getResources().getColor(R.color.MainColor_Pink);
        int indigo = app.getResources().getColor(R.color.MainColor_Indigo);
        // Pink is the header colour before any theme is chosen.
        assertEquals(pink, ((TextView) settings.get().findViewById(R.id.hader1)).getCurrentTextColor());

        settings.get().findViewById(R.id.lay_theme).performClick();
        idle();
        ThemeDialog dialog = (ThemeDialog) ShadowDialog.getLatestDialog();
        RecyclerView themes = (RecyclerView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(8, themes.getAdapter().getItemCount());
        // Row 3 is Indigo, key "blue".
        themes.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();

        // The settings screen is rebuilt in the new colours at once.
        assertEquals(indigo, ((TextView) settings.get().findViewById(R.id.hader1)).getCurrentTextColor());
        // The calendar is rebuilt in them when it comes back in front.
        CalenderActivity before = calendar.get();
        // Restarting and resuming brings the calendar back; a new instance shows it was recreated,
        // and its colorPrimary shows that the new theme applies.
        calendar.restart().start().resume();
        idle();
        assertNotSame(before, calendar.get());
        assertEquals(indigo, primaryColour(calendar.get()));

        // After a restart the app still uses the chosen theme.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The theme is stored under "which_theme" by its key, which is "blue" for Indigo.
        assertEquals("blue", prefs.getString("which_theme", null));
        assertEquals(R.color.MainColor_Indigo, ThemeManager.getInstance().getMainColor());
    }

    @Test
    public void turningSnowOffRebuildsTheCalendar() {
        ActivityController<CalenderActivity> calendar = Robolectric.buildActivity(CalenderActivity.class).setup();
        calendar.pause().stop();
        startSettings().findViewById(R.id.switch4).performClick();
        // Switch 4 stores "snow"; turning it off must make the calendar rebuild when it returns.
        assertFalse(prefs.getBoolean("snow", true));
        CalenderActivity before = calendar.get();
        calendar.restart().start().resume();
        idle();
        assertNotSame(before, calendar.get());
    }

    @Test
    public void lockTypeSwitchesThroughSetupDialogsAndChangePasswordOpensTheCurrentOne() {
        SettingActivity settings = startSettings();
        // LockType "3" from setUp is shown as Pattern Lock.
        assertEquals("Pattern Lock", ((TextView) settings.findViewById(R.id.lock_type)).getText().toString());

        AlertDialog chooser = openLockTypeChooser(settings);
        assertTrue(((RadioButton) chooser.findViewById(R.id.radiopattern)).isChecked());
        // Choosing PIN closes the chooser and opens the PIN setup at once.
        chooser.findViewById(R.id.radiopin).performClick();
        idle();
        assertFalse(chooser.isShowing());
        PinDialog pin = (PinDialog) ShadowDialog.getLatestDialog();
        // Four digit taps, 4, 0, 7 and 1, in that order.
        for (int id : new int[]{R.id.img_big_circle_4, R.id.img_big_circle_0, R.id.img_big_circle_7, R.id.img_big_circle_1}) {
            pin.findViewById(id).performClick();
        }
        // The PIN dialog closes after a delay, so the clock is moved on 300 ms; the idle helper
        // here does not advance time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertFalse(pin.isShowing());
        assertEquals("2", prefs.getString("LockType", null));
        // Each digit is stored as an int under its own key, and joining the keys in this order
        // gives back 4071; LockType becomes "2".
        assertEquals("4071", "" + prefs.getInt("76", -1) + prefs.getInt("43", -1) + prefs.getInt("32", -1) + prefs.getInt("56", -1));

        // Change password opens the setup of the lock now in use.
        settings.findViewById(R.id.lay_change_password).performClick();
        idle();
        // Change password follows the current LockType, so it now opens a PinDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PinDialog);

        // Back to pattern: the chooser now starts on PIN and offers the pattern setup.
        chooser = openLockTypeChooser(settings);
        assertTrue(((RadioButton) chooser.findViewById(R.id.radiopin)).isChecked());
        chooser.findViewById(R.id.radiopattern).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PatternDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changeQuestionStoresTheNewQuestionAndAnswer() {
        SettingActivity settings = startSettings();
        settings.findViewById(R.id.lay_change_question).performClick();
        idle();
        ChangeSecurityDialog dialog = (ChangeSecurityDialog) ShadowDialog.getLatestDialog();
        ListView questions = dialog.findViewById(R.id.questionsSpinner);
        // Picks item 2 of the question list; its position is what gets stored.
        questions.performItemClick(questions.getAdapter().getView(2, null, questions), 2, 2);
        ((EditText) dialog.findViewById(R.id.answer)).setText("Rex");
        dialog.findViewById(R.id.submit).performClick();
        idle();

        assertEquals(2, prefs.getInt("ques_ques", -1));
        assertEquals("Rex", prefs.getString("ques_ans", null));
        // Changing the question leaves the lock type as it was.
        assertEquals("3", prefs.getString("LockType", null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateAndShareSendTheirIntents() {
        SettingActivity settings = startSettings();
        settings.findViewById(R.id.lay_rate).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens, with ACTION_VIEW, the store page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        settings.findViewById(R.id.lay_share_app).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND intent in a chooser, and the shared text carries the store
        // link for the package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
    }

    // ---- The backup rules ----

    @Test
    public void onlyBackupNamesCountAsBackups() {
        // The name must be backup_, one or more digits, then .bak; a missing number, another
        // prefix or another extension is refused.
        assertTrue(SettingActivity.isBackupFile("backup_1608000000000.bak"));
        assertFalse(SettingActivity.isBackupFile("backup.bak"));
        assertFalse(SettingActivity.isBackupFile("notes_1.bak"));
        assertFalse(SettingActivity.isBackupFile("backup_1.zip"));
    }

    @Test
    public void restoreRefusesAnEntryEscapingTheDataFolder() throws Exception {
        // The place one level above the data folder, where the zip's ../ entry would land if it
        // were followed.
        File escaped = new File(storage.getDataDir().getParentFile(), "escaped.txt");
        // backup_1.bak passes isBackupFile, so this zip is offered in the restore list.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(storage.getBackupDir(), "backup_1.bak")))) {
            zip.putNextEntry(new ZipEntry("../escaped.txt"));
            zip.write("outside".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }

        SettingActivity settings = startSettings();
        settings.findViewById(R.id.lay_restore_sdcard).performClick();
        idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        waitFor(() -> "Unable to restore Backup from Sd card".equals(ShadowToast.getTextOfLatestToast()));
        // Restore reports failure and writes nothing outside the data folder.
        assertFalse(escaped.exists());
    }

    private SettingActivity startSettings() {
        // setup runs create, start and resume; idling then runs whatever the screen posted while
        // starting.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        return settings;
    }

    private static AlertDialog openLockTypeChooser(SettingActivity settings) {
        settings.findViewById(R.id.lay_locktype).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int primaryColour(CalenderActivity calendar) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed, so data holds the colour itself rather
        // than a resource id.
        calendar.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void idle() {
        // Runs only the tasks already due; unlike idleFor, it does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
