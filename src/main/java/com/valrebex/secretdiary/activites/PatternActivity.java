/*
 * Pattern unlock screen: the drawn pattern string is compared with one built from nine stored
 * preference values, and a match or a fingerprint success opens CalenderActivity and finishes. A
 * miss switches the view to its wrong display and, after enough misses, offers a
 * SecurityQuestionDialog. Fingerprint support swaps the help text for a fingerprint prompt, and
 * onFingerprintError swaps it back.
 */
package com.valrebex.secretdiary.activites;

import androidx.appcompat.content.res.AppCompatResources;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.diary.ui.SecurityQuestionDialog;
import app.diary.ui.emoji.PatternPrefs;
import app.ui.emoji.ThemeManager;
import app.ui.FingerprintLockActivity;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.views.PatternView;

import java.util.List;

public class PatternActivity extends FingerprintLockActivity {

    public PatternView patternView;
    public String patternKey;

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        StringBuilder sb = new StringBuilder();
        // The stored pattern is the nine strings under PatternPrefs.keys joined in order. An unset
        // key adds "", and the drawn string must match exactly.
        for (int i = 0; i < 9; i++) {
            sb.append(defaultSharedPreferences.getString(PatternPrefs.keys[i], ""));
        }

        patternKey = sb.toString();
        setContentView(R.layout.activity_pattern);

        // When a fingerprint can be used, the help text gives way to a fingerprint prompt drawn
        // with its icon above.
        if (isFingerprintAvailable()) {
            findViewById(R.id.fingerPrintText).setVisibility(View.VISIBLE);
            findViewById(R.id.password_help_text).setVisibility(View.GONE);
            TextView fingerPrintText = (TextView) findViewById(R.id.fingerPrintText);
            fingerPrintText.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this, R.drawable.ic_fingerprint), null, null);
        }
        ThemeManager.getInstance().applyBackground(findViewById(R.id.rootview));
        patternView = (PatternView) findViewById(R.id.patternlock);
        // Vibration defaults to on and stealth to off when their preferences are unset.
        patternView.setTactileFeedbackEnabled(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lock_vibrate", true));
        boolean stealth = defaultSharedPreferences.getBoolean("stelth", false);
        patternView.setInStealthMode(stealth);
        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternCellAdded(List<PatternView.PatternCell> pattern, String patternString) {

            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternDetected(List<PatternView.PatternCell> pattern, String patternString) {
                // Exact string comparison; on a match the view shows the correct mode and clears
                // before leaving.
                if (patternString.equals(patternKey)) {

                    patternView.setDisplayMode(PatternView.DisplayMode.Correct);
                    patternView.clearPattern();
                    startActivity(new Intent(PatternActivity.this, CalenderActivity.class));
                    finish();
                } else {
                    patternView.setDisplayMode(PatternView.DisplayMode.Wrong);

                    // after repeated wrong patterns offer the security question
                    if (retryCount > 1) {
                        new SecurityQuestionDialog(PatternActivity.this).show();

                    }
                    // Incremented after the check, so the dialog shows once the count is already 2
                    // or more, e.g. on the third miss when counting from 0, and on every miss
                    // after that.
                    retryCount++;
                }
            }
        });

    }

    @Override
    public void onFingerprintSuccess() {
        // Same destination as a correct pattern; finishing keeps the lock screen off the back
        // stack.
        startActivity(new Intent(PatternActivity.this, CalenderActivity.class));
        finish();
    }

    @Override
    public void onFingerprintError() {
        // Restores the pattern help text that the fingerprint prompt replaced in onCreate.
        findViewById(R.id.fingerPrintText).setVisibility(View.GONE);
        findViewById(R.id.password_help_text).setVisibility(View.VISIBLE);
    }

}
