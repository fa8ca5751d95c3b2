/*
 * Lets the user pick, play, stop or remove a note's background song by working directly on
 * NoteActivity's musicUri and mediaPlayer fields, which it shares with that activity. An empty
 * musicUri means there is no song, so the remove button is hidden and the label shows none.
 * Picking a song is handed to MusicActivity through the activity's result handling. Play builds a
 * fresh looping player each time, and remove stops, releases and clears it. musicUri must not be
 * null, since equals is called on it.
 */
package app.diary.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.activites.MusicActivity;
import com.valrebex.secretdiary.activites.NoteActivity;

import java.io.File;

public class MusicDialog extends Dialog {

    public final NoteActivity activity;
    public Button selectButton, playPauseButton, removeButton;
    public TextView selectedSongText;

    public MusicDialog(NoteActivity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.music_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#31313131")));
        selectedSongText = (TextView) this.findViewById(R.id.musicdialog_selectedsong);
        selectButton = (Button) this.findViewById(R.id.musicdialog_selectsong);
        playPauseButton = (Button) this.findViewById(R.id.musicdialog_playpause);
        removeButton = (Button) this.findViewById(R.id.musicdialog_removesong);

        if (activity.musicUri.equals(""))
            removeButton.setVisibility(View.GONE);

        // A song from an earlier opening may still be playing, so the label starts as stop and the
        // button works as a toggle from the first tap.
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            playPauseButton.setText(R.string.stop);
        }
        if (activity.musicUri.equals("")) {
            selectedSongText.setText(activity.getResources().getString(R.string.selected_song) + " - " + activity.getResources().getString(R.string.none));
        } else {
            selectedSongText.setText(activity.getResources().getString(R.string.selected_song) + " - " + new File(activity.musicUri).getName());
        }
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Request code 22 is how the activity recognises this result. The dialog closes at
                // once because the pick is finished in MusicActivity.
                activity.startActivityForResult(new Intent(activity, MusicActivity.class), 22);
                dismiss();
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The branch is chosen by the button's current label, so it relies on
                // R.string.play reading exactly PLAY. Any other label text falls through to the
                // stop branch.
                if (playPauseButton.getText().toString().equals("PLAY")) {
                    if (activity.musicUri.equals("")) {
                        Toast.makeText(getContext(), "No Song Selected.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any earlier player is released first so that only one holds audio
                        // resources. A new player is built because a stopped player cannot simply
                        // be started again.
                        if (activity.mediaPlayer != null)
                            activity.mediaPlayer.release();
                        activity.mediaPlayer = MediaPlayer.create(getContext(), Uri.parse(activity.musicUri));
                        // create returns null when the song is missing or cannot be played.
                        if (activity.mediaPlayer == null) {
                            Toast.makeText(getContext(), R.string.unable_to_play, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Looping repeats the song until it is stopped or released.
                        activity.mediaPlayer.setLooping(true);

                        try {
                            if (!activity.mediaPlayer.isPlaying()) {
                                activity.mediaPlayer.start();
                                playPauseButton.setText(R.string.stop);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.unable_to_play, Toast.LENGTH_SHORT).show();
                        }
                        activity.mediaPlayer.start();
                    }
                } else {
                    // Stop leaves the player allocated; it is released by the next play or by
                    // remove.
                    if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                        activity.mediaPlayer.stop();
                        playPauseButton.setText(R.string.play);
                    }

                }
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Clearing the URI first means the note no longer has a song even when no player
                // exists.
                activity.musicUri = "";
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.stop();
                    activity.mediaPlayer.release();
                    activity.mediaPlayer = null;
                }
                dismiss();
            }
        });
    }
}
