/*
 * Click handler for a SplashActivity dialog button that cancels the dialog and then opens the
 * app's settings through SplashActivity.openAppSettings with the stored activity.
 */
package app.ui;

import android.content.DialogInterface;

import com.valrebex.secretdiary.activites.SplashActivity;

public class SplashConfirmListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashConfirmListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        SplashActivity.openAppSettings(activity);
    }
}
