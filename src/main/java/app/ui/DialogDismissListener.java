/*
 * Dismisses the dialog on click and sets the static NetworkUtil.available flag to true, which
 * makes AdDialogRunnable skip showing its dialog on later runs.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import app.diary.ui.NetworkUtil;

import com.valrebex.secretdiary.activites.ListActivity;

public class DialogDismissListener implements View.OnClickListener {
    public final ListActivity activity;
    public final Dialog dialog;

    public DialogDismissListener(ListActivity listActivity, Dialog adDialog) {
        this.activity = listActivity;
        this.dialog = adDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        NetworkUtil.available = true;
    }
}
