/*
 * Button whose constructor adds a shadow with radius 5 and offset 5,5 in pixels. It uses the
 * Shadow_brown color when the ThemeManager theme name is exactly "brown", and the Shadow color for
 * any other theme.
 */
package com.valrebex.secretdiary.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.ui.emoji.ThemeManager;

import com.valrebex.secretdiary.R;

@SuppressLint("AppCompatCustomView")
public class CoustomButton extends Button {
    public CoustomButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        char c;
        String themeName = ThemeManager.getInstance().themeName;
        int hashCode = themeName.hashCode();
        // The hash test runs before equals. c becomes 0 only for "brown", and 65535 for every
        // other name.
        if (hashCode == 94011702 && themeName.equals("brown")) {
            c = 0;
        } else {
            c = 65535;
        }
        if (c != 0) {
            setShadowLayer(5.0f, 5.0f, 5.0f, context.getResources().getColor(R.color.Shadow));
        } else {
            setShadowLayer(5.0f, 5.0f, 5.0f, context.getResources().getColor(R.color.Shadow_brown));
        }
    }
}
