/*
 * When an ad fails to load, hides both banner layouts of the settings screen and shows its adText
 * view in their place; the error code is not used.
 */
package app.ui;

import android.view.View;

import com.valrebex.secretdiary.activites.SettingActivity;
import com.google.android.gms.ads.AdListener;

public class SettingAdListener extends AdListener {
    public final SettingActivity activity;

    public SettingAdListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.facebookBannerLayout.setVisibility(View.GONE);
        activity.googleBannerLayout.setVisibility(View.GONE);
        activity.adText.setVisibility(View.VISIBLE);
    }
}
