package app.ui;

import android.content.DialogInterface;

import com.valrebex.secretdiary.activites.DrawActivity;

/**
 * Stateless dialog button handler shared through the single INSTANCE; it ignores the dialog and
 * the button and only calls DrawActivity.noOp.
 */
public final class DrawDialogClickListener implements DialogInterface.OnClickListener {
    public static final DrawDialogClickListener INSTANCE = new DrawDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DrawActivity.noOp();
    }
}
