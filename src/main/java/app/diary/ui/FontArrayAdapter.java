/*
 * Feeds a font picker in which each entry is drawn in the typeface it names. Entry 0 uses the host
 * dialog's default typeface, and entry n loads the asset misc/note/(n-1).ttf. Rows in the open
 * dropdown are bold, while the closed spinner view uses normal weight. Both share size 20, gray
 * text and start gravity.
 */
package app.diary.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class FontArrayAdapter extends ArrayAdapter<String> {

    public final FontDialog host;

    public FontArrayAdapter(FontDialog host, Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.host = host;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        Typeface typeface;
        // Index 3, for instance, loads misc/note/2.ttf. The asset is read again on every bind, and
        // FontSelectListener uses the same mapping, so the list order must match the numbered
        // files.
        if (position == 0)
            typeface = host.defaultTypeface;
        else
            typeface = Typeface.createFromAsset(getContext().getAssets(), "misc/note/" + (position - 1) + ".ttf");
        ((TextView) v).setTypeface(typeface, Typeface.BOLD);
        ((TextView) v).setTextSize(20);
        ((TextView) v).setTextColor(Color.GRAY);
        ((TextView) v).setGravity(Gravity.START);
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        Typeface typeface;
        if (position == 0)
            typeface = host.defaultTypeface;
        else
            typeface = Typeface.createFromAsset(getContext().getAssets(), "misc/note/" + (position - 1) + ".ttf");
        ((TextView) v).setTypeface(typeface, Typeface.NORMAL);
        ((TextView) v).setTextSize(20);
        ((TextView) v).setTextColor(Color.GRAY);
        ((TextView) v).setGravity(Gravity.START);
        return v;
    }
}
