/*
 * When an ad fails to load, hides both banner containers of the music screen and shows its adText
 * view in their place; the error code is ignored.
 */
package app.ui;

import android.view.View;

import com.valrebex.secretdiary.activites.MusicActivity;
import com.google.android.gms.ads.AdListener;

public class MusicAdListener extends AdListener {
    public final MusicActivity activity;

    public MusicAdListener(MusicActivity musicActivity) {
        this.activity = musicActivity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.facebookBanner.setVisibility(View.GONE);
        activity.googleBanner.setVisibility(View.GONE);
        activity.adText.setVisibility(View.VISIBLE);
    }
}
