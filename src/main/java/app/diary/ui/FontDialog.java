/*
 * Shows a spinner of four font names with a preview and an OK button, starting at the given
 * fontIndex. Reacting to a selection is left to FontSelectListener; the dialog itself only applies
 * the result. Both OK and back end in dismissal, so the dismiss listener always resets the note's
 * typeface from activity.fontIndex, whichever way the dialog closes.
 */
package app.diary.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.activites.NoteActivity;
import com.valrebex.secretdiary.views.NoteEditText;

/**
 * Font chooser of the note editor. Position 0 is the default typeface and position n > 0 the asset
 * misc/note/(n-1).ttf. FontSelectListener stores each choice in the activity's fontIndex and shows
 * it in the preview; closing the dialog applies that font to the note text.
 */
public class FontDialog extends Dialog {

    public final NoteActivity activity;
    public final Typeface defaultTypeface = Typeface.DEFAULT;
    public TextView previewText;
    public Spinner fontSpinner;

    public FontDialog(NoteActivity activity, final NoteEditText noteText, int fontIndex) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.font_dialog);
        previewText = findViewById(R.id.font_preview);
        fontSpinner = findViewById(R.id.font_spinner);
        // Spinner positions run 0 to 3, so fontIndex ranges over 0 to 3 and only the assets 0.ttf
        // to 2.ttf are ever loaded.
        String[] fontNames = {"Default", "Font 1", "Font 2", "Font 3"};
        FontArrayAdapter adapter = new FontArrayAdapter(this, activity, android.R.layout.simple_spinner_item, fontNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSpinner.setAdapter(adapter);
        fontSpinner.setSelection(fontIndex);
        fontSpinner.setOnItemSelectedListener(new FontSelectListener(this));
        findViewById(R.id.font_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
        // Applied on every close, so the text always shows the fontIndex the listener stored.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                int index = FontDialog.this.activity.fontIndex;
                // Index 2, for example, loads misc/note/1.ttf. A new Typeface is created from the
                // asset on each close, even when the index has not changed.
                noteText.setTypeface(index == 0 ? defaultTypeface
                        : Typeface.createFromAsset(getContext().getAssets(), "misc/note/" + (index - 1) + ".ttf"));
            }
        });
    }
}
