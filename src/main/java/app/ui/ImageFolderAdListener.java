package app.ui;

import com.valrebex.secretdiary.activites.ImageFolderActivity;
import com.google.android.gms.ads.AdListener;

public class ImageFolderAdListener extends AdListener {
    public final ImageFolderActivity activity;

    public ImageFolderAdListener(ImageFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // When loading fails, both banners are removed and only the text message shows.
        this.activity.fbNativeBanner.setVisibility(8);
        this.activity.googleNativeBanner.setVisibility(8);
        this.activity.adMessage.setVisibility(0);
    }
}
