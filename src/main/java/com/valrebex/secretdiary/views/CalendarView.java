/*
 * Builds its title row and day grid in code, and rebuilds the whole grid whenever the shown month
 * changes. Day cells are not kept in fields; they are found by tag through getDayView, so a cell
 * or marker taken from an earlier build is detached once the month is rebuilt. The selected date
 * outlives rebuilds and is highlighted again when its month returns. Cell and arrow taps go only
 * to the listener, so setRobotoCalendarListener must run before the first tap.
 */
package com.valrebex.secretdiary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.emoji.CalendarNextListener;
import app.ui.emoji.CalendarPreviousListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month view of the calendar screen: a title with previous and next arrows, a row of weekday
 * names and a seven-column grid of day cells. Each cell holds its day number and a hidden marker
 * view, tagged "secondUnderlineView" plus the day of the month, which the screen shows on days
 * with entries. The view only reports taps; the listener decides which month and day to show.
 */
public class CalendarView extends LinearLayout {

    /**
     * Told of a tapped day and of the two arrows.
     */
    public interface RobotoCalendarListener {
        /**
         * The date keeps the shown month's time of day, not midnight, because each cell's date is
         * the shown month's calendar with only its day changed.
         */
        void onDateSelected(Date date);

        void onRightButtonClick();

        void onLeftButtonClick();
    }

    public Context context;
    public RobotoCalendarListener listener;
    /**
     * The month on screen.
     */
    public Calendar shownMonth;
    /**
     * May lie outside the shown month; it is then kept but highlights nothing.
     */
    public Date selectedDate;
    public TextView monthText;
    public LinearLayout grid;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = newCellText("<");
        previous.setTag("leftButton");
        previous.setOnClickListener(new CalendarPreviousListener(this));
        monthText = newCellText("");
        monthText.setTag("monthText");
        TextView next = newCellText(">");
        next.setTag("rightButton");
        next.setOnClickListener(new CalendarNextListener(this));
        // Weights 1:5:1 give the month title five sevenths of the row.
        titleRow.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleRow.addView(monthText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        titleRow.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        shownMonth = Calendar.getInstance(Locale.getDefault());
        // monthText and grid must already exist here, because buildMonth writes to both.
        buildMonth();
    }

    public void setRobotoCalendarListener(RobotoCalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the month of the given date.
     */
    public void setCalendarDate(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        showMonth(calendar);
    }

    /**
     * Shows the month of the given calendar. The cells are built anew, so every marker starts
     * hidden.
     */
    public void showMonth(Calendar calendar) {
        // Cloned, so later changes to the caller's calendar do not move the view.
        shownMonth = (Calendar) calendar.clone();
        buildMonth();
    }

    /**
     * Highlights the given day in place of the one before, so the markers stay as they are; it is
     * highlighted again whenever its month is shown.
     */
    public void selectDay(Date date) {
        // Background 0 is fully transparent and removes the old highlight; a previous day outside
        // the shown month has no cell and is skipped.
        if (selectedDate != null) {
            View previous = dayCell(selectedDate);
            if (previous != null) {
                previous.setBackgroundColor(0);
            }
        }
        selectedDate = date;
        View cell = dayCell(date);
        if (cell != null) {
            // Translucent grey, readable on every theme's background.
            cell.setBackgroundColor(0x33000000);
        }
    }

    /**
     * The cell of the given date, or null when the date is not in the shown month.
     */
    public View dayCell(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        // Tags hold only the day number, so without this check a date in another month would find
        // the same-numbered cell.
        if (calendar.get(Calendar.YEAR) != shownMonth.get(Calendar.YEAR) || calendar.get(Calendar.MONTH) != shownMonth.get(Calendar.MONTH)) {
            return null;
        }
        return getDayView("dayOfMonthContainer", calendar);
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    /**
     * The shown month, zero-based as in Calendar.MONTH.
     */
    public int getselectedmonth() {
        return shownMonth.get(Calendar.MONTH);
    }

    /**
     * The view tagged key plus the day of the month of day, in the shown month's grid.
     */
    public View getDayView(String key, Calendar day) {
        // Tags are compared with equals, so dayOfMonthContainer1 never matches day 10.
        return findViewWithTag(key + day.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Previous arrow: asks the listener for the month before.
     */
    public void requestPreviousMonth() {
        listener.onLeftButtonClick();
    }

    /**
     * Next arrow: asks the listener for the month after.
     */
    public void requestNextMonth() {
        listener.onRightButtonClick();
    }

    public void buildMonth() {
        monthText.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));
        // Every row is removed, the weekday row too; it is rebuilt first below.
        grid.removeAllViews();

        // A clone, so stepping through the days leaves the shown month unchanged.
        Calendar day = (Calendar) shownMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = day.getFirstDayOfWeek();
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        LinearLayout row = newRow();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed 1 to 7 starting at Sunday. With Monday (2) as the first
            // day, i = 0 gives index 2, Monday, and i = 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
            row.addView(newCellText(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        // Blank cells before the first, so each day falls in its weekday's column.
        int column = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        row = newRow();
        for (int i = 0; i < column; i++) {
            row.addView(new View(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int dayOfMonth = 1; dayOfMonth <= daysInMonth; dayOfMonth++) {
            // Once a row holds seven cells, a new row is started before the next day is added.
            if (column == 7) {
                row = newRow();
                column = 0;
            }
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            row.addView(newDayCell(day), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            column++;
        }
        // Pads the last row to seven weighted cells so its days keep the width of those above.
        for (; column < 7; column++) {
            row.addView(new View(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (selectedDate != null) {
            // Highlights the rebuilt cell of the selected date when that date falls in this month.
            selectDay(selectedDate);
        }
    }

    public LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public TextView newCellText(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    public View newDayCell(Calendar day) {
        final int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        // Captured now because day moves on to the next date after this call; the click listener
        // reports this snapshot.
        final Date date = day.getTime();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setTag("dayOfMonthContainer" + dayOfMonth);
        TextView number = newCellText(String.valueOf(dayOfMonth));
        cell.addView(number, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View marker = new View(context);
        marker.setTag("secondUnderlineView" + dayOfMonth);
        marker.setVisibility(INVISIBLE);
        // The marker is 3 dp tall and INVISIBLE rather than GONE, so showing it later does not
        // change the cell's height.
        cell.addView(marker, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reports the tap; the view changes no selection itself.
                listener.onDateSelected(date);
            }
        });
        return cell;
    }
}
