/*
 * Handles a choice in the lock-type radio group. Picking the entry whose text equals the given
 * button's text just closes the chooser. Any other entry opens a PinDialog if its text is exactly
 * "Pin Lock", or a PatternDialog otherwise, and then closes the chooser. The chosen entry's text
 * is shown as a toast whenever a button is checked.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.diary.ui.PatternDialog;
import app.diary.ui.PinDialog;

import com.valrebex.secretdiary.activites.SettingActivity;

public class LockTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingActivity activity;
    public final RadioButton button;
    public final View view;
    public final AlertDialog dialog;

    public LockTypeListener(SettingActivity settingActivity, View view, RadioButton radioButton, AlertDialog alertDialog) {
        this.activity = settingActivity;
        this.view = view;
        this.button = radioButton;
        this.dialog = alertDialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton checkedButton = view.findViewById(checkedId);
        // Texts are compared, not ids, so the chooser closes without change when the checked entry
        // reads the same as the passed button.
        if (String.valueOf(button.getText()).equals(String.valueOf(checkedButton.getText()))) {
            dialog.dismiss();
        } else {
            // matches requires the whole text to equal "Pin Lock", because the pattern has no
            // special characters; any other text goes to the pattern branch.
            if (String.valueOf(checkedButton.getText()).matches("Pin Lock")) {
                // A null dismiss listener is passed, so nothing follows this dialog, unlike
                // PinLockClickListener, which chains another dialog.
                Dialog pinLock = new PinDialog(activity, null);
                pinLock.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                pinLock.show();
            } else {
                Dialog patternLock = new PatternDialog(activity, null);
                patternLock.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                patternLock.show();
            }
            // The chooser closes while the newly opened lock dialog stays on screen.
            dialog.dismiss();
        }
        if (checkedId != -1) {
            Toast.makeText(activity, checkedButton.getText(), Toast.LENGTH_SHORT).show();
        }
    }
}
