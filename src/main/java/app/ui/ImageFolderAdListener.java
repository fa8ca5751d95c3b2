/*
 * When the banner fails to load, hides both native ad slots of the image folder screen and shows
 * the text message in their place.
 */
package app.ui;

import android.view.View;

import com.valrebex.secretdiary.activites.ImageFolderActivity;
import com.google.android.gms.ads.AdListener;

public class ImageFolderAdListener extends AdListener {
    public final ImageFolderActivity activity;

    public ImageFolderAdListener(ImageFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Both slots are hidden, so neither leaves an empty frame on screen.
        this.activity.fbNativeBanner.setVisibility(View.GONE);
        this.activity.googleNativeBanner.setVisibility(View.GONE);
        this.activity.adMessage.setVisibility(View.VISIBLE);
    }
}
