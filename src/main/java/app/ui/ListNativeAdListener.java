/*
 * Fills the list screen's Google banner slot with a freshly loaded native ad. It hides the
 * Facebook slot and the fallback text, then inflates the native banner layout and maps its
 * headline, image, body, call-to-action and icon children to the ad's assets. It copies the ad's
 * text and drawables into them, attaches the ad and replaces the slot's contents with the new
 * view.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.activites.ListActivity;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class ListNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final ListActivity activity;

    public ListNativeAdListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        this.activity.facebookBanner.setVisibility(View.GONE);
        this.activity.googleBanner.setVisibility(View.VISIBLE);
        this.activity.adText.setVisibility(View.GONE);
        // Inflated with a null parent; the view joins the hierarchy only through addView at the
        // end.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) this.activity.getLayoutInflater().inflate(R.layout.google_native_banner, null);
        // The asset views are registered before setNativeAd, so the ad view knows which child
        // shows which asset.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline1));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            // INVISIBLE, not GONE, keeps the icon's space so the rest of the layout does not move
            // when the ad has no icon.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        List<NativeAd.Image> images = nativeAd.getImages();
        // Only the first image is used; an empty list leaves the image view as the layout defines
        // it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeAd);
        // Clearing the slot first means each new ad replaces the last rather than adding beside
        // it.
        this.activity.googleBanner.removeAllViews();
        this.activity.googleBanner.addView(adView);
    }
}
