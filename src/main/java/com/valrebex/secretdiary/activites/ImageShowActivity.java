/*
 * Shows a slideshow screen with a title, body text revealed through SlideshowView's timed reveal
 * runnable, and optional looping music. The static start method packs title, text, music URI and
 * text size into the intent. onCreate picks a slideshow style from ThemeManager's theme name,
 * fills the views and restarts the reveal. The music player is stopped and released in onPause.
 */
package com.valrebex.secretdiary.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.emoji.ThemeManager;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.views.SlideshowView;

public class ImageShowActivity extends Activity {
    public MediaPlayer player;

    /**
     * textsize is later applied to the title in raw pixels.
     */
    public static void start(Context context, String tittle, String text, String music, float textsize) {
        context.startActivity(new Intent(context, ImageShowActivity.class)
                .putExtra("title", tittle)
                .putExtra("text", text)
                .putExtra("music", music)
                .putExtra("size", textsize)
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String themeName = ThemeManager.getInstance().themeName;
        int mStyleId;
        // The theme is chosen before super.onCreate and setContentView so the layout uses it.
        // "orange" maps to the yellow style, and any name not listed falls to pink.
        switch (themeName) {
            case "blue":
                mStyleId = R.style.SlideShowThemeBlue;
                break;
            case "brown":
                mStyleId = R.style.SlideShowThemeBrown;
                break;
            case "red":
                mStyleId = R.style.SlideShowThemeRed;
                break;
            case "orange":
                mStyleId = R.style.SlideShowThemeYellow;
                break;
            case "green":
                mStyleId = R.style.SlideShowThemeGreen;
                break;
            case "purple":
                mStyleId = R.style.SlideShowThemePurple;
                break;
            case "dark":
                mStyleId = R.style.SlideShowThemeBlack;
                break;
            default:
                mStyleId = R.style.SlideShowThemePink;
                break;
        }
        setTheme(mStyleId);
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        String text = getIntent().getStringExtra("text");
        String music = getIntent().getStringExtra("music");
        // Defaults to 16 when absent, and is applied in pixels, not sp.
        float textSize = getIntent().getFloatExtra("size", 16);
        Toast.makeText(this, R.string.lsdfvnljkslcs, Toast.LENGTH_LONG).show();
        setContentView(R.layout.activity_imageslideshow);
        TextView slideShowTittle = (TextView) findViewById(R.id.SlideShow_tittle);
        SlideshowView slideShowText = (SlideshowView) findViewById(R.id.SlideShow_text);
        slideShowTittle.setText(title);
        slideShowTittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Restart the typing animation with the new text
        slideShowText.revealDelayMs = 20;
        slideShowText.fullText = text;
        slideShowText.revealIndex = 0;
        slideShowText.setText("");
        // Removing pending callbacks first keeps only one reveal loop running. The first step
        // fires after revealDelayMs, which is 20 ms.
        slideShowText.handler.removeCallbacks(slideShowText.revealRunnable);
        slideShowText.handler.postDelayed(slideShowText.revealRunnable, slideShowText.revealDelayMs);
        // An empty or absent music extra means no player. MediaPlayer.create returns null when the
        // URI cannot be opened, which also skips playback.
        if (music != null && !music.equals("")) {
            player = MediaPlayer.create(this, Uri.parse(music));
            if (player != null) {
                // Looping repeats the track for as long as the player exists.
                player.setLooping(true);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public final void onPrepared(MediaPlayer mediaPlayer) {
                        startPlayback();
                    }
                });
            }
        }
    }

    /**
     * Called only from the prepared callback, which is registered only after player has been
     * checked non-null.
     */
    public void startPlayback() {
        player.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // The player is released and nulled on pause, so the music ends when the screen leaves the
        // foreground and is not restarted on resume.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onPause();
    }
}
