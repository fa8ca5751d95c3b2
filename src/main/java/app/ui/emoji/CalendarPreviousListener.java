/*
 * Click listener that asks the wrapped CalendarView to go back one month; it is the counterpart of
 * CalendarNextListener.
 */
package app.ui.emoji;

import android.view.View;

import com.valrebex.secretdiary.views.CalendarView;

public class CalendarPreviousListener implements View.OnClickListener {

    public final CalendarView calendarView;

    public CalendarPreviousListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public final void onClick(View view) {
        calendarView.requestPreviousMonth();
    }
}
