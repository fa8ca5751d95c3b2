/*
 * Saves a drawn pattern as the lock. A pattern of four or more characters is stored one character
 * per key of PatternPrefs.keys, the remaining keys are blanked, and LockType is set to 3 before
 * the dialog is dismissed. A shorter pattern is rejected with a toast, and the pad is cleared for
 * another try.
 */
package app.diary.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.diary.ui.emoji.PatternPrefs;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.views.PatternView;

import java.util.List;

public class PatternSaveListener implements PatternView.OnPatternListener {

    public final PatternDialog dialog;

    public PatternSaveListener(PatternDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onPatternDetected(List<PatternView.PatternCell> pattern, String patternString) {

        // More than 3 means at least four characters, so a 3-character pattern is rejected.
        if (patternString.length() > 3) {
            dialog.patternView.setDisplayMode(PatternView.DisplayMode.Correct);
            SharedPreferences.Editor editor = dialog.prefs.edit();
            // Store one pattern character per key
            for (int i = 0; i < patternString.length(); i++) {
                // The pattern may be no longer than keys, or this index runs past the array.
                String key = PatternPrefs.keys[i];
                String value = patternString.substring(i, i + 1);
                editor.putString(key, value);
            }
            // Clear the keys beyond the pattern length
            for (int i = PatternPrefs.keys.length - 1; i >= patternString.length(); i--) {

                // Walking from the last key down to the pattern length blanks whatever a longer
                // earlier pattern left behind. If the old pattern had 6 characters, saving 4
                // writes keys 0 to 3 and sets key 4 onward to empty.
                String key = PatternPrefs.keys[i];

                String value = "";
                editor.putString(key, value);
            }
            editor.apply();
            try {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(dialog.context);
                // This write uses commit, so LockType is stored before the dismiss below; the
                // pattern keys above went through apply.
                SharedPreferences.Editor saveditor = settings.edit();
                saveditor.putString("LockType", "3");
                saveditor.commit();
            } catch (Exception ex) {
                ex.getMessage();
                ex.printStackTrace();
            }
            dialog.dismiss();

        } else {
            Toast.makeText(dialog.context, R.string.short_pattern, Toast.LENGTH_SHORT).show();
            dialog.patternView.clearPattern();
        }
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCellAdded(List<PatternView.PatternCell> pattern, String patternString) {

    }

    @Override
    public void onPatternCleared() {

    }
}
