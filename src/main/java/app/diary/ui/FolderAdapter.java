/*
 * Backs a RecyclerView list of picture folders. The constructor copies the bucket ids once, so the
 * rows keep that order and count even if Application.bucketEntries changes later; only a new
 * adapter sees such changes. Each bind looks up the bucket's pictures again, uses the first one as
 * the row's face, and attaches a click listener that holds this adapter, the bucket id and that
 * first picture.
 */
package app.diary.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.valrebex.secretdiary.Application;
import com.valrebex.secretdiary.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The picture picker's folder list: one row per bucket of Application.bucketEntries, showing the
 * folder's name, its picture count and its first picture. A tapped row opens that bucket through
 * FolderClickListener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public Context context;
    public FolderPickerHost host;
    /**
     * Bucket ids, in the map's order when the list was made.
     */
    public ArrayList<String> bucketIds;

    public FolderAdapter(Context context, FolderPickerHost host) {
        this.context = context;
        this.host = host;
        bucketIds = new ArrayList<>(Application.bucketEntries.keySet());
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        String bucketId = bucketIds.get(position);
        // Looked up on every bind, so the count shown is the list's size at bind time.
        ArrayList<FolderInfo> pictures = Application.getInstance().getEntries(bucketId);
        // A folder without pictures has no label and no first picture to show.
        FolderInfo first = pictures.isEmpty() ? new FolderInfo() : pictures.get(0);
        holder.name.setText(first.label);
        // Both the plural form and the number come from the size; for 3 pictures the resource's
        // form for 3 is chosen and filled with 3.
        holder.count.setText(context.getResources().getQuantityString(R.plurals.folder_pictures, pictures.size(), pictures.size()));
        Picasso.get().load(first.path == null ? null : new File(first.path)).fit().centerCrop().into(holder.image);
        // A new listener on every bind, because a recycled row would otherwise keep the listener
        // of the bucket it showed before.
        holder.itemView.setOnClickListener(new FolderClickListener(this, bucketId, first));
    }

    @Override
    public int getItemCount() {
        return bucketIds.size();
    }

    public static class FolderHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name, count;

        public FolderHolder(View view) {
            super(view);
            image = view.findViewById(R.id.folder_image);
            name = view.findViewById(R.id.folder_name);
            count = view.findViewById(R.id.folder_count);
        }
    }
}
