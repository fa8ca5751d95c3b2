/*
 * Click handler for a SplashActivity dialog button that only cancels the dialog, which fires any
 * cancel listener it has, and does nothing more.
 */
package app.ui;

import android.content.DialogInterface;

import com.valrebex.secretdiary.activites.SplashActivity;

public class SplashCancelListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashCancelListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
