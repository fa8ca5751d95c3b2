/*
 * Edits one diary entry: title, body text, feeling, font, text colour, paper background, attached
 * images and background music, and turns them into a JSON object that a background save task
 * writes. Callers set the static noteData, toolbarTitle and orientationMode before launching. A
 * null noteData opens a blank entry; otherwise loadNote fills the views from the object's short
 * keys. Toolbar buttons go through onClick to dialogs and to child activities, whose results come
 * back by request code through onActivityResult into addImage and the background fields. Edits and
 * most content changes set modified, which decides whether leaving asks to save. Speech is rebuilt
 * on every resume and shut down on pause.
 */
package com.valrebex.secretdiary.activites;

import androidx.appcompat.app.AlertDialog;
import app.diary.ui.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.diary.ui.ColorPickerDialog;
import app.diary.ui.FontDialog;
import app.diary.ui.MusicDialog;
import app.diary.ui.NetworkUtil;
import app.ui.BackupProgressCallback;
import app.ui.DropDownTextAdapter;
import app.ui.NoteAdListener;
import app.ui.NoteAddClickListener;
import app.ui.NoteColorListener;
import app.ui.NoteSpinnerListener;
import app.ui.OpenImageAction;
import app.ui.OpenPdfClickListener;
import app.ui.SaveNoteTask;
import app.ui.ShareFileAction;
import app.ui.ThemedActivity;
import app.ui.emoji.NoteLifecycleHelper;
import app.ui.emoji.ThemeManager;
import com.squareup.picasso.Picasso;

import com.valrebex.secretdiary.Application;
import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.views.NoteEditText;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher on both the title and the body so that any edit flags the entry as
 * unsaved, and OnClickListener so that the toolbar buttons share the switch in onClick.
 */
public class NoteActivity extends ThemedActivity implements View.OnClickListener, TextWatcher {
    /**
     * Read once at the top of onCreate and then reset to 1, so only the launch that set another
     * value gets landscape; 1 means portrait and any other value means landscape.
     */
    public static int orientationMode = 1;
    /**
     * Entry to edit, set by the caller before start; null opens a blank note. Its keys are the
     * ones read in loadNote and written in saveNote.
     */
    public static JSONObject noteData;
    public static String toolbarTitle;
    /**
     * File path of the chosen paper image. Null means a plain colour background, and saveNote then
     * writes no "mn" key.
     */
    public String backgroundImagePath = null;
    /**
     * Attached image files in display order; addImage appends to it and drops missing files from
     * it, and the gallery and the PDF export both read it.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public TextToSpeech textToSpeech;
    /**
     * Empty string means no music; loadNote starts playback only when this is non-empty.
     */
    public String musicUri = "";
    public MediaPlayer mediaPlayer;
    /**
     * Cleared at the end of loadNote; set by text edits, added images and background changes.
     * confirmBeforeExit shows the save prompt only while it is true.
     */
    public boolean modified = false;
    public FrameLayout adViewContainer;
    public LinearLayout bannerContainer;
    public LinearLayout imageContainer;
    public HorizontalScrollView imageScroll;
    public EmojiPopup emojiPopup;
    public View.OnClickListener imageClickListener;
    public NoteEditText noteText;
    public View paperLayout;
    public Spinner feelingSpinner;
    public EditText titleText;
    public TextView adMessageView;
    /**
     * Value of the "passdata" extra; after a save attempt, 2 makes saveNote simply finish and any
     * other value opens ListActivity.
     */
    public int passMode;
    /**
     * Paper colour stored under "nmn" on every save; starts as the theme's main colour.
     */
    public int paperColor;
    /**
     * Stored under "p": 0 keeps the default typeface, while n greater than 0 loads the asset font
     * numbered n - 1.
     */
    public int fontIndex;
    public AdView adView;
    public NoteLifecycleHelper lifecycleHelper;

