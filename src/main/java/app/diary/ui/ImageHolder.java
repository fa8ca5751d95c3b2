/*
 * Looks up the ImageView with id image once in an inflated item view, so binding code can reach it
 * without searching again.
 */
package app.diary.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.R;

public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(View view) {
        super(view);
        imageView = (ImageView) view.findViewById(R.id.image);
    }
}
