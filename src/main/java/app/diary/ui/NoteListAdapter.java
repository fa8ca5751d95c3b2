/*
 * Lists note files by name, each with a relative last-modified label. A tap on a row goes to
 * onOpen, and a tap on its delete icon or a long press goes to onDelete, each with the adapter
 * position. The label is computed at bind time from the file's lastModified against the current
 * clock, so it changes only when the row is bound again. A null files list shows as empty.
 */
package app.diary.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.emoji.NoteActionListener;

import com.valrebex.secretdiary.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NoteListAdapter extends RecyclerView.Adapter {

    public List<File> files;
    public NoteActionListener listener;

    public NoteListAdapter(List<File> files, NoteActionListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoteViewHolder viewHolder = (NoteViewHolder) holder;
        viewHolder.nameText.setText(files.get(position).getName());

        final long lastMod = files.get(position).lastModified();
        final Calendar calendar = Calendar.getInstance();
        // All four units come from the same millisecond difference by integer division, so each is
        // truncated: 90000 ms gives 90 s, 1 min, 0 h and 0 days.
        long diff = calendar.getTimeInMillis() - lastMod;
        long diffSec = diff / 1000;
        long diffMin = diff / (60 * 1000);
        long diffHour = diff / (60 * 60 * 1000);
        long diffDay = diff / (24 * 60 * 60 * 1000);
        String time = holder.itemView.getContext().getResources().getString(R.string.las_moded_on) + " ";

        // Units are tried from smallest up: under a minute shows seconds, under an hour shows
        // minutes and under a day shows hours. So 90 s reads 1 MINUTE AGO.
        if ((diffSec >= 0 && diffSec <= 59)) {
            // Both 0 and 1 take the singular word.
            if (diffSec == 1 || diffSec == 0) {
                time += (diffSec + " second ago").toUpperCase();
            } else {
                time += (diffSec + " seconds ago").toUpperCase();
            }
        } else if (diffMin < 60) {

            if (diffMin == 1) {
                time += (diffMin + " minute ago").toUpperCase();
            } else {
                time += (diffMin + " minutes ago").toUpperCase();
            }
        } else if (diffHour < 24) {
            if (diffHour == 1) {
                time += (diffHour + " hour ago").toUpperCase();
            } else {
                time += (diffHour + " hours ago").toUpperCase();
            }
        } else if (diffDay > 7) {


            // Only ages over seven days get a full date; one to seven days fall through to the
            // days-ago branch below. A file from the 22nd reads like 22nd Of <month>, <year> At
            // 04:05 PM, in English.
            String day = "";
            calendar.setTimeInMillis(lastMod);

            Date d = calendar.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("d", Locale.ENGLISH);
            day = sdf.format(d);

            String dayNumberSuffix = day.substring(0, 1).toUpperCase() + day.substring(1);


            // 11th, 12th and 13th do not follow the last-digit rule
            if (d.getDate() > 10 && d.getDate() < 14) {
                dayNumberSuffix += "th";

            } else if (dayNumberSuffix.endsWith("1")) {
                dayNumberSuffix += "st";
            } else if (dayNumberSuffix.endsWith("2")) {
                dayNumberSuffix += "nd";
            } else if (dayNumberSuffix.endsWith("3")) {
                dayNumberSuffix += "rd";
            } else {
                dayNumberSuffix += "th";
            }
            dayNumberSuffix += " Of ";


            SimpleDateFormat dateForm = new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH);

            time += dayNumberSuffix + dateForm.format(d);
            // hh gives a 12-hour clock with a leading zero, paired with the AM/PM marker a.
            dateForm = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            time += " At " + dateForm.format(d);

        } else {
            // This branch covers one to seven whole days; 3 days, for example, gives 3 DAYS AGO.
            if (diffDay == 1) {
                time += (diffDay + " day ago").toUpperCase();
            } else {
                time += (diffDay + " days ago").toUpperCase();
            }
        }
        viewHolder.lastModText.setText(time);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new NoteViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so they change whenever rows shift.
        return position;
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView nameText, lastModText;
        public ImageView deleteButton;

        public NoteViewHolder(View itemView) {
            super(itemView);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            nameText = (TextView) itemView.findViewById(R.id.listitem_text);
            lastModText = (TextView) itemView.findViewById(R.id.listitem_lastmod);
            deleteButton = (ImageView) itemView.findViewById(R.id.item_delete);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The delete icon shares this listener with the row, so the clicked view decides
            // between delete and open.
            if (view.equals(deleteButton))
                listener.onDelete(getAdapterPosition());
            else
                listener.onOpen(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no ordinary click follows it.
            listener.onDelete(getAdapterPosition());
            return true;
        }
    }
}
