package app.ui;

import android.view.View;

import com.valrebex.secretdiary.activites.CalenderActivity;
import com.google.android.gms.ads.AdListener;

public class CalendarAdListener extends AdListener {
    public final CalenderActivity activity;

    public CalendarAdListener(CalenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A failed load removes the placeholder, so it takes no layout space.
        this.activity.adPlaceholder.setVisibility(View.GONE);
    }
}
