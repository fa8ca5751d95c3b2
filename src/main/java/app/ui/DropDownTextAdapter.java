/*
 * String adapter whose drop-down rows are drawn with black text, while the closed, selected view
 * keeps the layout's own styling.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrebex.secretdiary.activites.NoteActivity;

public class DropDownTextAdapter extends ArrayAdapter<String> {
    public final NoteActivity activity;

    public DropDownTextAdapter(NoteActivity activity, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.activity = activity;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the root of the row layout given as resource is a TextView; any other
        // root type makes it throw ClassCastException.
        View view = super.getDropDownView(position, convertView, parent);
        ((TextView) view).setTextColor(Color.parseColor("#000000"));
        return view;
    }
}
