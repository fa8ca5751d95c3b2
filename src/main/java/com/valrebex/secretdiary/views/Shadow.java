/*
 * Gives a plain view a vertical gradient background, with the theme's main color at the bottom
 * fading to the Shadow color at the top.
 */
package com.valrebex.secretdiary.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.ui.emoji.ThemeManager;

import com.valrebex.secretdiary.R;

public class Shadow extends View {

    public Shadow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The background is built only once, here, so the theme color in use at inflation time
        // stays until the view is recreated.
        setBackground(getShadow());
    }

    private GradientDrawable getShadow() {
        return new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{getResources().getColor(ThemeManager.getInstance().getMainColor()),
                        getResources().getColor(R.color.Shadow)});

    }
}
