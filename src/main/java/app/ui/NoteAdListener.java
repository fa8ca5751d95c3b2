package app.ui;

import com.valrebex.secretdiary.activites.NoteActivity;
import com.google.android.gms.ads.AdListener;

public class NoteAdListener extends AdListener {
    public final NoteActivity activity;

    public NoteAdListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // On failure a text message replaces the ad; visibility 0 shows a view, 8 removes it from
        // layout.
        this.activity.adMessageView.setVisibility(0);
        this.activity.bannerContainer.setVisibility(8);
        this.activity.adViewContainer.setVisibility(8);
    }

    @Override
    public void onAdLoaded() {
        // On success the ad container shows; the banner container stays gone either way.
        this.activity.adMessageView.setVisibility(8);
        this.activity.bannerContainer.setVisibility(8);
        this.activity.adViewContainer.setVisibility(0);
    }
}
