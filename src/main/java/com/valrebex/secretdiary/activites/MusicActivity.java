/*
 * Lets the user pick an MP3 from the device's MediaStore audio and returns its path. onCreate
 * loads a native ad when online, wires the back and done buttons, and starts loader 15, whose
 * cursor reaches loadAudioFiles through onLoadFinished. That method keeps rows whose path ends in
 * ".mp3" or ".MP3" and attaches a fresh AudioAdapter, which shows each file's name, its duration
 * read with MediaMetadataRetriever, and a wave image at selectedPosition. The static mediaPlayer
 * is stopped on back, pause and stop, and done returns selectedPath under result code 22 when one
 * is set.
 */
package com.valrebex.secretdiary.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.NetworkUtil;
import app.ui.emoji.ThemeManager;
import app.ui.MusicAdListener;
import app.ui.MusicNativeAdListener;
import app.ui.SongClickListener;

import com.bumptech.glide.Glide;
import com.valrebex.secretdiary.R;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class MusicActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Static, so one player is shared across instances; every stop site here checks for null and
     * catches IllegalStateException.
     */
    public static MediaPlayer mediaPlayer;
    public ArrayList<AudioItem> audioFiles = new ArrayList();
    public RecyclerView audioList;
    /**
     * While null, done finishes without a result, so the caller gets RESULT_CANCELED.
     */
    public String selectedPath;
    public TextView doneButton;
    public ImageView backButton;
    public NativeAdLayout facebookBanner;
    public FrameLayout googleBanner;
    public TextView adText;

    @SuppressLint("ValidFragment")
    public MusicActivity() {
    }

    public void loadAudioFiles(Cursor cursor) {
        // A fresh list on every load; the adapter made below gets this new one.
        audioFiles = new ArrayList<>();
        try {
            // On an empty cursor moveToFirst fails but the do-while still runs once: the read
            // throws, the inner catch logs it, moveToNext returns false and an empty adapter is
            // attached. A null cursor ends in the outer catch with no adapter at all.
            cursor.moveToFirst();
            do {
                try {
                    // The match is on the "_data" path and is case-sensitive, so a ".Mp3" file is
                    // skipped; a failure on one row is logged and the loop moves on.
                    if (cursor.getString(cursor.getColumnIndex("_data")).endsWith(".mp3") || cursor.getString(cursor.getColumnIndex("_data")).endsWith(".MP3")) {
                        AudioItem audioItem = new AudioItem();
                        audioItem.path = cursor.getString(cursor.getColumnIndex("_data"));
                        cursor.getString(cursor.getColumnIndex("duration"));
                        audioFiles.add(audioItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            // The layout manager and adapter are replaced after each load.
            audioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            audioList.setAdapter(new AudioAdapter(audioFiles));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void onBackPressed() {

        getOnBackPressedDispatcher().onBackPressed();

        try {
            // The player is stopped after back is dispatched; isPlaying can throw
            // IllegalStateException in some player states, and that is caught.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static String formatDuration(int millis) {
        // Zero, negative values and values of a day (86400000 ms) or more all give "00:00".
        if (millis <= 0 || millis >= 86400000) {
            return "00:00";
        }
        // Example: 3723000 ms gives 3723 s, so hours 1, minutes 2 and seconds 3, giving "1:02:03";
        // 65000 ms has no hours and gives "01:05". Integer division drops leftover milliseconds.
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
        }
        return formatter.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().applyActivityTheme(this);
        setContentView(R.layout.activity_selectaudio);

        audioList = (RecyclerView) findViewById(R.id.gridview);
        backButton = (ImageView) findViewById(R.id.back);
        doneButton = (TextView) findViewById(R.id.music_done);
        facebookBanner = findViewById(R.id.fb_native_banner);
        googleBanner = findViewById(R.id.google_native_banner);
        adText = findViewById(R.id.ad_txt);

        if (NetworkUtil.isNetworkAvailable(this)) {

            AdLoader.Builder builder = new AdLoader.Builder(this, SplashActivity.nativeBannerAdUnit);
            builder.forUnifiedNativeAd(new MusicNativeAdListener(this));


            AdLoader adLoader = builder.withAdListener(new MusicAdListener(this)).build();
            adLoader.loadAd(new AdRequest.Builder().build());

        } else {

            facebookBanner.setVisibility(View.GONE);
            adText.setVisibility(View.GONE);
            googleBanner.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Result code 22 with the path in the "music" extra is what the caller receives.
                if (selectedPath != null) {
                    Intent intent = new Intent();
                    intent.putExtra("music", selectedPath);
                    setResult(22, intent);
                    finish();
                    return;
                }
                finish();
            }
        });

        // Loader id 15 with this activity as callbacks, so results arrive in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(15, null, this);
    }

    public void onPause() {
        super.onPause();
        try {
            // Stopped on both pause and stop; once stopped, isPlaying is false, so the second
            // check does nothing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void onStop() {
        super.onStop();
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    public class AudioItem {
        public String path;
    }

    public class AudioAdapter extends RecyclerView.Adapter {
        public ArrayList<AudioItem> audioFiles;
        /**
         * -1 means no row shows the wave image.
         */
        public int selectedPosition = -1;
        public MusicActivity activity = MusicActivity.this;

        public class AudioViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rootLayout;
            public ImageView musicIcon;
            public ImageView waveImage;
            public TextView nameText;
            public TextView durationText;


            public AudioViewHolder(View view) {
                super(view);
                rootLayout = (RelativeLayout) view.findViewById(R.id.rl_main);
                musicIcon = (ImageView) view.findViewById(R.id.iv_music);
                waveImage = (ImageView) view.findViewById(R.id.wave);
                nameText = (TextView) view.findViewById(R.id.tv_musicname);
                durationText = (TextView) view.findViewById(R.id.tv_musicduaration);
            }

        }

        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {
            // Using the position as the view type gives each row its own type, so a recycled
            // holder is only reused at its original position.
            return position;
        }

        public int getItemCount() {
            return audioFiles.size();
        }

        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final AudioViewHolder audioViewHolder = (AudioViewHolder) viewHolder;
            // The wave gif is loaded and tinted on every bind; only the row at selectedPosition
            // shows it.
            Glide.with(MusicActivity.this).load(Integer.valueOf(R.drawable.gif)).into(audioViewHolder.waveImage);
            audioViewHolder.waveImage.setColorFilter(ContextCompat.getColor(MusicActivity.this, R.color.black));
            if (selectedPosition == position) {
                audioViewHolder.waveImage.setVisibility(View.VISIBLE);
            } else {
                audioViewHolder.waveImage.setVisibility(View.INVISIBLE);
            }
            audioViewHolder.nameText.setText(new File(audioFiles.get(position).path).getName());
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                // Duration comes from the file's metadata on each bind, so 65000 ms appears as "(
                // 01:05 )".
                mediaMetadataRetriever.setDataSource(audioFiles.get(position).path);
                // A missing duration makes parseInt throw, leaving
                // the duration text unset.
                String formatDuration = MusicActivity.formatDuration(Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                TextView textView = audioViewHolder.durationText;
                StringBuilder sb = new StringBuilder();
                sb.append("( ");
                sb.append(formatDuration);
                sb.append(" )");
                textView.setText(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Released in finally so a failed read still frees the retriever; errors here
                    // are logged too.
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The click listener receives the adapter, the row position and its holder.
            audioViewHolder.rootLayout.setOnClickListener(new SongClickListener(this, position, audioViewHolder));
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false));
        }

        public AudioAdapter(ArrayList<AudioItem> collection) {
            audioFiles = collection;
        }
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries all columns of external audio with no filter, sorted by "date_added" ascending,
        // SQL's default order.
        return new CursorLoader(MusicActivity.this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added");
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        loadAudioFiles(cursor);
    }


}