    public void onCreate(Bundle savedInstanceState) {
        // Orientation is applied before super.onCreate and before the layout is inflated, so the
        // screen does not build first in the wrong orientation.
        setRequestedOrientation(orientationMode == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        orientationMode = 1;
        super.onCreate(savedInstanceState);

        // The emoji popup built further down needs EmojiManager installed first; without it the
        // screen shows a toast and closes before any layout is set.
        if (!EmojiManager.isInstalled()) {
            Toast.makeText(this, "Oops! Something went wrong. Please try Again in few seconds.", 0).show();
            finish();
            return;
        }

        // Assumes the launching intent carries extras; getExtras would return null otherwise and
        // this line would throw.
        passMode = getIntent().getExtras().getInt("passdata");
        setContentView(R.layout.activity_newnote);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(toolbarTitle);

        adViewContainer = findViewById(R.id.adView);
        bannerContainer = findViewById(R.id.banner_container);
        adMessageView = findViewById(R.id.txtMessageAds);

        // With a network, an anchored adaptive banner sized to the screen width is requested, and
        // NoteAdListener receives its load events.
        if (NetworkUtil.isNetworkAvailable(this)) {
            adView = new AdView(this);
            adView.setAdUnitId(SplashActivity.bannerAdUnit);
            adViewContainer.addView(adView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            final Display display = this.getWindowManager().getDefaultDisplay();
            final DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            final float density = outMetrics.density;
            final float adWidthPixels = outMetrics.widthPixels;
            // Banner width in dp is the pixel width divided by density, truncated; for example
            // 1080 px at density 2.625 gives 411.
            final int adWidth = (int) (adWidthPixels / density);
            final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            adView.setAdSize(adSize);
            adView.setAdListener(new NoteAdListener(this));
            adView.loadAd(adRequest);
        } else {
            // Offline, the banner area and its message are hidden and no ad is
            // requested.
            bannerContainer.setVisibility(View.GONE);
            adViewContainer.setVisibility(View.GONE);
            adMessageView.setVisibility(View.GONE);
        }

        feelingSpinner = findViewById(R.id.feeling);
        // The selected position in this array is what saveNote stores under "fee" and loadNote
        // restores, so inserting or reordering entries changes the feeling shown for notes already
        // saved.
        String[] feel_array = {
                "Unspecified",
                "accomplished",
                "aggravated",
                "alive",
                "alone",
                "amazed",
                "amazing",
                "amused",
                "angry",
                "annoyed",
                "anxious",
                "awesome",
                "awful",
                "bad",
                "beautiful",
                "better",
                "blah",
                "blessed",
                "bored",
                "broken",
                "chill",
                "cold",
                "comfortable",
                "confident",
                "confused",
                "content",
                "cool",
                "crappy",
                "crazy",
                "curious",
                "depressed",
                "determined",
                "disappointed",
                "down",
                "drained",
                "drunk",
                "ecstatic",
                "emotional",
                "energized",
                "excited",
                "exhausted",
                "fantastic",
                "fat",
                "free",
                "fresh",
                "frustrated",
                "full",
                "funny",
                "good",
                "grateful",
                "great",
                "guilty",
                "happy",
                "heartbroken",
                "helpless",
                "hopeful",
                "hopeless",
                "horrible",
                "hot",
                "hungry",
                "hurt",
                "impatient",
                "in,love",
                "incomplete",
                "inspired",
                "irritated",
                "lazy",
                "lonely",
                "lost",
                "loved",
                "lovely",
                "lucky",
                "mad",
                "meh",
                "miserable",
                "motivated",
                "nervous",
                "nostalgic",
                "OK",
                "old",
                "optimistic",
                "overwhelmed",
                "pained",
                "pissed",
                "pissed,off",
                "positive",
                "pretty",
                "proud",
                "pumped",
                "ready",
                "refreshed",
                "relaxed",
                "relieved",
                "rough",
                "sad",
                "safe",
                "satisfied",
                "scared",
                "sexy",
                "shocked",
                "sick",
                "silly",
                "sleepy",
                "sore",
                "sorry",
                "special",
                "stressed",
                "strong",
                "stupid",
                "super",
                "surprised",
                "terrible",
                "thankful",
                "tired",
                "uncomfortable",
                "upset",
                "weak",
                "weird",
                "well",
                "wonderful",
                "worried"
        };
        final ArrayAdapter<String> adapter = new DropDownTextAdapter(this, this, R.layout.spinner_text, feel_array);
        adapter.setDropDownViewResource(R.layout.spinner_text);
        feelingSpinner.setAdapter(adapter);
        feelingSpinner.setOnItemSelectedListener(new NoteSpinnerListener(this));
        titleText = findViewById(R.id.addnote_edittext_tittle);
        paperLayout = findViewById(R.id.paper_layout);
        noteText = findViewById(R.id.addnote_edittext_text);
        imageScroll = findViewById(R.id.addnote_horizonscroll);

        // The popup is anchored to the root view and inserts emoji into the note body.
        emojiPopup = EmojiPopup.Builder.fromRootView(findViewById(R.id.rootview)).build(noteText);

        // Row that holds the image thumbnails, 84 dp high to match their size; addImage attaches
        // it to imageScroll only when the first image arrives.
        imageContainer = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(getResources(), 84.0f));
        params.topMargin = (int) AppUtils.dpToPx(getResources(), 8.0f);
        params.leftMargin = (int) AppUtils.dpToPx(getResources(), 8.0f);
        params.rightMargin = (int) AppUtils.dpToPx(getResources(), 8.0f);
        imageContainer.setLayoutParams(params);
        imageContainer.setOrientation(LinearLayout.HORIZONTAL);
        // One listener instance is shared by every thumbnail that addImage creates.
        imageClickListener = new NoteAddClickListener(this);
        // Default size in sp for a new note; loadNote overrides it with the saved pixel size.
        noteText.setTextSize(20.0f);
        // Listeners are attached before loadNote runs, so the setText calls there also fire
        // onTextChanged, which is why loadNote clears modified at its end.
        noteText.addTextChangedListener(this);
        titleText.addTextChangedListener(this);
        // The theme colour is the starting paper colour, so a new note saved without changes
        // stores it under "nmn".
        paperColor = getResources().getColor(ThemeManager.getInstance().getMainColor());
        findViewById(R.id.addnote_imageButton_fonts).setOnClickListener(this);
        findViewById(R.id.addnote_imageButton_emoji).setOnClickListener(this);
        findViewById(R.id.addnote_imageButton_music).setOnClickListener(this);
        findViewById(R.id.addnote_imageButton_image).setOnClickListener(this);
        findViewById(R.id.addnote_imageButton_paint).setOnClickListener(this);
        findViewById(R.id.addnote_imageButton_bg).setOnClickListener(this);
        findViewById(R.id.addnote_imageButton_share).setOnClickListener(this);
        findViewById(R.id.addnote_imageButton_slideshow).setOnClickListener(this);
        findViewById(R.id.addnote_imageButton_speaker).setOnClickListener(this);
        findViewById(R.id.addnote_imageButton_export).setOnClickListener(this);

        // A JSONException stops loadNote at the first missing required key; the fields applied
        // before it stay, and the rest keep their defaults.
        if (noteData != null) {
            try {
                loadNote();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            musicUri = "";
            fontIndex = 0;
        }

        // Stays null when onCreate returned early for the emoji check, which is why onStart and
        // onStop test for null.
        lifecycleHelper = new NoteLifecycleHelper(this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.newnot_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any change in title or body marks the note unsaved, programmatic setText included.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        modified = true;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The save item goes through confirmBeforeExit, which asks only when modified and otherwise
     * just closes; any other item, such as the Up arrow, behaves like Back.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_save) {
            confirmBeforeExit();
        } else {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * An unmodified note closes at once. The dialog cannot be dismissed by tapping outside, so one
     * of its three buttons must be chosen; Cancel has no listener and only closes the dialog,
     * leaving the editor open.
     */
    public final void confirmBeforeExit() {
        if (modified) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.save_note));
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {


                public final void onClick(DialogInterface dialog, int which) {
                    exitWithoutSaving();
                }
            };
            builder.setNegativeButton(getString(R.string.dont_save), onClickListener);
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {


                public final void onClick(DialogInterface dialog, int which) {
                    saveNote();
                }
            });
            builder.setNeutralButton(getString(R.string.cancel), null);
            // The dialog title is tinted by wrapping it in an HTML font tag.
            Spanned fromHtml = Html.fromHtml(new StringBuilder().append("<font color=#E91E63>").append(getString(R.string.alert)).append("</font>").toString());
            builder.setTitle(fromHtml);
            builder.setCancelable(false);
            builder.show();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Receives a thumbnail view; its tag is the 1-based position set in addImage and goes out as
     * "currentitem" with every image path, and the result returns under 209 to the last branch of
     * onActivityResult.
     */
    public void openGallery(View view) {
        Intent intent = new Intent(NoteActivity.this, GalleryActivity.class);
        intent.putExtra("currentitem", ((Integer) view.getTag()).intValue());
        intent.putStringArrayListExtra("images", imagePaths);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 209);
    }

    /**
     * Dispatches by request code: 22 music, 20 image picker, 21 crop, 74 drawing, 88 background
     * image, and any other code rebuilds the thumbnails from imagePaths.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Stores the picked music URI and reopens the music dialog; an exception, for example from
        // a null intent, shows an error toast instead.
        if (requestCode == 22) {
            try {
                musicUri = intent.getStringExtra("music");
                new MusicDialog(this).show();
                return;
            } catch (Exception e) {
                Toast.makeText(this, R.string.lsdjclsd, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Sends the picked image to CropActivity with a destination path for the current calendar
        // date; the crop result comes back under 21. Exceptions here are swallowed, so a failed
        // pick changes nothing.
        if (requestCode == 20) {
            try {
                final String destPath = Application.getDataManager().createImagePath(CalenderActivity.dateKey);
                final String imagePath = intent.getStringExtra("image_path");

                if (imagePath != null) {
                    final Intent cropIntent = new Intent(NoteActivity.this, CropActivity.class);
                    cropIntent.putExtra("dest_path", destPath);
                    cropIntent.putExtra("src_path", imagePath);
                    startActivityForResult(cropIntent, 21);
                }
            } catch (Exception ignored) {
            }
            return;
        }

        // Adds the cropped file by its destination path; a null path makes new File throw, which
        // is caught and reported with a toast.
        if (requestCode == 21) {
            try {
                addImage(intent.getStringExtra("dest_path"), true);
            } catch (Exception e2) {
                Toast.makeText(this, R.string.sljdhnclks, Toast.LENGTH_LONG).show();
            }
            return;
        }

        // Every branch below requires a successful result.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The drawing screen returns the saved file name; null means nothing was saved.
        if (requestCode == 74) {
            String filename = intent.getStringExtra("filename");
            if (filename == null) {
                Toast.makeText(this, R.string.lsjkdfvnlksdvlk, Toast.LENGTH_LONG).show();
            } else {
                addImage(filename, true);
            }
        } else if (requestCode == 88) {
            paperLayout.setBackgroundColor(getResources().getColor(ThemeManager.getInstance().getMainColor()));
            backgroundImagePath = AppUtils.getPathFromUri(this, intent.getData());
            paperLayout.setBackground(new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(backgroundImagePath), paperLayout.getWidth(), paperLayout.getHeight(), true)));
            modified = true;
        } else {
            // The gallery reports "allDeleted" when every image was removed: the list and views
            // are cleared and the strip hidden without rebuilding.
            try {
                if (intent != null && intent.getBooleanExtra("allDeleted", false)) {
                    imagePaths.clear();
                    imageContainer.removeAllViews();
                    if (imagePaths.isEmpty()) {
                        imageScroll.setVisibility(View.GONE);
                    }
                    return;
                }
            } catch (Exception e3) {
                e3.printStackTrace();
                return;
            }

            // Passing false re-creates the views without appending the paths to imagePaths a
            // second time. A copy is walked, because addImage drops a missing file's path.
            imageContainer.removeAllViews();
            // Views are re-created in list order, so the tags become 1, 2, 3 and so on again from
            // the cleared container.
            for (String path : new ArrayList<>(imagePaths)) {
                addImage(path, false);
            }
            imagePaths.isEmpty();
        }
    }

    /**
     * The first Back closes an open emoji popup; only a Back with the popup closed leads to the
     * save prompt.
     */
    public void onBackPressed() {
        if (emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else {
            confirmBeforeExit();
        }
    }

    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        switch (view.getId()) {
            // Offers two choices: Color opens the colour picker, Default restores the theme colour
            // and drops any background image.
            case R.id.addnote_imageButton_bg:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Paper Background");
                builder.setMessage(getString(R.string.choose_page_bg));
                builder.setPositiveButton(getString(R.string.color), new DialogInterface.OnClickListener() {


                    public final void onClick(DialogInterface dialog, int which) {
                        showColorDialog();
                    }
                });
                builder.setNeutralButton(getString(R.string.default_s), new DialogInterface.OnClickListener() {


                    public final void onClick(DialogInterface dialog, int which) {
                        resetPaperBackground();
                    }
                });
                builder.show();
                return;
            case R.id.addnote_imageButton_emoji:
                if (!emojiPopup.isShowing()) {
                    emojiPopup.toggle();
                } else {
                    emojiPopup.dismiss();
                }
                return;
            // Export needs a non-empty body; the chosen option index selects screenshot (0), text
            // file (1) or PDF (2).
            case R.id.addnote_imageButton_export:
                if (!noteText.getText().toString().isEmpty()) {
                    AlertDialog.Builder exportBuilder = new AlertDialog.Builder(this);
                    String[] exportOptions = {
                            getString(R.string.export_screenshot),
                            getString(R.string.export_text),
                            getString(R.string.export_pdf)
                    };
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {


                        public final void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            if (which == 0) {
                                // Screenshot of the whole content view saved as JPEG
                                View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
                                // The old cache is destroyed before rebuilding so the bitmap
                                // reflects the screen as it is now rather than a stale capture.
                                contentView.destroyDrawingCache();
                                contentView.buildDrawingCache();
                                Bitmap drawingCache = contentView.getDrawingCache();
                                String fileName = "ScreenShot_" + System.currentTimeMillis() + ".jpg";
                                // Files go to Downloads, then the app's folder, then ScreenShots;
                                // the same pattern with Texts and Pdfs is used by the other two
                                // options.
                                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/SecretDiary", "ScreenShots");
                                // mkdir creates only the last directory level; when it fails,
                                // mkdirs also creates missing parent folders.
                                if (!dir.exists() && !dir.mkdir()) {
                                    dir.mkdirs();
                                }
                                File file = new File(dir, fileName);
                                if (file.exists()) {
                                    file.delete();
                                }
                                try {
                                    FileOutputStream stream = new FileOutputStream(file.getAbsolutePath());
                                    try {
                                        // JPEG at quality 100; compress returns false on failure,
                                        // and the throw routes that case into the catch that
                                        // closes the stream and shows the error toast.
                                        if (!drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                                            throw new Exception();
                                        }
                                        AppUtils.showSnackbar(NoteActivity.this, getString(R.string.screensot_saved) + file.getPath(), getString(R.string.open), new OpenImageAction(NoteActivity.this, file));
                                        try {
                                            stream.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        stream.close();
                                        Toast.makeText(NoteActivity.this, "Unable to Export ScreenShot", 1).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(NoteActivity.this, "Unable to Export ScreenShot", 1).show();
                                }
                            } else if (which == 1) {
                                // Title and text exported as a plain text file
                                String fileName = (!titleText.getText().toString().isEmpty() ? titleText.getText().toString() : "Untitled") + "_" + System.currentTimeMillis() + ".txt";
                                // The file name is the title or "Untitled", an underscore and the
                                // current milliseconds, for example Trip_<millis>.txt.
                                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/SecretDiary", "Texts");
                                if (!dir.exists() && !dir.mkdir()) {
                                    dir.mkdirs();
                                }
                                File file = new File(dir, fileName);
                                if (file.exists()) {
                                    file.delete();
                                }
                                try {
                                    FileOutputStream stream = new FileOutputStream(file.getAbsolutePath());
                                    try {
                                        // Writes the title, a blank line, then the body, encoded
                                        // with the platform default charset.
                                        stream.write((titleText.getText().toString() + "\n\n" + noteText.getText().toString()).getBytes());
                                        AppUtils.showSnackbar(NoteActivity.this, getString(R.string.textfile_exported) + file.getPath(), getString(R.string.share), new ShareFileAction(NoteActivity.this, file));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        stream.close();
                                        Toast.makeText(NoteActivity.this, "Unable to Export ScreenShot", 1).show();
                                        return;
                                    }
                                    try {
                                        stream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(NoteActivity.this, "Unable to Export ScreenShot", 1).show();
                                }
                            } else if (which == 2) {
                                // PdfDocument exists only from API 19; older devices get a toast
                                // instead.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    // First page holds the text, every following page one image
                                    PdfDocument document = new PdfDocument();
                                    // Page number 1 holds the body text; images follow on later
                                    // pages.
                                    PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(2480, 3508, 1).create());
                                    Paint paint = new Paint();
                                    paint.setTypeface(noteText.getTypeface());
                                    paint.setTextSize(noteText.getTextSize());
                                    paint.setAntiAlias(true);
                                    paint.setColor(noteText.getTextColor());
                                    // Laid out over the page width less the two 120 margins, so
                                    // newlines break lines and long lines wrap.
                                    page.getCanvas().translate(120.0f, 120.0f);
                                    // Wrap width is the page width less both 120 margins: 2480 - 2
                                    // × 120 = 2240. Only the body text is drawn; the title is not
                                    // included.
                                    new StaticLayout(noteText.getText().toString(), new TextPaint(paint), 2240, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false).draw(page.getCanvas());
                                    document.finishPage(page);
                                    for (int i = 0; i < imagePaths.size(); i++) {
                                        String imagePath = imagePaths.get(i);
                                        // Image i gets page number i + 2, so the first image is on
                                        // page 2; it is drawn at its decoded pixel size at offset
                                        // 120, 120 without scaling to the page.
                                        PdfDocument.Page imagePage = document.startPage(new PdfDocument.PageInfo.Builder(2480, 3508, i + 2).create());
                                        // Flag value 2 is Paint.FILTER_BITMAP_FLAG; setFlags
                                        // replaces the whole flag set, anti-aliasing included.
                                        paint.setFlags(2);
                                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                        imagePage.getCanvas().drawBitmap(bitmap, 120.0f, 120.0f, paint);
                                        // Each bitmap is recycled once drawn so at most one
                                        // decoded image is held at a time.
                                        bitmap.recycle();
                                        document.finishPage(imagePage);
                                    }
                                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/SecretDiary", "Pdfs");
                                    if (!dir.exists() && !dir.mkdir()) {
                                        dir.mkdirs();
                                    }
                                    // The name carries System.nanoTime; createNewFile returns
                                    // false when the file already exists, which leads to the
                                    // failure toast rather than an overwrite.
                                    File file = new File(dir, "SecretDiaryWithLock_" + System.nanoTime() + ".pdf");
                                    try {
                                        if (file.createNewFile()) {
                                            FileOutputStream stream = new FileOutputStream(file);
                                            document.writeTo(stream);
                                            stream.flush();
                                            stream.close();
                                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NoteActivity.this);
                                            dialogBuilder.setMessage(getString(R.string.sdcsd) + file.getAbsolutePath());
                                            dialogBuilder.setPositiveButton("Ok", null);
                                            OpenPdfClickListener openListener = new OpenPdfClickListener(NoteActivity.this, file);
                                            dialogBuilder.setNeutralButton("Open", openListener);
                                            dialogBuilder.show();
                                        } else {
                                            Toast.makeText(NoteActivity.this, R.string.dcsdcsd, 0).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.getStackTraceString(e);
                                        Toast.makeText(NoteActivity.this, R.string.sdflvhdsikcd, 0).show();
                                    }
                                    // Closing releases the document's resources on both the
                                    // success and the failure path.
                                    document.close();
                                } else {
                                    Toast.makeText(NoteActivity.this, R.string.coming_soon, 0).show();
                                }
                            }
                        }
                    };
                    // -1 means no option is preselected; tapping an option dismisses the dialog
                    // and runs it immediately.
                    exportBuilder.setSingleChoiceItems(exportOptions, -1, onClickListener);
                    exportBuilder.setTitle(getString(R.string.exported_option));
                    exportBuilder.show();
                    return;
                }
                Toast.makeText(this, "No text found! Please write something first.", 0).show();
                return;
            case R.id.addnote_imageButton_fonts:
                // The dialog receives the body view and the current font index so it can apply a
                // font directly.
                new FontDialog(this, noteText, fontIndex).show();
                return;
            case R.id.addnote_imageButton_image:
                // The picked image comes back under request code 20 and continues through the crop
                // step.
                startActivityForResult(new Intent(this, ImageFolderActivity.class), 20);
                return;
            case R.id.addnote_imageButton_music:
                new MusicDialog(this).show();
                return;
            case R.id.addnote_imageButton_paint:
                // The drawing screen copies this screen's requested orientation through a static
                // field; its result returns under 74.
                DrawActivity.orientation = getRequestedOrientation();
                startActivityForResult(new Intent(this, DrawActivity.class), 74);
                return;
            case R.id.addnote_imageButton_share:
                // Shares plain text through the system chooser: the title as subject, and as text
                // a header line with the app's store address built from getPackageName, then the
                // body.
                if (!noteText.getText().toString().isEmpty()) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    String shareText = "Secret Diary" + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() +
                            "\n\n" +
                            noteText.getText().toString();
                    intent.putExtra("android.intent.extra.SUBJECT", titleText.getText().toString());
                    intent.putExtra("android.intent.extra.TEXT", shareText);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(Intent.createChooser(intent, "Share via"));
                    return;
                }
                Toast.makeText(this, "No text found! Please write something first.", 0).show();
                return;
            case R.id.addnote_imageButton_slideshow:
                // Reading mode needs both a title and a body; it receives the music URI and the
                // body's text size in pixels.
                if (noteText.getText().toString().isEmpty() || titleText.getText().toString().isEmpty()) {
                    AlertDialog.Builder readingBuilder = new AlertDialog.Builder(this);
                    readingBuilder.setMessage(getString(R.string.reading_more_requirement));
                    readingBuilder.setNeutralButton(R.string.ok, null);
                    readingBuilder.show();
                    return;
                }
                ImageShowActivity.start(this, titleText.getText().toString(), noteText.getText().toString(), musicUri, noteText.getTextSize());
                return;
            case R.id.addnote_imageButton_speaker:
                noteText.getText().toString();
                // textToSpeech is recreated in every onResume, so it exists whenever this button
                // can be tapped.
                if (!noteText.getText().toString().isEmpty()) {
                    // The four-argument speak with utterance id "1" exists from API 21. Older
                    // versions use the deprecated form. QUEUE_FLUSH drops anything
                    // still queued.
                    if (Build.VERSION.SDK_INT < 21) {
                        textToSpeech.speak(noteText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                        return;
                    } else {
                        textToSpeech.speak(noteText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, "1");
                        return;
                    }
                }
                Toast.makeText(this, "No text found! Please write something first.", 0).show();
                return;
            default:
                return;
        }
    }

    /**
     * Releases the player only if it is still playing; onPause has normally already released it
     * and set the field to null.
     */
    public void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }

