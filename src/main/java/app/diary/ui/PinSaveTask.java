/*
 * Stores a four-digit PIN taken from the host dialog's enteredPin, with each digit under its own
 * preference key. It then resets the dialog's entry state and dot indicators, sets LockType to 2
 * and dismisses the dialog.
 */
package app.diary.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.valrebex.secretdiary.R;

public class PinSaveTask implements Runnable {
    public final PinDialog host;

    public PinSaveTask(PinDialog host) {
        this.host = host;
    }

    @Override
    public final void run() {

        // enteredPin must hold at least four digit characters: fewer makes substring throw, and a
        // non-digit makes Integer.valueOf throw.
        String pin = host.enteredPin.toString();
        // Store each of the four PIN digits under its own key
        host.preferences.edit().putInt("76", Integer.valueOf(pin.substring(0, 1))).
                putInt("43", Integer.valueOf(pin.substring(1, 2))).
                putInt("32", Integer.valueOf(pin.substring(2, 3))).
                putInt("56", Integer.valueOf(pin.substring(3, 4))).
                apply();
        Toast.makeText(host.context, R.string.pin_set, Toast.LENGTH_SHORT).show();
        // Resetting the count, buffer and circles leaves the dialog blank if it is shown again.
        host.enteredCount = 0;
        host.enteredPin = new StringBuilder();

        host.smallCircleOne.setBackgroundResource(R.drawable.small_circle);
        host.smallCircleTwo.setBackgroundResource(R.drawable.small_circle);
        host.smallCircleThree.setBackgroundResource(R.drawable.small_circle);
        host.smallCircleFour.setBackgroundResource(R.drawable.small_circle);
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(host.context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("LockType", "2");
            editor.commit();
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
        host.dismiss();
    }
}
