/*
 * Lets the user draw on a full-screen canvas, choose brush size, brush colour, a plain-colour or
 * image background, undo and erase, then save the composed layout as a PNG and return its path to
 * the caller. onCreate adds an adaptive banner when a network is available and puts a DrawingView
 * sized to the display into drawingLayout. onClick routes every toolbar button, and
 * onActivityResult installs a picked image as the background. The eraser paints with
 * previousColor, so it is refused once hasBackground is set. Saving snapshots mainLayout, which
 * holds both background and strokes, and finishes with RESULT_OK and a "filename" extra.
 */
package com.valrebex.secretdiary.activites;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.diary.ui.ColorPickerDialog;
import app.diary.ui.NetworkUtil;
import app.ui.DrawAdListener;
import app.ui.DrawColorListener;
import app.ui.DrawDialogClickListener;
import app.ui.ThemedActivity;
import app.diary.ui.emoji.DrawingView;
import app.diary.ui.util.AppUtils;

import com.valrebex.secretdiary.Application;
import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.views.CoustomSeekBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;

public class DrawActivity extends ThemedActivity implements View.OnClickListener {

    public DrawingView drawingView;

    public RelativeLayout mainLayout, drawingLayout;
    /**
     * The background color the eraser paints with.
     */
    public int previousColor = Color.WHITE;
    /**
     * Set true only when onActivityResult installs an image background, and nothing in this class
     * sets it back to false. While it is true, the eraser button refuses to act, because painting
     * previousColor would cover the image.
     */
    public boolean hasBackground = false;

    /**
     * The banner views are hidden together when no network is available, so no empty ad space
     * shows.
     */
    public LinearLayout bannerContainer;
    public AdView adView;
    public FrameLayout adContainer;
    public TextView adMessage;

