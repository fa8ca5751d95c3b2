/*
 * Checks the digits collected by the PIN screen against the stored code. A match opens the
 * calendar and closes the PIN screen; a mismatch vibrates if enabled, shakes the keypad and counts
 * the retry. In both cases the entry state and the four indicator dots are reset afterwards.
 */
package app.ui;

import android.content.Intent;
import android.preference.PreferenceManager;

import app.diary.ui.SecurityQuestionDialog;
import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.activites.CalenderActivity;
import com.valrebex.secretdiary.activites.PinActivity;

public class PinUnlockRunnable implements Runnable {
    public final PinActivity activity;

    public PinUnlockRunnable(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.pinInput.toString().equals(this.activity.pinCode)) {
            this.activity.startActivity(new Intent(this.activity, CalenderActivity.class));
            this.activity.finish();
        } else {
            // Vibration defaults to on when the lock_vibrate preference has never been set.
            if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("lock_vibrate", true)) {
                this.activity.vibrator.vibrate(1000);
            }
            this.activity.pinLayout.startAnimation(this.activity.shakeAnimation);
            // The count is checked before it is incremented: if it starts at 0, the first two
            // failures only shake, and the third and every later failure also show the security
            // question dialog.
            if (this.activity.retryCount > 1) {
                new SecurityQuestionDialog(this.activity).show();
            }
            this.activity.retryCount++;
        }
        // Reset the entered digits and the indicator dots.
        this.activity.enteredCount = 0;
        this.activity.pinInput = new StringBuilder();
        this.activity.smallCircle1.setBackgroundResource(R.drawable.small_circle);
        this.activity.smallCircle2.setBackgroundResource(R.drawable.small_circle);
        this.activity.smallCircle3.setBackgroundResource(R.drawable.small_circle);
        this.activity.smallCircle4.setBackgroundResource(R.drawable.small_circle);
    }
}
