/*
 * When the banner fails to load, hides both the Facebook and the Google banner slots of the list
 * screen and shows the fallback text instead.
 */
package app.ui;

import android.view.View;

import com.valrebex.secretdiary.activites.ListActivity;
import com.google.android.gms.ads.AdListener;

public class ListAdListener extends AdListener {
    public final ListActivity activity;

    public ListAdListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        this.activity.facebookBanner.setVisibility(View.GONE);
        this.activity.googleBanner.setVisibility(View.GONE);
        this.activity.adText.setVisibility(View.VISIBLE);
    }
}
