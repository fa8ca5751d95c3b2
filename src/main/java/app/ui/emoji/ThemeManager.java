/*
 * Maps the theme key stored under "which_theme" (default "pink") to colour and style resources,
 * and applies them to views, activities and the application. The key is read once in the
 * constructor. A new selection therefore takes effect only through a new ThemeManager, built
 * either by initialize() or by getInstance() before initialize() has run. Each getter switches
 * over the same eight keys and returns its pink resource for any other key. Dialogs pass
 * getAppTheme() to the Dialog constructor.
 */
package app.ui.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.valrebex.secretdiary.Application;
import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.activites.SettingActivity;

public class ThemeManager {

    public final String themeName;
    /**
     * Shared instance set by initialize(); it is null until then.
     */
    public static ThemeManager instance;

    public ThemeManager(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        themeName = pref.getString("which_theme", "pink");
    }

    public static ThemeManager getInstance() {
        ThemeManager current = instance;
        // Until initialize() has run, a fresh instance is built on every call and not cached.
        return current == null ? new ThemeManager(Application.getInstance()) : current;
    }

    /**
     * Replaces the shared instance while holding the class lock, then returns it. Each call
     * rereads the preference, so calling it again after a theme change picks up the new key.
     */
    public static ThemeManager initialize(Context ctx) {
       synchronized (ThemeManager.class) {
           synchronized (ThemeManager.class) {
               instance = new ThemeManager(ctx);
           }
       }
       return instance;

    }

    public int getAccentColor() {
        // The starting value is also the fallback: a key outside the eight cases, such as "grey",
        // leaves the pink accent.
        int resource = R.color.AccentColor_Pink;
        switch (themeName) {
            case "pink":
                resource = R.color.AccentColor_Pink;
                break;
            case "brown":
                resource = R.color.AccentColor;
                break;
            case "blue":
                resource = R.color.AccentColor_Indigo;
                break;
            case "purple":
                resource = R.color.AccentColor_Purple;
                break;
            case "red":
                resource = R.color.AccentColor_Red;
                break;
            case "orange":
                resource = R.color.AccentColor_Orange;
                break;
            case "dark":
                resource = R.color.AccentColor_Black;
                break;
            case "green":
                resource = R.color.AccentColor_Green;
        }
        return resource;
    }

    public int getMainColor() {
        // Uses the same keys and pink fallback as getAccentColor, but for main colours. "brown"
        // maps to the unsuffixed MainColor.
        int resource = R.color.MainColor_Pink;
        switch (themeName) {
            case "pink":
                resource = R.color.MainColor_Pink;
                break;
            case "brown":
                resource = R.color.MainColor;
                break;
            case "blue":
                resource = R.color.MainColor_Indigo;
                break;
            case "purple":
                resource = R.color.MainColor_Purple;
                break;
            case "red":
                resource = R.color.MainColor_Red;
                break;
            case "orange":
                resource = R.color.MainColor_Orange;
                break;
            case "dark":
                resource = R.color.MainColor_Black;
                break;
            case "green":
                resource = R.color.MainColor_Green;
        }
        return resource;
    }

    public int getSettingsTheme() {
        // Key "orange" maps to the Yellow settings style and "dark" maps to Black. Unknown keys
        // give SettingsThemePink.
        int resource = R.style.SettingsThemePink;
        switch (themeName) {
            case "pink":
                resource = R.style.SettingsThemePink;
                break;
            case "brown":
                resource = R.style.SettingsThemeBrown;
                break;
            case "blue":
                resource = R.style.SettingsThemeBlue;
                break;
            case "purple":
                resource = R.style.SettingsThemePurple;
                break;
            case "red":
                resource = R.style.SettingsThemeRed;
                break;
            case "orange":
                resource = R.style.SettingsThemeYellow;
                break;
            case "dark":
                resource = R.style.SettingsThemeBlack;
                break;
            case "green":
                resource = R.style.SettingsThemeGreen;
        }
        return resource;
    }

    public int getAppTheme() {
        // Same key mapping as getSettingsTheme, but for the general app styles. ThemeDialog,
        // PinDialog and ChangeSecurityDialog pass this id to the Dialog constructor.
        int resource = R.style.AppThemePink;
        switch (themeName) {
            case "pink":
                resource = R.style.AppThemePink;
                break;
            case "brown":
                resource = R.style.AppThemeBrown;
                break;
            case "blue":
                resource = R.style.AppThemeBlue;
                break;
            case "purple":
                resource = R.style.AppThemePurple;
                break;
            case "red":
                resource = R.style.AppThemeRed;
                break;
            case "orange":
                resource = R.style.AppThemeYellow;
                break;
            case "dark":
                resource = R.style.AppThemeBlack;
                break;
            case "green":
                resource = R.style.AppThemeGreen;
        }
        return resource;
    }
    /**
     * Paints the view with the resolved accent colour; a null view is ignored.
     */
    public void applyBackground(View view) {
        if (view != null)
            view.setBackgroundColor(view.getResources().getColor(getAccentColor()));
    }
    /**
     * SettingActivity gets the settings style family and every other activity gets the app style.
     * setTheme only affects views inflated afterwards, so it must run before setContentView.
     */
    public void applyActivityTheme(Activity activity) {
        if (activity instanceof SettingActivity)
            activity.setTheme(getSettingsTheme());
        else
            activity.setTheme(getAppTheme());
    }
    /**
     * Sets the app style on the application context.
     */
    public void applyApplicationTheme(android.app.Application application) {
        application.setTheme(getAppTheme());
    }
}
