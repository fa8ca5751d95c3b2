/*
 * Pages through full-size images given as file paths. Each page inflates image_full and loads its
 * file with Picasso into the iv view. The inflated view itself serves as the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package app.diary.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import com.squareup.picasso.Picasso;

import com.valrebex.secretdiary.R;

import java.io.File;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    public List<String> paths;

    public ImagePagerAdapter(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so this cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.image_full, container, false);
        Picasso.get().load(new File(paths.get(position))).into((ImageView) view.findViewById(R.id.iv));
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
