package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.valrebex.secretdiary.activites.CalenderActivity;

public class CalendarScrollListener extends RecyclerView.OnScrollListener {
    public final CalenderActivity activity;

    public CalendarScrollListener(CalenderActivity activity) {
        this.activity = activity;
    }

    // Hides the button while scrolling down and shows it again when scrolling up.
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A dy of zero, a scroll with no vertical movement, leaves the button as it is.
        if (dy > 0) {
            this.activity.welcomeFab.hide();
        } else if (dy < 0) {
            this.activity.welcomeFab.show();
        }
    }
}
