/*
 * Switches three views of the gallery activity when its banner ad loads or fails: either the ad
 * container or the text message is shown, never both, and the banner container is hidden in both
 * cases.
 */
package app.ui;

import android.view.View;

import com.valrebex.secretdiary.activites.GalleryActivity;
import com.google.android.gms.ads.AdListener;

public class GalleryAdListener extends AdListener {
    public final GalleryActivity activity;

    public GalleryAdListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // On failure a text message replaces the ad.
        this.activity.adMessage.setVisibility(View.VISIBLE);
        this.activity.bannerContainer.setVisibility(View.GONE);
        this.activity.adContainer.setVisibility(View.GONE);
    }

    /**
     * A successful load swaps the message for the ad container, undoing the failure state above.
     */
    @Override
    public void onAdLoaded() {
        this.activity.adMessage.setVisibility(View.GONE);
        this.activity.bannerContainer.setVisibility(View.GONE);
        this.activity.adContainer.setVisibility(View.VISIBLE);
    }
}
