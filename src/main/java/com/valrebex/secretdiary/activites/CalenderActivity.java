/*
 * Main screen: a month calendar, the diary entry files for the selected day, a native ad and a
 * navigation drawer. Selecting a day sets the static dateKey "day_month_year", and reloadEntries
 * fills the shared file list from DiaryStorage for that key. markEntryDates marks the days of the
 * shown month that have entry folders. Opening or creating a note hands data to NoteActivity
 * through its statics and request code 210, and on return both the list and the marks are
 * refreshed. onCreate also scans MediaStore images into Application.bucketEntries.
 */
package com.valrebex.secretdiary.activites;

import androidx.appcompat.app.ActionBar;
import app.diary.ui.util.AppUtils;
import androidx.core.view.GravityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ThemedActivity;
import app.ui.CalendarClickListener;
import app.ui.CalendarScrollListener;
import app.ui.CalendarAdListener;
import app.diary.ui.base.NativeAdLoadedListener;
import app.diary.ui.util.DiaryStorage;
import app.ui.emoji.NoteLifecycleHelper;
import app.diary.ui.emoji.NoteActionListener;
import app.diary.ui.NetworkUtil;
import app.diary.ui.NoteListAdapter;
import app.diary.ui.FolderInfo;

import com.valrebex.secretdiary.Application;
import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.views.CalendarView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalenderActivity extends ThemedActivity implements CalendarView.RobotoCalendarListener, NoteActionListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * The adapter holds this same list. reloadEntries clears and refills it in place rather than
     * replacing it, so the adapter always sees the current entries.
     */
    public List<File> files = new ArrayList<>();
    /**
     * The month is Calendar.MONTH and starts at zero, so for the ninth of March the key starts
     * "9_2_" followed by the year.
     */
    public static String dateKey;
    /**
     * Set by onOpen to the opened file's name and cleared by openNewNote.
     */
    public static String selectedFileName;
    /**
     * When true at onResume, the activity recreates itself and the flag is reset.
     */
    public static boolean recreateRequested = false;
    public NativeAdLayout nativeAdContainer;
    public UnifiedNativeAd nativeAd;
    public CalendarView calendarView;
    public RecyclerView welcomeRecycler;
    public FrameLayout adPlaceholder;
    public FloatingActionButton welcomeFab;
    public CardView cardView;
    public NoteListAdapter adapter;
    public int screenHeight;
    public FrameLayout tempBigLayout;
    public NoteLifecycleHelper helper;
    public Space space;
    public TextView noEntryText;
    /**
     * Set when the back press shows an interstitial. The next onResume clears it and starts
     * FinishLastActivity.
     */
    public static boolean pendingFinish = false;
    public DrawerLayout drawerLayout;
    /**
     * Registered in onResume for "RESTORE_COMPLETED" local broadcasts and unregistered in onStop
     * and onDestroy. On receipt it refreshes both the list and the calendar marks.
     */
    public BroadcastReceiver restoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadEntries();
            markEntryDates();
        }
    };
    public Calendar calendar;
    public TextView headerText1, headerText2;
    /**
     * Number of months away from the current month. shiftCalendarMonth rebuilds the shown month
     * from today plus this offset.
     */
    public int monthOffset;

    public CalenderActivity() {
        new Handler();
    }

    /**
     * When DiaryStorage returns null or an empty list, the list is hidden and the no-entry text is
     * shown instead.
     */
    public void reloadEntries() {
        files.clear();
        List<File> items = Application.getDataManager().getEntryFiles(dateKey);
        if (items != null && !items.isEmpty()) {
            files.addAll(items);
        }
        if (files != null && files.size() != 0) {
            adapter.notifyDataSetChanged();
            welcomeRecycler.setVisibility(View.VISIBLE);
            noEntryText.setVisibility(View.GONE);
        } else {
            welcomeRecycler.setVisibility(View.GONE);
            noEntryText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelete(final int position) {

        // Only the Yes button deletes. The position is captured when the dialog opens.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_diary_entry))
                .setTitle(getString(R.string.delete))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteEntry(position);
                    }
                })
                .setNegativeButton(getString(R.string.no), null).show();
    }

    @Override
    public void onOpen(final int position) {
        // The name is recorded before the file is read, so it stays set even if parsing then
        // fails.
        selectedFileName = (files.get(position)).getName();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(files.get(position)));
            // Lines are joined without separators and parsed as one JSON object, then passed to
            // NoteActivity through statics. Any read or parse error leaves the screen as it was and
            // shows the failure toast.
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    reader.close();
                    NoteActivity.noteData = new JSONObject(stringBuilder.toString());
                    NoteActivity.orientationMode = getResources().getConfiguration().orientation;
                    Intent intent = new Intent(CalenderActivity.this, NoteActivity.class);
                    intent.putExtra("passdata", 1);
                    startActivityForResult(intent, 210);
                    break;
                }
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong while opening diary Entry, Please try Again Later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any result code from NoteActivity triggers the refresh. Errors are printed and do not stop
     * the super call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 210) {
            try {
                reloadEntries();
                markEntryDates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An open drawer is closed first. Otherwise a loaded interstitial is shown and pendingFinish
     * defers FinishLastActivity to the next onResume. Without a loaded ad, FinishLastActivity
     * starts at once.
     */
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }else {
            InterstitialAd interstitialAd = AppUtils.interstitialAd;
            if (interstitialAd!=null && interstitialAd.isLoaded()) {
                pendingFinish = true;
                if (AppUtils.interstitialAd != null && AppUtils.interstitialAd.isLoaded()) {
                    AppUtils.interstitialAd.show();
                }


            } else {
                startActivity(new Intent(this, FinishLastActivity.class));
            }
        }


    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.drawermain);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // Installs the toolbar as the support action bar.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The home button shows the drawer icon, and onOptionsItemSelected opens the drawer.
        actionBar.setHomeAsUpIndicator(R.drawable.drawer_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.getOverflowIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        this.calendarView = findViewById(R.id.calendar_view);
        this.welcomeRecycler = findViewById(R.id.welcomeRecyclerView);
        this.cardView = findViewById(R.id.card);
        Application app = Application.getInstance();

        // The map is replaced each time this activity is created, so image lists never build up
        // across creations.
        Application.bucketEntries = new HashMap<String, ArrayList<FolderInfo>>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID};

        // The query asks for the file path, display name, bucket name and bucket ID of every
        // external image.
        Cursor cursor = app.getContentResolver().query(uri, projection, null, null, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // A null cursor or an empty result makes this read throw. The catch below absorbs it
            // and leaves the map empty.
            app.currentBucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
            do {
                FolderInfo folder = new FolderInfo();
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                folder.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (folder.path.endsWith(".gif")) {
                    // Inside do-while, continue jumps to the moveToNext() condition, so GIF files
                    // are skipped without ending the loop.
                    continue;
                }
                String buckedId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                ArrayList<FolderInfo> items;
                items = Application.bucketEntries.get(buckedId);
                if (items == null) {
                    items = new ArrayList<FolderInfo>();
                }
                folder.label = folderName;
                // Each image gets its own FolderInfo, and a bucket's list collects them in cursor
                // order.
                folder.incrementCount();
                items.add(folder);
                // Putting the list back is what stores a newly created list. For an existing list
                // it only writes the same reference again.
                Application.bucketEntries.put(buckedId, items);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        tempBigLayout = (FrameLayout) findViewById(R.id.lytTempBig);

        space = (Space) findViewById(R.id.space);
        ViewGroup.LayoutParams params = space.getLayoutParams();
        // One fifth of the screen height, for example 384 px on a 1920 px screen.
        params.height = screenHeight / 5;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        space.setLayoutParams(params);
        nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);

        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        // The native ad is requested only when a network is available. Otherwise its container is
        // hidden.
        if (NetworkUtil.isNetworkAvailable(this)) {
            tempBigLayout.setVisibility(View.VISIBLE);
            AdLoader.Builder builder = new AdLoader.Builder(this, SplashActivity.nativeAdUnit);
            builder.forUnifiedNativeAd(new NativeAdLoadedListener(this));
            AdLoader adLoader = builder.withAdListener(new CalendarAdListener(this)).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            tempBigLayout.setVisibility(View.GONE);

        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        headerText1 = (TextView) headerView.findViewById(R.id.hader1);
        headerText2 = (TextView) headerView.findViewById(R.id.hader2);
        headerText1.setTypeface(Typeface.createFromAsset(getAssets(), "misc/font/app/GLOBALRegular.ttf"));
        headerText2.setTypeface(Typeface.createFromAsset(getAssets(), "misc/font/app/GLOBALRegular.ttf"));

        this.adapter = new NoteListAdapter(this.files, this);
        this.welcomeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.welcomeRecycler.setHasFixedSize(true);
        this.welcomeRecycler.setAdapter(adapter);
        this.welcomeFab = findViewById(R.id.welcome_fab);
        this.welcomeFab.setOnClickListener(new CalendarClickListener(this));
        this.welcomeRecycler.addOnScrollListener(new CalendarScrollListener(this));
        this.monthOffset = 0;
        this.calendar = Calendar.getInstance(Locale.getDefault());
        this.noEntryText = findViewById(R.id.welcome_textview_noentry);
        this.calendarView.setRobotoCalendarListener(this);
        this.calendarView.setCalendarDate(this.calendar.getTime());
        this.calendarView.selectDay(this.calendar.getTime());

        // Starts on today with the same key format used by onDateSelected.
        dateKey = (this.calendar.get(Calendar.DAY_OF_MONTH) +
                "_" + this.calendar.get(Calendar.MONTH) + "_" + this.calendar.get(Calendar.YEAR));
        // The marks are drawn before the entry list and toolbar date are set.
        markEntryDates();
        this.setNoteDate(this.calendarView.getSelectedDate());
        this.reloadEntries();
        // An interstitial shown here leaves pendingFinish unchanged, so closing it does not lead
        // to FinishLastActivity.
        InterstitialAd interstitialAd = AppUtils.interstitialAd;
        if (interstitialAd!=null && interstitialAd.isLoaded()) {
            AppUtils.interstitialAd.show();
        }

        // Created at the end of onCreate, which runs before onStart, so onStart and onStop find it
        // set.
        helper = new NoteLifecycleHelper(this);
    }

    /**
     * A tapped day becomes the selected day and its entries are listed.
     */
    @Override
    public void onDateSelected(Date date) {
        this.calendarView.selectDay(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Uses the same "day_month_year" key with a zero-based month as in onCreate.
        dateKey = (cal.get(Calendar.DAY_OF_MONTH) + "_" + cal.get(Calendar.MONTH) + "_" + cal.get(Calendar.YEAR));
        this.setNoteDate(date);
        this.reloadEntries();
    }

    @Override
    public void onRightButtonClick() {
        // Moving the month shifts the offset, rebuilds the view, then redraws the marks for the
        // new month.
        this.monthOffset++;
        shiftCalendarMonth();
        markEntryDates();
    }

    @Override
    public void onLeftButtonClick() {
        this.monthOffset--;
        shiftCalendarMonth();
        markEntryDates();
    }

    /**
     * The drawer's screens: all entries, all images and settings. The drawer closes after a pick.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_entries) {
            startActivity(new Intent(this, ListActivity.class));
        } else if (id == R.id.nav_images) {
            Intent intent = new Intent(this, ListActivity.class);
            intent.putExtra("images", true);
            startActivity(intent);
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        this.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(restoreReceiver);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Any options item, including home, opens the drawer.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        DrawerLayout drawer = drawerLayout;
        drawer.openDrawer(Gravity.LEFT);
        return super.onOptionsItemSelected(item);
    }
    @SuppressLint("NewApi")
    public void onResume() {
        try {
            cardView.requestFocus();
            this.welcomeRecycler.setFocusable(false);
            // The receiver is registered on every resume, and onStop removes it.
            LocalBroadcastManager.getInstance(this).registerReceiver(restoreReceiver, new IntentFilter("RESTORE_COMPLETED"));
            if (recreateRequested) {
                // The flag is reset right after the recreate request, so the recreated activity
                // does not recreate again.
                recreate();
                recreateRequested = false;
            }
            try {
                reloadEntries();
                markEntryDates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            super.onResume();
            throw t;
        }
        if (pendingFinish) {
            pendingFinish = false;
            startActivity(new Intent(this, FinishLastActivity.class));
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (helper != null)
            helper.start();

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(restoreReceiver);
        } catch (Exception e) {
            e.toString();
        }
        if (helper != null)
            helper.stop();
    }

    /**
     * Unlike onOpen, this hands NoteActivity no note data and no file name.
     */
    public void openNewNote() {
        NoteActivity.noteData = null;
        selectedFileName = null;
        NoteActivity.orientationMode = getResources().getConfiguration().orientation;
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("passdata", 1);
        startActivityForResult(intent, 210);
    }

    /**
     * Files that no longer exist are ignored with no message.
     */
    public void deleteEntry(int position) {
        if (files.get(position).exists()) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new FileReader(files.get(position)));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    stringBuilder.append(line);
                }
                reader.close();
                // Each path in the "i" array is deleted before the entry file itself. A read or
                // JSON error, such as a missing "i" key, shows the failure toast and leaves the
                // entry file in place.
                JSONArray attachments = new JSONObject(stringBuilder.toString()).getJSONArray("i");
                for (int i = 0; i < attachments.length(); i++) {
                    new File(attachments.getString(i)).delete();
                }
                files.get(position).delete();
                reloadEntries();
                markEntryDates();
                Toast.makeText(this, "Entry deleted", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong while deleting diary Entry, Please try Again Later.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Walks the date folders under the storage root. It also deletes folders that are empty or
     * hold only an "images" directory. Any other folder is parsed as a date and marked if its
     * month equals the selected month and its year the year of the shown calendar.
     */
    public void markEntryDates() {
        Date[] entryDates = null;
        DiaryStorage dataManager = Application.getDataManager();
        int selectedMonth = this.calendarView.getselectedmonth();

        // listFiles returns null if the root cannot be listed. The loop then throws into the
        // catch, entryDates stays null, and the view below is still rebuilt with no marks.
        File[] files = dataManager.getRootDir().listFiles();
        ArrayList dateArray = new ArrayList();
        try {


            for (File file :
                    files) {
                File[] listAttachments = file.listFiles();
                if (listAttachments != null && listAttachments.length == 1 && listAttachments[0].getName().equals("images") && listAttachments[0].isDirectory()) {


                    File attachment = listAttachments[0];
                    if (attachment.listFiles() != null && attachment.listFiles().length > 0) {
                        for (File img :
                                attachment.listFiles()) {
                            img.delete();
                        }
                    }
                    attachment.delete();
                    file.delete();
                } else if (file.isDirectory() && (file.listFiles() == null || file.listFiles().length == 0)) {
                    file.delete();
                } else if (file.isDirectory()) {
                    int[] result = DiaryStorage.parseDate(file.getName());
                    int day = result[0];
                    int month = result[1];
                    int year = result[2];
                    // The year comes from this.calendar, which shiftCalendarMonth keeps on the
                    // shown month.
                    if (month == selectedMonth && year == this.calendar.get(Calendar.YEAR)) {
                        Calendar myCal = Calendar.getInstance();
                        // Only the date fields are set, so the time of day stays the current one.
                        myCal.set(year, month, day);
                        dateArray.add(myCal.getTime());
                    }
                }
            }
            if (!dateArray.isEmpty()) {
                entryDates = new Date[dateArray.size()];
                entryDates = (Date[]) dateArray.toArray(entryDates);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Rebuilding the shown month hides the markers of earlier calls; only days with
            // entries are marked again.
            calendarView.showMonth(calendarView.shownMonth);
            if (entryDates != null && entryDates.length > 0) {
                for (Date date :
                        entryDates) {
                    CalendarView calendarView = this.calendarView;
                    Calendar cal = Calendar.getInstance(calendarView.context.getResources().getConfiguration().locale);
                    cal.setTime(date);
                    // The view returned for this day is made visible and colored to mark it.
                    View dayView = calendarView.getDayView("secondUnderlineView", cal);
                    dayView.setVisibility(View.VISIBLE);
                    dayView.setBackgroundResource(R.color.day_of_week_color);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public final void setNoteDate(Date date) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date.getTime());
        // Unlike dateKey, the month is shown one-based, so the ninth of March becomes "9/3/"
        // followed by the year.
        NoteActivity.toolbarTitle = (cal1.get(Calendar.DAY_OF_MONTH) + "/" + (cal1.get(Calendar.MONTH) + 1) + "/" + cal1.get(Calendar.YEAR));
    }

    public final void shiftCalendarMonth() {
        // The calendar is rebuilt from today each time, so only the offset counts. Calendar.add
        // handles year rollover, so an offset of -1 in January gives December of the previous
        // year.
        this.calendar = Calendar.getInstance(Locale.getDefault());
        this.calendar.add(Calendar.MONTH, this.monthOffset);
        this.calendarView.showMonth(this.calendar);
    }

}
