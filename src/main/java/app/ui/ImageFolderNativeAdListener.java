/*
 * Renders a loaded Google native ad into the image folder activity. It first switches the screen
 * from the message and the Facebook slot to the Google slot, then inflates the native banner
 * layout and binds the ad's headline, body, call-to-action, icon and first image. Finally it
 * registers the ad with the view and makes that view the slot's only child.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.activites.ImageFolderActivity;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class ImageFolderNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final ImageFolderActivity activity;

    public ImageFolderNativeAdListener(ImageFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        this.activity.fbNativeBanner.setVisibility(View.GONE);
        this.activity.googleNativeBanner.setVisibility(View.VISIBLE);
        this.activity.adMessage.setVisibility(View.GONE);
        // Inflated with no parent, because it is attached to googleNativeBanner only at the end.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) this.activity.getLayoutInflater().inflate(R.layout.google_native_banner, null);
        // Registering the asset views tells the ad view which child shows which asset; this is
        // done before setNativeAd below.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline1));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            // Invisible rather than gone, so the icon's space stays and the layout does not
            // shift.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        List<NativeAd.Image> images = nativeAd.getImages();
        // Only the first image is shown; with an empty list the image view keeps whatever its
        // layout defines.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeAd);
        // Old children are removed first, so a later load replaces the previous ad instead of
        // stacking a second one.
        this.activity.googleNativeBanner.removeAllViews();
        this.activity.googleNativeBanner.addView(adView);
    }
}
