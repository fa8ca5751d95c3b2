/*
 * Shows a grid of image files as thumbnails. Each bind asks Picasso to load the file at that
 * position into the cell's ImageView, and a tap on a cell reports its adapter position to the
 * listener's onOpen. The files list is read directly at bind time, so a change to it needs a
 * matching notify call before the grid shows it.
 */
package app.diary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.diary.ui.emoji.NoteActionListener;

import com.valrebex.secretdiary.R;

import java.io.File;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {

    public List<File> files;
    public NoteActionListener listener;

    public ImageGridAdapter(List<File> files, NoteActionListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        RequestCreator request = Picasso.get().load(files.get(position));
        // White fills a recycled cell while the new image loads, so the cell does not briefly show
        // its previous image.
        request.placeholder(R.color.white);
        request.into(viewHolder.thumbnail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;

        public ImageViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.gridImage);
            // The whole cell is the click target, not just the thumbnail.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onOpen(getAdapterPosition());
        }
    }
}
