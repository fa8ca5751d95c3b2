/*
 * Dismiss listener that, whenever the dialog it is attached to closes by any route, asks the
 * MainActivity to show its type-two dialog.
 */
package app.ui;

import android.content.DialogInterface;

import com.valrebex.secretdiary.activites.MainActivity;

public class MainDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public MainDismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.showTypeTwoDialog();
    }
}
