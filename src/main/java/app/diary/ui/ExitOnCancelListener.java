/*
 * Cancel listener that ends the process with status 0; the static exitListener instance is shared.
 */
package app.diary.ui;

import android.content.DialogInterface;

public final class ExitOnCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        System.exit(0);
    }

    public static final ExitOnCancelListener exitListener = new ExitOnCancelListener();
}
