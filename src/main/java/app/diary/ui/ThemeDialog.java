/*
 * Dialog that hosts a vertical RecyclerView of themes backed by ThemeAdapter, styled with the
 * current app theme. The caller's dismiss listener fires after a theme is picked, because the
 * adapter dismisses the dialog on a tap. A long toast is shown as soon as the dialog is
 * constructed.
 */
package app.diary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.emoji.ThemeManager;

import com.valrebex.secretdiary.R;

public class ThemeDialog extends Dialog {

    /**
     * With mandatory true, neither back nor an outside touch closes the dialog. A cancel that still
     * happens ends the process.
     */
    public ThemeDialog(Context context, DialogInterface.OnDismissListener listener, boolean mandatory) {
        super(context, ThemeManager.getInstance().getAppTheme());
        this.setOnDismissListener(listener);
        if (mandatory) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setOnCancelListener(ExitOnCancelListener.exitListener);
        }
        // The list is created in code rather than inflated, so it is the dialog's only content.
        RecyclerView recyclerView = new RecyclerView(context);
        setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new ThemeAdapter(this));
        Toast.makeText(getContext(), R.string.acascasc, Toast.LENGTH_LONG).show();
    }
}
