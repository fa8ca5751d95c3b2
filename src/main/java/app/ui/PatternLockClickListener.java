/*
 * On click, opens a PatternDialog for the MainActivity; when that dialog closes by any route, the
 * activity shows its type-three dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import app.diary.ui.PatternDialog;

import com.valrebex.secretdiary.activites.MainActivity;

public class PatternLockClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PatternLockClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        new PatternDialog(activity, new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                activity.showTypeThreeDialog();
            }
        }).show();
    }
}
