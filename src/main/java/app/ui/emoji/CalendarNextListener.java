/*
 * Click listener that asks the wrapped CalendarView to move to the next month. It holds no other
 * state.
 */
package app.ui.emoji;

import android.view.View;

import com.valrebex.secretdiary.views.CalendarView;

public class CalendarNextListener implements View.OnClickListener {

    public final CalendarView calendarView;

    public CalendarNextListener(CalendarView calendarView) {
            this.calendarView = calendarView;
        }

        @Override
        public final void onClick(View view) {

            calendarView.requestNextMonth();

        }
}
