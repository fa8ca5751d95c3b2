/*
 * Plays the tapped song from the adapter's list on the static MusicActivity.mediaPlayer, looping
 * it, after stopping and releasing any player already there. The selection is recorded on the
 * adapter and the path on the activity. The list is then refreshed so that the rows can reflect
 * the new selection.
 */
package app.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.activites.MusicActivity;

import java.io.File;

public class SongClickListener implements View.OnClickListener {
    public final MusicActivity.AudioAdapter adapter;
    public final int position;
    public final MusicActivity.AudioAdapter.AudioViewHolder itemHolder;

    public SongClickListener(MusicActivity.AudioAdapter audioAdapter, int position, MusicActivity.AudioAdapter.AudioViewHolder audioView) {
        this.adapter = audioAdapter;
        this.position = position;
        this.itemHolder = audioView;
    }

    @Override
    public void onClick(View view) {
        // This is set before the file check, so the selected position changes even when the file
        // is missing or cannot be played.
        adapter.selectedPosition = position;
        File file = new File(adapter.audioFiles.get(position).path);
        if (file.exists()) {
            adapter.activity.selectedPath = file.getAbsolutePath();
            if (MusicActivity.mediaPlayer != null) {
                // The old player is stopped and released before the shared field is overwritten
                // with a new one.
                MusicActivity.mediaPlayer.stop();
                MusicActivity.mediaPlayer.release();
                // create returns null when the file cannot be played; the shared field is then
                // left null, and the next tap takes the else branch.
                MusicActivity.mediaPlayer = MediaPlayer.create(adapter.activity, Uri.parse(adapter.activity.selectedPath));
                if (MusicActivity.mediaPlayer == null) {
                    Toast.makeText(adapter.activity, R.string.unable_to_play, Toast.LENGTH_SHORT).show();
                    return;
                }
                MusicActivity.mediaPlayer.setLooping(true);
                MusicActivity.mediaPlayer.start();
            } else {
                MusicActivity.mediaPlayer = MediaPlayer.create(adapter.activity, Uri.parse(adapter.activity.selectedPath));
                if (MusicActivity.mediaPlayer == null) {
                    Toast.makeText(adapter.activity, R.string.unable_to_play, Toast.LENGTH_SHORT).show();
                    return;
                }
                MusicActivity.mediaPlayer.setLooping(true);
                MusicActivity.mediaPlayer.start();
            }
            // This row's wave image is shown directly, and then notifyDataSetChanged rebinds every
            // row.
            itemHolder.waveImage.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else
            Toast.makeText(adapter.activity, "File not Found..", Toast.LENGTH_SHORT).show();
    }
}
