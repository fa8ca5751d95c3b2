/*
 * Shows a full-screen pattern pad in the app's current theme for setting a new unlock pattern. The
 * PatternSaveListener it installs reads this dialog's prefs, context and patternView. Once a
 * pattern is saved, that listener dismisses the dialog, which then runs the caller's dismiss
 * listener.
 */
package app.diary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Window;

import app.ui.emoji.ThemeManager;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.views.PatternView;

public class PatternDialog extends Dialog {

    public final Context context;
    public final SharedPreferences prefs;
    public PatternView patternView;

    public PatternDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        super(context, ThemeManager.getInstance().getAppTheme());
        setOnDismissListener(dismissListener);
        this.context = context;
        // The no-title feature must be requested before setContentView, which is why this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        setContentView(R.layout.activity_pattern);
        ThemeManager.getInstance().applyBackground(findViewById(R.id.rootview));
        patternView = findViewById(R.id.patternlock);
        patternView.setOnPatternListener(new PatternSaveListener(this));
    }
}