    /**
     * Static, so every DrawActivity instance shares it. onCreate applies it before calling
     * super.onCreate.
     */
    public static int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The orientation is requested before super.onCreate, so it is in place before the layout
        // is inflated.
        setRequestedOrientation(orientation);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_dialog);

        getSupportActionBar().hide();

        adContainer = findViewById(R.id.adView);
        bannerContainer = findViewById(R.id.banner_container);
        adMessage = findViewById(R.id.txtMessageAds);

        if (NetworkUtil.isNetworkAvailable(this)) {
            adView = new AdView(this);
            adView.setAdUnitId(SplashActivity.bannerAdUnit);
            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // The adaptive banner width is given in dp: pixel width divided by density, truncated.
            // For example, 1080 px at density 2.75 gives 392.7, which is cast to 392 dp.
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            int adWidth = (int) (adWidthPixels / density);

            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

            adView.setAdSize(adSize);
            adView.setAdListener(new DrawAdListener(this));
            adView.loadAd(adRequest);
        } else {
            bannerContainer.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            adMessage.setVisibility(View.GONE);
        }

        mainLayout = findViewById(R.id.main_layout);
        drawingLayout = findViewById(R.id.drawing_layout);

        Display mDisplay = getWindowManager().getDefaultDisplay();
        // The view gets the display's full pixel width and height. Through getlocalWidth and
        // getlocalHeight, these values later size a picked background image.
        drawingView = new DrawingView(this, mDisplay.getWidth(), mDisplay.getHeight());
        drawingLayout.addView(drawingView);

        // All seven toolbar buttons share this activity as their listener, and onClick tells them
        // apart by id.
        findViewById(R.id.select_bg).setOnClickListener(this);
        findViewById(R.id.brush_color).setOnClickListener(this);
        findViewById(R.id.brush_size).setOnClickListener(this);
        findViewById(R.id.image_undo).setOnClickListener(this);
        findViewById(R.id.image_save).setOnClickListener(this);
        findViewById(R.id.image_eraser).setOnClickListener(this);
        findViewById(R.id.image_erase_all).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Decodes the file at the path AppUtils.getPathFromUri gives for the returned Uri. Only request code 20
        // with RESULT_OK and a Uri whose file decodes installs an image background. Any other
        // result, including a cancel or an unreadable file, shows the toast.
        Bitmap picked = requestCode == 20 && resultCode == RESULT_OK && data != null && data.getData() != null
                ? BitmapFactory.decodeFile(AppUtils.getPathFromUri(this, data.getData())) : null;
        if (picked != null) {
            // The white fill is replaced at once by the bitmap background below, and previousColor
            // is reset to white.
            drawingLayout.setBackgroundColor(Color.WHITE);
            previousColor = Color.WHITE;
            // The bitmap is scaled with filtering to exactly the drawing view's size.
            drawingLayout.setBackground(new BitmapDrawable(
                    Bitmap.createScaledBitmap(
                            picked,
                            drawingView.getlocalWidth(), drawingView.getlocalHeight(), true)));
            // From here on, the eraser button only shows its refusal toast.
            hasBackground = true;
        } else {
            Toast.makeText(this, R.string.skvsd, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press reports RESULT_CANCELED with no data, so the caller receives no filename.
        setResult(RESULT_CANCELED);
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.brush_size:
                // The dialog's preview view is sized in pixels to the current stroke size, giving
                // a square preview of the brush.
                final Dialog sizeDialog = new Dialog(this);
                sizeDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                sizeDialog.setContentView(R.layout.add_brush_size);
                final View brushPreview = sizeDialog.findViewById(R.id.paint_dialog_brush);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) brushPreview.getLayoutParams();
                layoutParams.width = drawingView.getStrokeSize();
                layoutParams.height = drawingView.getStrokeSize();
                brushPreview.setLayoutParams(layoutParams);

                CoustomSeekBar coustomSeekBar = sizeDialog.findViewById(R.id.paint_size_seek_bar);
                // Seek bar progress is the stroke size minus 10, so progress 0 means a stroke of
                // 10. A stroke of 30 starts the bar at 20, and dragging to 45 previews 55 px.
                coustomSeekBar.setProgress(drawingView.getStrokeSize() - 10);
                coustomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags resize the preview, so the programmatic setProgress
                        // above does not enter this branch.
                        if (fromUser) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) brushPreview.getLayoutParams();
                            layoutParams.width = progress + 10;
                            layoutParams.height = progress + 10;
                            brushPreview.setLayoutParams(layoutParams);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The stroke size changes only when the drag ends, not on each progress
                        // step. The dialog stays open afterwards.
                        drawingView.setStrokeSize(seekBar.getProgress() + 10);
                    }
                });
                sizeDialog.show();
                break;

            case R.id.select_bg:
                // The background dialog offers only a colour choice and a Cancel button. Cancel
                // uses a shared singleton listener.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.sljnvjsd)
                        .setPositiveButton("Color", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                pickBackgroundColor();
                            }
                        })
                        .setNeutralButton("Cancel", DrawDialogClickListener.INSTANCE)
                        .show();
                break;

            case R.id.brush_color:
                Toast.makeText(this, R.string.slnslk, Toast.LENGTH_LONG).show();
                // The picker always opens with white as its initial colour, whatever the current
                // brush colour is. The picked colour replaces the brush colour, which also ends
                // eraser mode, since erasing is only a brush colour.
                new ColorPickerDialog(this, Color.WHITE, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void setColor(int newColor) {
                        drawingView.setBrushColor(newColor);
                    }
                }).show();
                break;

            case R.id.image_undo:
                // Move the last drawn path to the undone list
                if (drawingView.paths.size() > 0) {
                    // With an empty paths list the button does nothing. invalidate after the move
                    // makes the view redraw without that stroke.
                    drawingView.undonePaths.add(drawingView.paths.remove(drawingView.paths.size() - 1));
                    drawingView.invalidate();
                }
                break;

            case R.id.image_save:
                // The output path comes from the data manager, keyed by the date currently
                // selected in CalenderActivity.
                String imagePath = Application.getDataManager().createImagePath(CalenderActivity.dateKey);

                // The old cache is destroyed first, so buildDrawingCache captures the current
                // strokes and background rather than an earlier snapshot. A null cache leaves
                // saved false.
                mainLayout.destroyDrawingCache();

                mainLayout.buildDrawingCache();
                Bitmap bm = mainLayout.getDrawingCache();

                boolean saved = false;
                // saved is set true before writing and reset to false if opening the file or
                // compressing throws. The stream is closed in finally either way.
                if (bm != null) {
                    saved = true;
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imagePath);
                        // PNG is lossless, so the quality argument of 100 does not change the
                        // output.
                        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        bm.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        saved = false;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (!saved) {
                    Toast.makeText(this, R.string.sldcnjlsdmclsd, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.dklnfvlfsd, Toast.LENGTH_SHORT).show();
                    // On success the caller receives the saved file path in the "filename" extra
                    // and this activity closes. On failure it stays open after the toast.
                    setResult(RESULT_OK, new Intent().putExtra("filename", imagePath));
                    finish();
                }
                break;

            case R.id.image_eraser:
                // With an image background the eraser is refused and onClick returns at once,
                // leaving the brush colour unchanged.
                if(hasBackground) {
                    Toast.makeText(this, R.string.skjvnhsldc, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(this, R.string.snkjcsd, Toast.LENGTH_SHORT).show();
                // Erasing is drawing with the background colour, previousColor, so it only looks
                // like erasing over a plain background.
                drawingView.setBrushColor(previousColor);
                break;

            case R.id.image_erase_all:
                // Erasing everything first asks for confirmation. The negative button has no
                // listener and only dismisses the dialog.
                new AlertDialog.Builder(this).setMessage(R.string.khjbdnkc)
                        .setPositiveButton(R.string.vsljkdnc, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                eraseAll();
                            }
                        })
                        .setNegativeButton(R.string.fvnkjs, null)
                        .show();
                break;
        }
    }

    public void pickBackgroundColor() {
        // The picker opens at white, and the picked colour goes to DrawColorListener, which is
        // given this activity.
        new ColorPickerDialog(this, Color.WHITE, new DrawColorListener(this)).show();
    }

    public void eraseAll() {
        // Paths are cleared only when the view has a canvas bitmap. The canvas fill and the redraw
        // happen either way, and undonePaths is left as it is.
        if (drawingView.canvasBitmap != null) {
            drawingView.paths.clear();
        }
        // Fill with transparent white
        drawingView.canvas.drawColor(16777215);
        drawingView.invalidate();
    }

    public static void noOp() {}
}
