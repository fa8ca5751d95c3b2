/*
 * Shows diary entries as a vertical list or, when the launching intent carries "images" set to
 * true, image files as a two-column grid, both gathered from the day folders under the
 * DiaryStorage root. onCreate starts a native ad load when online, attaches an adapter to
 * diaryFiles and calls reloadEntries, which clears and refills that list and then refreshes the
 * adapter. Opening an item either sends imagePaths to GalleryActivity or parses the entry file as
 * JSON into NoteActivity's static fields, and returning from either screen triggers reloadEntries.
 * Deleting asks for confirmation, removes the files listed in the entry's "i" array, then removes
 * the entry itself.
 */
package com.valrebex.secretdiary.activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.ImageGridAdapter;
import app.diary.ui.NetworkUtil;
import app.diary.ui.NoteListAdapter;
import app.diary.ui.util.DiaryStorage;
import app.diary.ui.emoji.NoteActionListener;
import app.ui.AdDialogRunnable;
import app.ui.DialogDismissListener;
import app.ui.ListAdListener;
import app.ui.ListNativeAdListener;
import app.ui.RateDialogClickListener;
import app.ui.ThemedActivity;

import com.valrebex.secretdiary.Application;
import com.valrebex.secretdiary.R;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListActivity extends ThemedActivity implements NoteActionListener {

    public RecyclerView recyclerView;
    /**
     * Absolute paths of diaryFiles, filled once in onCreate right after the first reload; later
     * calls to reloadEntries do not update it.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Backing list for the adapter; reloadEntries clears and refills this same object, so adapter
     * positions index into it.
     */
    public List<File> diaryFiles = new ArrayList<File>();
    public TextView noEntryText;


    public NativeAdLayout facebookBanner;
    public FrameLayout googleBanner;
    public TextView adText;

    @Override
    public void onDelete(final int position) {

        // The position is captured here and used only if Yes is pressed; No just closes the
        // dialog.
        new AlertDialog.Builder(ListActivity.this)
                .setMessage(getString(R.string.delete_diary_entry))
                .setTitle(getString(R.string.delete))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteEntry(position);
                    }
                }).setNegativeButton(getString(R.string.no), null).show();

    }

    @Override
    public void onOpen(final int position) {
        // In image mode the full path list goes to the gallery with an index one above the adapter
        // position, so position 0 is sent as 1.
        if (getIntent().getBooleanExtra("images", false)) {
            Intent galleryIntent = new Intent(ListActivity.this, GalleryActivity.class);
            galleryIntent.putExtra("currentitem", position + 1);
            galleryIntent.putStringArrayListExtra("images", imagePaths);
            galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(galleryIntent, 40);
        } else {

            // Static fields pass the entry on: a file e inside a day folder d sets
            // selectedFileName to e's name and dateKey to d's name.
            CalenderActivity.selectedFileName = (diaryFiles.get(position).getName());
            CalenderActivity.dateKey = (diaryFiles.get(position).getParentFile().getName());
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(diaryFiles.get(position)));
                String line;
                while ((line = br.readLine()) != null) text.append(line);
                br.close();
                // NoteActivity reads the parsed entry and the orientation from static fields, so
                // both are set before the intent starts it.
                NoteActivity.noteData = new JSONObject(text.toString());
                NoteActivity.orientationMode = this.getResources().getConfiguration().orientation;
                Intent intent = new Intent(this, NoteActivity.class);
                intent.putExtra("passdata", 2);
                startActivityForResult(intent, 210);
            } catch (Throwable e) {
                // unreadable entries are ignored
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 210 and 40 match the two launches in onOpen; either one reloads from disk whatever
        // the result code, so changes made on disk there show up.
        if (requestCode == 210 || requestCode == 40) {
            reloadEntries();
        }
    }

    @Override
    public void onBackPressed() {

        getOnBackPressedDispatcher().onBackPressed();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        try {
            // getSupportActionBar can return null; the NullPointerException that follows is
            // swallowed, leaving the default title.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getIntent().getBooleanExtra("images", false)) {
                getSupportActionBar().setTitle(R.string.sljvnsdlkj);
            }
        } catch (Exception ignored) {
        }


        facebookBanner = findViewById(R.id.fb_native_banner);
        googleBanner = findViewById(R.id.google_native_banner);
        adText = findViewById(R.id.ad_txt);

        // Without a network no request is made and the three ad views are hidden instead.
        if (NetworkUtil.isNetworkAvailable(this)) {

            AdLoader.Builder builder = new AdLoader.Builder(this, SplashActivity.nativeBannerAdUnit);
            builder.forUnifiedNativeAd(new ListNativeAdListener(this));

            AdLoader adLoader = builder.withAdListener(new ListAdListener(this)).build();
            adLoader.loadAd(new AdRequest.Builder().build());

        } else {

            facebookBanner.setVisibility(View.GONE);
            adText.setVisibility(View.GONE);
            googleBanner.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) findViewById(R.id.welcomeRecyclerView);
        noEntryText = (TextView) findViewById(R.id.welcome_textview_noentry);
        recyclerView.setHasFixedSize(true);
        // Image mode uses a two-column grid; otherwise a vertical list.
        if (getIntent().getBooleanExtra("images", false)) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

            // Both adapters are built while diaryFiles is still empty; reloadEntries below fills
            // it.
            recyclerView.setAdapter(new ImageGridAdapter(diaryFiles, this));


        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new NoteListAdapter(diaryFiles, this));
        }


        // reloadEntries needs recyclerView, noEntryText and an attached adapter, so it must run
        // after they are set up here.
        reloadEntries();


        // Built after the reload, so the paths follow diaryFiles order as it stands at creation.
        for (File diaryFile : diaryFiles) {
            imagePaths.add(diaryFile.getAbsolutePath());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        diaryFiles.clear();
        imagePaths.clear();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A new rate dialog is built on each resume; it is not shown here but handed to
        // AdDialogRunnable, posted 1000 ms later on this thread's Handler.
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rate_us);
        dialog.setCanceledOnTouchOutside(false);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.dialogRatingBar);
        ratingBar.setNumStars(5);

        TextView tvRateNow = (TextView) dialog.findViewById(R.id.tvRateNow);
        TextView tvRateCancel = (TextView) dialog.findViewById(R.id.tvRateCancel);

        tvRateNow.setOnClickListener(new RateDialogClickListener(this, ratingBar, dialog));
        tvRateCancel.setOnClickListener(new DialogDismissListener(this, dialog));
        new Handler().postDelayed(new AdDialogRunnable(this, dialog), 1000);
    }


    public final void reloadEntries() {
        // Clears first so every call rebuilds from disk; the order follows the root's listFiles,
        // whose order File does not guarantee.
        diaryFiles.clear();
        ArrayList<File> list = new ArrayList<>();
        if (getIntent().getBooleanExtra("images", false)) {
            // collect the files of every non-empty "images" folder of each day folder
            DiaryStorage storage = Application.getDataManager();
            for (File dayDir : storage.getRootDir().listFiles()) {
                File imagesDir = new File(dayDir, "images");
                // Skips non-directories, day folders lacking an "images" subfolder and empty ones;
                // every file in a matching folder is added, whatever its type.
                if (dayDir.isDirectory() && imagesDir.exists() && imagesDir.list().length > 0) {
                    list.addAll(Arrays.asList(imagesDir.listFiles()));
                }
            }
        } else {
            DiaryStorage storage = Application.getDataManager();
            File[] dayDirs = storage.getRootDir().listFiles();
            for (File dayDir : dayDirs) {
                // Entry files are looked up by day folder name; a null result skips that folder.
                List<File> entries = storage.getEntryFiles(dayDir.getName());
                if (entries != null) {
                    for (File entry : entries) {
                        list.add(entry);
                    }
                }
            }
        }
        diaryFiles.addAll(list);
        // With no files the recycler is hidden and the empty-state text is shown, and the adapter
        // is not refreshed.
        if (diaryFiles.size() > 0) {
            recyclerView.getAdapter().notifyDataSetChanged();

            recyclerView.setVisibility(View.VISIBLE);
            noEntryText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noEntryText.setVisibility(View.VISIBLE);
        }
    }

    public void deleteEntry(int position) {
        // If the file is already gone nothing happens, not even a reload.
        if (diaryFiles.get(position).exists()) {
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(diaryFiles.get(position)));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        text.append(readLine);
                    } else {
                        bufferedReader.close();
                        // The entry's JSON must hold an "i" array of file paths; without it
                        // getJSONArray throws, the catch logs it, and nothing is deleted.
                        JSONArray imagesArray = new JSONObject(text.toString()).getJSONArray("i");
                        for (int j = 0; j < imagesArray.length(); j++) {
                            // delete() results are ignored, so one path that cannot be removed
                            // doesn't stop the rest or the entry.
                            new File(imagesArray.getString(j)).delete();
                        }
                        diaryFiles.get(position).delete();
                        reloadEntries();
                        Toast.makeText(this, "Entry Deleted", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
