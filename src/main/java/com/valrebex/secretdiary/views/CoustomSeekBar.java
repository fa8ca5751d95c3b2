/*
 * Seek bar themed with ThemeManager's main color. It gets a round thumb sized 20dp by 20dp, and
 * both the thumb and the progress drawable are tinted with that color using SRC_IN.
 */
package com.valrebex.secretdiary.views;

import app.diary.ui.util.AppUtils;
import androidx.appcompat.widget.AppCompatSeekBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

import app.ui.emoji.ThemeManager;

public class CoustomSeekBar extends AppCompatSeekBar {

    public CoustomSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        int color = context.getResources().getColor(ThemeManager.getInstance().getMainColor());
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        // The cast drops any fraction. For example, at density 2.625, 20dp becomes 52.5 pixels,
        // which is stored as 52.
        shapeDrawable.setIntrinsicHeight((int) AppUtils.dpToPx(getResources(), 20.0f));
        shapeDrawable.setIntrinsicWidth((int) AppUtils.dpToPx(getResources(), 20.0f));
        shapeDrawable.setDither(true);
        // SRC_IN keeps the oval's alpha but replaces its color, so the thumb stays round and shows
        // a solid theme color.
        shapeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        setThumb(shapeDrawable);
        getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setThumb(Drawable drawable) {
        super.setThumb(drawable);
    }
}
