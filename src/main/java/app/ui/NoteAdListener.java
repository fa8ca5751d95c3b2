/*
 * Switches three views of the note activity when its banner ad loads or fails: either the ad view
 * container or the text message is shown, never both, and the banner container is hidden in both
 * cases.
 */
package app.ui;

import android.view.View;

import com.valrebex.secretdiary.activites.NoteActivity;
import com.google.android.gms.ads.AdListener;

public class NoteAdListener extends AdListener {
    public final NoteActivity activity;

    public NoteAdListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // On failure a text message replaces the ad.
        this.activity.adMessageView.setVisibility(View.VISIBLE);
        this.activity.bannerContainer.setVisibility(View.GONE);
        this.activity.adViewContainer.setVisibility(View.GONE);
    }

    /**
     * A successful load swaps the message for the ad view container, undoing the failure state
     * above.
     */
    @Override
    public void onAdLoaded() {
        this.activity.adMessageView.setVisibility(View.GONE);
        this.activity.bannerContainer.setVisibility(View.GONE);
        this.activity.adViewContainer.setVisibility(View.VISIBLE);
    }
}
