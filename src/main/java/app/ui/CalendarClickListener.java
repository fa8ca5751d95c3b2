/*
 * Forwards every click on the view it is attached to into the calendar activity's openNewNote,
 * without checking which view was clicked.
 */
package app.ui;

import android.view.View;

import com.valrebex.secretdiary.activites.CalenderActivity;

public class CalendarClickListener implements View.OnClickListener {
    public final CalenderActivity activity;

    public CalendarClickListener(CalenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openNewNote();
    }
}
