/*
 * Shows a list of image paths in a ViewPager, starting at a 1-based index from the intent, with an
 * adaptive banner ad when a network is available. The "images" and "currentitem" extras feed an
 * ImagePagerAdapter. pageChangeListener records currentPage and rewrites the action bar title as
 * pages change, in the form "position of count". onDestroy removes that listener and destroys the
 * banner if one was created.
 */
package com.valrebex.secretdiary.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import app.diary.ui.ImagePagerAdapter;
import app.diary.ui.NetworkUtil;
import app.ui.GalleryAdListener;
import app.ui.ThemedActivity;

import com.valrebex.secretdiary.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class GalleryActivity extends ThemedActivity {

    public List<String> images;
    public int startIndex;
    public int currentPage;
    public ViewPager viewPager;

    public LinearLayout bannerContainer;
    public AdView adView;
    public FrameLayout adContainer;
    public TextView adMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        images = this.getIntent().getStringArrayListExtra("images");
        // currentitem is 1-based, because the pager is later set to startIndex - 1.
        startIndex = this.getIntent().getIntExtra("currentitem", 0);

        adContainer = findViewById(R.id.adView);
        bannerContainer = findViewById(R.id.banner_container);
        adMessage = findViewById(R.id.txtMessageAds);

        if (NetworkUtil.isNetworkAvailable(this)) {
            adView = new AdView(this);
            adView.setAdUnitId(SplashActivity.bannerAdUnit);
            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            // The banner width is in dp: pixel width divided by density, truncated.
            int adWidth = (int) (adWidthPixels / density);

            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

            adView.setAdSize(adSize);
            adView.setAdListener(new GalleryAdListener(this));
            adView.loadAd(adRequest);
        } else {
            bannerContainer.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            adMessage.setVisibility(View.GONE);
        }

        viewPager = this.findViewById(R.id.vp);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Reads the same key again from the extras bundle. getInt gives 0 when the key is
                // absent, matching the getIntExtra default above.
                startIndex = bundle.getInt("currentitem");
            }
        }
        viewPager.setAdapter(new ImagePagerAdapter(images));
        // The same listener is removed in onDestroy so the pager drops its reference to this
        // activity.
        viewPager.addOnPageChangeListener(pageChangeListener);
        // For example, startIndex 3 shows page index 2, and the title then reads 3 of the image
        // count.
        viewPager.setCurrentItem(startIndex - 1);
        updatePageIndicator(startIndex - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        viewPager.removeOnPageChangeListener(pageChangeListener);
        if (adView != null) {
            adView.destroy();
        }
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // currentPage follows scrolling as well as selection. During a drag it holds the
            // leftmost page currently on screen.
            currentPage = position;
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
                updatePageIndicator(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like back, and the call to super still follows.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StringFormatInvalid")
    public void updatePageIndicator(int pos) {
        if (viewPager != null) {
            // The title shows pos + 1 so positions read 1-based: pos 0 with 5 images gives "1",
            // the "of" string, then "5". Any exception while formatting or setting the title,
            // including a missing action bar, is printed, and the title stays as it was.
            int count = viewPager.getAdapter().getCount();
            try {
                getSupportActionBar().setTitle(String.format("%d " + getString(R.string.of) + " %d", pos + 1, count));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