            mediaPlayer = null;
        }
    }


    /**
     * Speech is shut down here and a fresh engine is built in onResume. The player is fully
     * released and nulled, so music started by loadNote does not resume when the screen returns.
     */
    public void onPause() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // The engine initialises asynchronously; onInit picks the language once it is ready.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            public final void onInit(int status) {
                // Init failure, or any error while choosing a language,
                // hides the speaker button for this screen.
                if (status != TextToSpeech.ERROR) {
                    try {
                        // getDefaultVoice exists from API 21 and getDefaultLanguage from API 18;
                        // older devices fall back to the device locale. A null default voice
                        // throws here and ends in the catch that hides the button.
                        if (Build.VERSION.SDK_INT >= 21) {
                            textToSpeech.setLanguage(textToSpeech.getDefaultVoice().getLocale());
                        } else if (Build.VERSION.SDK_INT >= 18) {
                            textToSpeech.setLanguage(textToSpeech.getDefaultLanguage());
                        } else {
                            textToSpeech.setLanguage(Locale.getDefault());
                        }
                    } catch (Error | Exception e) {
                        findViewById(R.id.addnote_imageButton_speaker).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.addnote_imageButton_speaker).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Null when onCreate ended early, in which case there is nothing to start.
        if (lifecycleHelper != null) {
            lifecycleHelper.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleHelper != null) {
            lifecycleHelper.stop();
        }
    }

    /**
     * Keys are read in this order; "fee" and "mn"/"nmn" are optional, and every other key must be
     * present or a JSONException stops loading at that point.
     */
    public final void loadNote() throws JSONException {
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel size saveNote stores; a saved
        // 52 restores exactly 52 px.
        noteText.setTextSize(0, noteData.getInt("s"));
        noteText.setText(noteData.getString("t"));
        if (noteData.has("fee")) {
            // Older entries without "fee" keep the spinner at its first item.
            feelingSpinner.setSelection(noteData.getInt("fee"), true);
        }
        titleText.setText(noteData.getString("tt"));
        noteText.setTextColor(noteData.getInt("c"));
        musicUri = noteData.getString("m");
        fontIndex = noteData.getInt("p");

        // Font files are numbered from 0 while index 0 means default, so fontIndex 3 loads
        // misc/note/2.ttf.
        if (fontIndex != 0) {
            noteText.setTypeface(Typeface.createFromAsset(getAssets(), "misc/note/" + (fontIndex - 1) + ".ttf"));
        }

        JSONArray jsonArray = noteData.getJSONArray("i");
        // A fresh list is filled through addImage, which skips files that no longer exist, so
        // missing images are dropped from the note when it is next saved.
        imagePaths = new ArrayList<>();

        // Stored image paths may still contain the old package name
        for (int i = 0; i < jsonArray.length(); i++) {
            String path = jsonArray.getString(i);
            addImage(path.replace("com.Glitter.Private.Secret.Diary", getPackageName()), true);
        }

        if (!musicUri.equals("")) {
            // Preference "pk" controls auto-play of the note's music and defaults to on.
            boolean auto = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pk", true);
            if (auto) {
                mediaPlayer = MediaPlayer.create(this, Uri.parse(musicUri));
                // create returns null when the file is gone or cannot be opened.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        }
        // Cleared after setText and addImage have set it, so a note that was only opened counts as
        // unchanged.
        modified = false;
        // Posted so the paper view has been measured and its width and height can size the scaled
        // bitmap. "mn" takes precedence over "nmn", and the theme colour is used when neither
        // exists; any exception is logged and the background left as is.
        paperLayout.post(new Runnable() {
            public final void run() {
                try {
                    if (noteData.has("mn")) {
                        backgroundImagePath = noteData.getString("mn");
                        File file = new File(backgroundImagePath);
                        Bitmap bitmap = Picasso.get()
                                .load(file)
                                .get();
                        paperLayout.setBackground(new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, paperLayout.getWidth(), paperLayout.getHeight(), true)));
                        return;
                    } else if (noteData.has("nmn")) {
                        paperColor = noteData.getInt("nmn");
                        paperLayout.setBackgroundColor(paperColor);
                    } else {
                        paperLayout.setBackgroundColor(getResources().getColor(ThemeManager.getInstance().getMainColor()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = "" + e;
                }
            }
        });
    }

    /**
     * An existing file becomes a thumbnail and, when addToList is true, is appended to imagePaths;
     * a missing file only has its path removed from the list, a no-op when it is not there.
     */
    public final void addImage(final String imagePath, boolean addToList) {
        if (new File(imagePath).exists()) {
            ImageView imageView = new ImageView(this);
            int pixels = (int) AppUtils.dpToPx(getResources(), 84.0f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pixels, pixels);
            layoutParams.leftMargin = (int) AppUtils.dpToPx(getResources(), 8.0f);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tag is the child count before adding plus one, so the first thumbnail gets 1 and
            // the third gets 3; openGallery passes it on as the current item.
            imageView.setTag(imageContainer.getChildCount() + 1);

            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha; fit plus
            // centerCrop decodes only to the 84 dp view size.
            Bitmap.Config config = Bitmap.Config.RGB_565;
            Picasso.get().load(new File(imagePath)).config(config).fit().centerCrop().placeholder(R.color.white).into(imageView);

            // Passing false lets callers re-create views for paths the list already holds without
            // duplicating them.
            if (addToList) {
                imagePaths.add(imagePath);
            }

            imageView.setOnClickListener(imageClickListener);
            imageContainer.addView(imageView);

            // The row is attached to the scroll view only once, when the first image arrives.
            if (imageScroll.getChildCount() == 0) {
                imageScroll.addView(imageContainer);
            }
            imageScroll.setVisibility(View.VISIBLE);
            // Also fires during loadNote, which clears the flag afterwards.
            modified = true;
        } else {
            imagePaths.remove(imagePath);
        }
    }

    /**
     * The picker always starts at white, whatever the current paperColor; NoteColorListener
     * receives the chosen colour.
     */
    public void showColorDialog() {
        ColorPickerDialog colorPicker = new ColorPickerDialog(NoteActivity.this, Color.WHITE, new NoteColorListener(this));
        colorPicker.show();
    }

    /**
     * Clearing backgroundImagePath makes saveNote omit "mn", so the next load uses the "nmn" theme
     * colour set here.
     */
    public void resetPaperBackground() {
        paperLayout.setBackgroundColor(getResources().getColor(ThemeManager.getInstance().getMainColor()));
        backgroundImagePath = null;
        paperColor = getResources().getColor(ThemeManager.getInstance().getMainColor());
        modified = true;
    }

    public void exitWithoutSaving() {
        finish();
    }

    /**
     * Nothing is saved when both title and body are empty. The navigation at the end runs in both
     * cases and does not wait for the asynchronous save.
     */
    public void saveNote() {
        if (noteText.getText().toString().length() == 0 && titleText.getText().toString().length() == 0) {
            Toast.makeText(this, "Write Something First.", 0).show();
        } else {
            // An indeterminate progress dialog that the user cannot cancel; BackupProgressCallback
            // receives it along with this activity.
            ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.sljvnskjld), true, false);
            JSONObject noteObject = new JSONObject();
            // "Untitled" is only the name handed to the save task; "tt" still stores the title
            // field as typed.
            String noteTitle = "Untitled";
            if (!TextUtils.isEmpty(titleText.getText().toString())) {
                noteTitle = titleText.getText().toString();
            }
            try {
                noteObject.put("t", noteText.getText().toString());
                noteObject.put("fee", feelingSpinner.getSelectedItemPosition());
                noteObject.put("c", noteText.getCurrentTextColor());
                noteObject.put("p", fontIndex);
                // "nmn" is always written and "mn" only while an image background is set; loadNote
                // prefers "mn" when both exist.
                noteObject.put("nmn", paperColor);
                if (backgroundImagePath != null) {
                    noteObject.put("mn", backgroundImagePath);
                }
                noteObject.put("m", musicUri);
                // getTextSize returns pixels and the cast truncates, for example 52.5 px is stored
                // as 52.
                noteObject.put("s", (int) noteText.getTextSize());
                noteObject.put("tt", titleText.getText());
                noteObject.put("i", new JSONArray(imagePaths));
                // The target entry is identified by CalenderActivity's static dateKey and
                // selectedFileName, which must already be set; the task runs in the background.
                new SaveNoteTask(noteObject, CalenderActivity.dateKey, noteTitle, CalenderActivity.selectedFileName, new BackupProgressCallback(this, progressDialog)).execute(new Void[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while building the JSON leaves the note marked unsaved.
                modified = true;
            }
        }
        // Runs right after the save task is started, so this screen closes or ListActivity opens
        // while the save may still be in progress.
        if (passMode == 2) {
            finish();
        } else {
            startActivity(new Intent(this, ListActivity.class).putExtra("images", false));
        }
    }
}
