package app.ui;

import com.valrebex.secretdiary.activites.ListActivity;
import com.google.android.gms.ads.AdListener;

public class ListAdListener extends AdListener {
    public final ListActivity activity;

    public ListAdListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // A failed load hides both banners and leaves only the text in their place.
        this.activity.facebookBanner.setVisibility(8);
        this.activity.googleBanner.setVisibility(8);
        this.activity.adText.setVisibility(0);
    }
}
