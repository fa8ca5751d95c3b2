package app.ui;

import android.content.DialogInterface;

import com.valrebex.secretdiary.activites.SplashActivity;

public class SplashConfirmListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashConfirmListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // cancel also fires any cancel listener before app settings are opened.
        dialogInterface.cancel();
        SplashActivity.openAppSettings(activity);
    }
}
