/*
 * Groups stateless helpers for ads, unit conversion, picked-file paths and snackbars. Only
 * interstitialAd holds state, and that state is shared across screens.
 */
package app.diary.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import app.ui.emoji.Action;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.valrebex.secretdiary.activites.SplashActivity;

/**
 * Small helpers shared by the app's screens.
 */
public class AppUtils {
    /** The app-wide interstitial; the calendar shows it once it has loaded. */
    public static InterstitialAd interstitialAd;

    /** (Re)creates the shared interstitial with the current ad unit id and starts loading it. */
    public static void loadInterstitialAd(Context context) {
        // Each call replaces the shared instance, so an earlier one that had not finished loading
        // is no longer referenced here.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(SplashActivity.interstitialAdUnit);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Converts dp to pixels for this display. */
    public static float dpToPx(Resources resources, float dp) {
        // At density 2.0, 16 dp gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /** The file path behind a picked image Uri: a file: Uri's own path, else the media DATA column. */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file: Uri already carries its path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // The resolver may return no cursor; the caller then gets null, just as when the query
        // finds no row.
        if (cursor == null) {
            return null;
        }
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
            // column; the finally block still closes the cursor.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    /** Shows the message with one action, labelled actionLabel, that runs action.execute(). */
    public static void showSnackbar(Activity activity, String message, String actionLabel, Action action) {
        // Anchored to the activity's content view so any screen can use it; the snackbar stays up
        // for the long duration.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction(actionLabel, v -> action.execute()).show();
    }
}
