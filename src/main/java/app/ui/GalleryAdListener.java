package app.ui;

import com.valrebex.secretdiary.activites.GalleryActivity;
import com.google.android.gms.ads.AdListener;

public class GalleryAdListener extends AdListener {
    public final GalleryActivity activity;

    public GalleryAdListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // On failure a text message replaces the ad; visibility 0 shows a view, 8 removes it from
        // layout.
        this.activity.adMessage.setVisibility(0);
        this.activity.bannerContainer.setVisibility(8);
        this.activity.adContainer.setVisibility(8);
    }

    @Override
    public void onAdLoaded() {
        // On success the ad container shows; the banner container stays gone either way.
        this.activity.adMessage.setVisibility(8);
        this.activity.bannerContainer.setVisibility(8);
        this.activity.adContainer.setVisibility(0);
    }
}
