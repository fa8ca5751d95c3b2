/*
 * On click, opens a PinDialog for the MainActivity. Its dismissal by any route shows the
 * activity's type-two dialog, the same follow-up MainDismissListener triggers.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import app.diary.ui.PinDialog;

import com.valrebex.secretdiary.activites.MainActivity;

public class PinLockClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PinLockClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        new PinDialog(activity, new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                activity.showTypeTwoDialog();
            }
        }).show();
    }
}
