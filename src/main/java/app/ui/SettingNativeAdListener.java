/*
 * Fills the settings screen's googleBannerLayout with a newly loaded native ad. The ad view is
 * inflated from a layout, and its headline, image, body, call-to-action and icon views are
 * registered. The ad's assets are copied into them, and setNativeAd ties the ad to the view before
 * it replaces the layout's previous content.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.activites.SettingActivity;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class SettingNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final SettingActivity activity;

    public SettingNativeAdListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Only the googleBannerLayout is visible once an ad loads, the opposite of what
        // SettingAdListener sets on failure.
        activity.facebookBannerLayout.setVisibility(View.GONE);
        activity.googleBannerLayout.setVisibility(View.VISIBLE);
        activity.adText.setVisibility(View.GONE);
        // Inflated without a parent, the view joins the screen only when it is added to the layout
        // below.
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.google_native_banner, null);
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.appinstall_headline1));
        unifiedNativeAdView.setImageView(unifiedNativeAdView.findViewById(R.id.appinstall_image));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.appinstall_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.appinstall_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.appinstall_app_icon));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        // INVISIBLE instead of GONE keeps the icon's space, so an ad without an icon lays out like
        // one with it.
        if (unifiedNativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        List<NativeAd.Image> images = unifiedNativeAd.getImages();
        // Only the first image is used; an empty list leaves the image view as the layout defines
        // it.
        if (images.size() > 0) {
            ((ImageView) unifiedNativeAdView.getImageView()).setImageDrawable(images.get(0)
                    .getDrawable());
        }
        // This runs after the asset views are registered and filled, so the SDK can match each
        // view to its asset.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
        // Removing the old views first keeps exactly one ad in the layout across repeated loads.
        activity.googleBannerLayout.removeAllViews();
        activity.googleBannerLayout.addView(unifiedNativeAdView);
    }
}
