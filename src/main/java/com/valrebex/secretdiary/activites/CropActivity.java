/*
 * Loads the source picture fully into memory and shows a shaded copy that marks the crop. On the
 * Done click it saves the centre square of the unshaded original. markSquare and onClick work out
 * the square's offsets the same way, so the saved square is exactly the framed one.
 */
package com.valrebex.secretdiary.activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.ui.ThemedActivity;

import com.valrebex.secretdiary.R;

import java.io.FileOutputStream;

/**
 * Crops the picture at the "src_path" extra to its largest centred square. The square is shown
 * marked on the picture; Done writes it as a JPEG to the "dest_path" extra and returns that path
 * with RESULT_OK. Back returns no result.
 */
public class CropActivity extends ThemedActivity implements View.OnClickListener {

    public Bitmap picture;
    public String destPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        destPath = getIntent().getStringExtra("dest_path");
        picture = BitmapFactory.decodeFile(getIntent().getStringExtra("src_path"));
        // An unreadable picture returns no result, which the note reports.
        if (picture == null) {
            // Finishing without setResult leaves RESULT_CANCELED for the caller.
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(markSquare(picture));
        findViewById(R.id.crop_done).setOnClickListener(this);
    }

    /**
     * A copy of the picture with everything outside the centred square darkened and the square
     * framed in white.
     */
    public static Bitmap markSquare(Bitmap source) {
        // Drawing happens on a mutable copy, so picture stays unshaded for the save.
        Bitmap marked = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = marked.getWidth(), height = marked.getHeight();
        // A 400 by 300 picture gives side 300, left 50 and top 0, so only the left and right
        // strips have any area. Since side is the smaller dimension, top or left is always 0, and
        // the shaded strips never overlap.
        int side = Math.min(width, height), left = (width - side) / 2, top = (height - side) / 2;
        Canvas canvas = new Canvas(marked);
        Paint shade = new Paint();
        shade.setColor(0x99000000);
        canvas.drawRect(0, 0, width, top, shade);
        canvas.drawRect(0, top + side, width, height, shade);
        canvas.drawRect(0, 0, left, height, shade);
        canvas.drawRect(left + side, 0, width, height, shade);
        Paint frame = new Paint();
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        // For side 300 the frame is 3 px wide; for any side below 300 it stays 2 px.
        frame.setStrokeWidth(Math.max(2, side / 100));
        canvas.drawRect(left, top, left + side, top + side, frame);
        return marked;
    }

    @Override
    public void onClick(View view) {
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            // Saved as JPEG at quality 90 whatever the source format, so any transparency is lost.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // A failed write returns no result, which the note reports.
            e.printStackTrace();
            // A missing dest_path extra also ends here, because the stream cannot be opened.
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("dest_path", destPath));
        finish();
    }
}
