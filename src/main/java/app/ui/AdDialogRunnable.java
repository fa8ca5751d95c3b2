/*
 * Shows the given dialog when run, but only while the static NetworkUtil.available flag is false
 * and the FullStatus preference, read with default false, is also false.
 */
package app.ui;

import android.app.Dialog;
import android.preference.PreferenceManager;

import app.diary.ui.NetworkUtil;

import com.valrebex.secretdiary.activites.ListActivity;

public class AdDialogRunnable implements Runnable {
    public final ListActivity activity;
    public final Dialog dialog;

    public AdDialogRunnable(ListActivity listActivity, Dialog adDialog) {
        this.activity = listActivity;
        this.dialog = adDialog;
    }

    @Override
    public void run() {
        // Either flag being true skips the dialog; DialogDismissListener sets the first one after
        // a click.
        if (!NetworkUtil.available && !PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("FullStatus", false)) {
            dialog.show();
        }
    }
}
