/*
 * A plain EditText built from layout attributes, with one added getter so the PDF export can read
 * the colour the text is drawn in right now.
 */
package com.valrebex.secretdiary.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The note's text field (addnote_edittext_text in activity_newnote).
 */
@SuppressLint("AppCompatCustomView")
public class NoteEditText extends EditText {
    public NoteEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The colour the text is drawn in now, as the PDF export paints it.
     */
    public int getTextColor() {
        // This is the colour for the view's present state, such as focused or disabled, not the
        // whole colour state list.
        return getCurrentTextColor();
    }
}
