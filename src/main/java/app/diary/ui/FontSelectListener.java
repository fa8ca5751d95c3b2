/*
 * Reacts to a font choice in three steps: it saves the index in the host activity's fontIndex,
 * shows the matching typeface on the dialog's preview text and flags the note as modified.
 * Position 0 is the host's default typeface, and any other position n loads misc/note/(n-1).ttf,
 * the same mapping FontArrayAdapter draws with.
 */
package app.diary.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

public class FontSelectListener implements AdapterView.OnItemSelectedListener {

    public final FontDialog host;

    public FontSelectListener(FontDialog host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        host.activity.fontIndex = position;
        Typeface typeface = null;
        if (position == 0)
            typeface = host.defaultTypeface;
        else
            typeface = Typeface.createFromAsset(host.getContext().getAssets(), "misc/note/" + (position - 1) + ".ttf");
        host.previewText.setTypeface(typeface);
        host.activity.modified = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //Ignore
    }
}
