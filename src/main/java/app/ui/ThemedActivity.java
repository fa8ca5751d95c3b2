/*
 * Base activity that sets a theme before the activity is created: GalleryActivity gets the app
 * theme, SettingActivity the settings theme, and any other subclass is passed to ThemeManager to
 * apply its own choice.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.emoji.ThemeManager;
import com.valrebex.secretdiary.activites.GalleryActivity;
import com.valrebex.secretdiary.activites.SettingActivity;

/**
 * Keeps lint from reporting this class as an activity missing from the manifest.
 */
@SuppressLint("Registered")
public class ThemedActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (this instanceof GalleryActivity) {
            setTheme(ThemeManager.getInstance().getAppTheme());
        } else if (this instanceof SettingActivity) {
            setTheme(ThemeManager.getInstance().getSettingsTheme());
        } else {
            ThemeManager.getInstance().applyActivityTheme(this);
        }
        // super.onCreate runs after the theme is chosen, since a theme must be set before views
        // are inflated.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
