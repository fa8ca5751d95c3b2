/*
 * Gates the diary behind a four-digit PIN entered on ten on-screen digit buttons, with an optional
 * fingerprint path inherited from FingerprintLockActivity. onCreate rebuilds the stored PIN from
 * four integer preferences and fails fast if the result is not four digits, then wires every digit
 * button to onClick. Each tap appends one digit to pinInput and fills the next small circle. On
 * the fourth tap a PinUnlockRunnable, given this activity, is posted; it can reach pinInput,
 * pinCode, the circles and the animation through the public fields. A fingerprint success skips
 * the keypad and opens CalenderActivity directly.
 */
package com.valrebex.secretdiary.activites;

import androidx.appcompat.content.res.AppCompatResources;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.FingerprintLockActivity;
import app.ui.PinUnlockRunnable;
import app.ui.emoji.ThemeManager;

import com.valrebex.secretdiary.R;

import java.security.InvalidParameterException;

public class PinActivity extends FingerprintLockActivity implements View.OnClickListener {
    public Animation shakeAnimation;
    public Vibrator vibrator;
    /**
     * Number of digit taps since creation; it decides which small circle is filled and when the
     * unlock check is scheduled.
     */
    public int enteredCount = 0;
    /**
     * Created at the end of onCreate and only appended to here; each tap adds exactly one
     * character.
     */
    public StringBuilder pinInput;
    public String pinCode;
    public ImageView smallCircle1, smallCircle2, smallCircle3, smallCircle4;
    public LinearLayout pinLayout;

    /**
     * Ends the whole process rather than returning to whatever activity lay behind the lock
     * screen.
     */
    @Override
    public void onBackPressed() {
        System.exit(0);

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {


        // Read on every tap, so a change to the vibrate switch in SettingActivity takes effect
        // without restarting; an unset key counts as on.
        if (PreferenceManager.
                getDefaultSharedPreferences(this).getBoolean("lock_vibrate", true)) {
            vibrator.vibrate(100);
        }
        // Only the ten digit buttons register this listener, so one of these cases always matches
        // and each tap appends one digit.
        switch (v.getId()) {
            case R.id.img_big_circle_0:
                pinInput.append("0");
                break;
            case R.id.img_big_circle_1:
                pinInput.append("1");
                break;

            case R.id.img_big_circle_2:
                pinInput.append("2");
                break;

            case R.id.img_big_circle_3:
                pinInput.append("3");
                break;

            case R.id.img_big_circle_4:
                pinInput.append("4");
                break;

            case R.id.img_big_circle_5:
                pinInput.append("5");
                break;

            case R.id.img_big_circle_6:
                pinInput.append("6");
                break;

            case R.id.img_big_circle_7:
                pinInput.append("7");
                break;

            case R.id.img_big_circle_8:
                pinInput.append("8");
                break;

            case R.id.img_big_circle_9:
                pinInput.append("9");
                break;

        }
        enteredCount++;
        // Only counts 1 to 4 change a circle; later taps still append and increment but leave the
        // display as it is.
        if (enteredCount == 1) {
            smallCircle1.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (enteredCount == 2) {
            smallCircle2.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (enteredCount == 3) {
            smallCircle3.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (enteredCount == 4) {
            smallCircle4.setBackgroundResource(R.drawable.small_circle_filled);
            // Posted on the UI thread's looper; the 250 ms delay gives the fourth filled circle a
            // chance to draw before the runnable runs.
            new Handler().postDelayed(new PinUnlockRunnable(this), 250);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The stored PIN is kept as four separate digit preferences
        pinCode = "" + prefs.getInt("76", -1) + "" + prefs.getInt("43", -1) + ""
                + prefs.getInt("32", -1) + "" + prefs.getInt("56", -1);
        // Example: stored ints 1, 2, 3, 4 give "1234" and pass; a missing key contributes "-1", so
        // "-1234" fails on length and "-" on isDigitsOnly; a stored 12 gives five characters and
        // also fails.
        if (pinCode.length() != 4 || TextUtils.isEmpty(pinCode)
                || !TextUtils.isDigitsOnly(pinCode))
            throw new InvalidParameterException(
                    getString(R.string.sdjkchsdkc) + " "
                            + getString(R.string.csdcsdcsd) + " "
                            + getString(R.string.sdcsdc) + pinCode
                            + getString(R.string.csdcsd) + pinCode.length());


        // The layout is inflated only after the PIN check, so a bad stored PIN throws before any
        // view exists.
        setContentView(R.layout.activity_pin);

        ThemeManager.getInstance().applyBackground(findViewById(R.id.pin_dialog_main));

        pinLayout = (LinearLayout) findViewById(R.id.ll1);


        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_shake);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


        smallCircle1 = (ImageView) findViewById(R.id.img_small_circle_1);
        smallCircle2 = (ImageView) findViewById(R.id.img_small_circle_2);
        smallCircle3 = (ImageView) findViewById(R.id.img_small_circle_3);
        smallCircle4 = (ImageView) findViewById(R.id.img_small_circle_4);


        Button oneBtn = (Button) findViewById(R.id.img_big_circle_1);
        Button twoBtn = (Button) findViewById(R.id.img_big_circle_2);
        Button threeBtn = (Button) findViewById(R.id.img_big_circle_3);
        Button fourBtn = (Button) findViewById(R.id.img_big_circle_4);
        Button fiveBtn = (Button) findViewById(R.id.img_big_circle_5);
        Button sixBtn = (Button) findViewById(R.id.img_big_circle_6);
        Button sevenBtn = (Button) findViewById(R.id.img_big_circle_7);
        Button eightBtn = (Button) findViewById(R.id.img_big_circle_8);
        Button nineBtn = (Button) findViewById(R.id.img_big_circle_9);
        Button zeroBtn = (Button) findViewById(R.id.img_big_circle_0);

        zeroBtn.setOnClickListener(this);
        oneBtn.setOnClickListener(this);
        twoBtn.setOnClickListener(this);
        threeBtn.setOnClickListener(this);

        fourBtn.setOnClickListener(this);
        fiveBtn.setOnClickListener(this);
        sixBtn.setOnClickListener(this);
        sevenBtn.setOnClickListener(this);


        eightBtn.setOnClickListener(this);
        nineBtn.setOnClickListener(this);


        // Built after all listeners are attached; clicks cannot be delivered until onCreate has
        // returned, so onClick never sees it null.
        pinInput = new StringBuilder();
        // The fingerprint hint starts hidden and is only revealed here; onFingerprintError hides
        // it again.
        if (isFingerprintAvailable()) {
            findViewById(R.id.fingerPrintText).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.fingerPrintText)).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    AppCompatResources.getDrawable(this, R.drawable.ic_fingerprint), null,
                    null);
        }

    }

    @Override
    public void onFingerprintSuccess() {
        // finish removes the lock screen from the back stack, so back from the calendar does not
        // return to the keypad.
        startActivity(new Intent(this, CalenderActivity.class));
        finish();
    }

    @Override
    public void onFingerprintError() {
        findViewById(R.id.fingerPrintText).setVisibility(View.INVISIBLE);
    }


}
