/*
 * Handles the submit button of the list screen's rating dialog. For every rating it dismisses the
 * dialog, sets the shared NetworkUtil.available flag and shows a thank-you toast. For ratings of 4
 * or more it also stores FullStatus as true and opens the app's store listing.
 */
package app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import app.diary.ui.NetworkUtil;
import com.valrebex.secretdiary.activites.ListActivity;

public class RateDialogClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final Dialog dialog;
    public final RatingBar ratingBar;

    public RateDialogClickListener(ListActivity activity, RatingBar ratingBar, Dialog dialog) {
        this.activity = activity;
        this.ratingBar = ratingBar;
        this.dialog = dialog;
    }

    // Good ratings are sent on to the store page; others only close the dialog.
    @Override
    public void onClick(View v) {
        // The threshold is inclusive: 4.0 stars goes to the store, 3.5 does not.
        if (((double) this.ratingBar.getRating()) >= 4.0d) {
            Toast.makeText(this.activity, "Thanks for Rating", Toast.LENGTH_SHORT).show();
            this.dialog.dismiss();
            NetworkUtil.available = true;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
            editor.putBoolean("FullStatus", true);
            // commit writes synchronously, so FullStatus is saved before the store page is
            // launched.
            editor.commit();
            try {
                // The market: scheme needs an installed store app; when none handles it,
                // ActivityNotFoundException falls back to the web listing.
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.activity.getPackageName())));
            }
        } else {
            this.dialog.dismiss();
            NetworkUtil.available = true;
            Toast.makeText(this.activity, "Thanks for Rating", Toast.LENGTH_SHORT).show();
        }
    }
}
