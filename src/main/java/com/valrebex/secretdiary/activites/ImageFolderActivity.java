/*
 * Lets the user pick an image by choosing a folder and then an image from it, with a native ad
 * banner when a network is available. folderRecycler lists folders through FolderAdapter, with
 * this activity as its FolderPickerHost. recycler shows the images of the bucket named by
 * application.currentBucketId, read from the Application singleton on every count and bind. Back,
 * or the back image, returns from the image list to the folder list before leaving the activity.
 * Tapping an image hands its FolderInfo to ImageFolderPickListener.
 */
package com.valrebex.secretdiary.activites;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.FolderAdapter;
import app.diary.ui.FolderInfo;
import app.diary.ui.FolderPickerHost;
import app.diary.ui.ImageHolder;
import app.diary.ui.MarginDecoration;
import app.diary.ui.NetworkUtil;
import app.ui.ImageFolderAdListener;
import app.ui.ImageFolderNativeAdListener;
import app.ui.ImageFolderPickListener;
import app.ui.emoji.ThemeManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valrebex.secretdiary.Application;
import com.valrebex.secretdiary.R;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class ImageFolderActivity extends AppCompatActivity implements FolderPickerHost {

    public RecyclerView recycler, folderRecycler;
    public TextView emptyView, selectedListTitle, adMessage;
    public ImageView image;
    public ImageFolderAdapter imageAdapter;
    public LinearLayout list;
    /**
     * Application singleton whose currentBucketId and getEntries decide what the image grid shows.
     */
    public Application application = Application.instance;

    public FrameLayout googleNativeBanner;
    public NativeAdLayout fbNativeBanner;


    @Override
    public void onBackPressed() {
        // A GONE folder list means the image grid is showing, so back restores the folder list and
        // its title instead of leaving.
        if (folderRecycler.getVisibility() == View.GONE) {
            selectedListTitle.setText("Select Folder");
            recycler.setVisibility(View.GONE);
            folderRecycler.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the inflated views use it.
        ThemeManager.getInstance().applyActivityTheme(this);

        setContentView(R.layout.activity_imagefolder);

        getSupportActionBar().hide();

        fbNativeBanner = findViewById(R.id.fb_native_banner);
        googleNativeBanner = findViewById(R.id.google_native_banner);
        adMessage = findViewById(R.id.ad_txt);

        if (NetworkUtil.isNetworkAvailable(this)) {
            // A unified native ad is requested with one listener for the loaded ad and another for
            // load events. When offline, both native containers and the ad label are hidden
            // instead.
            AdLoader.Builder builder = new AdLoader.Builder(this, SplashActivity.nativeBannerAdUnit);
            builder.forUnifiedNativeAd(new ImageFolderNativeAdListener(this));

            AdLoader adLoader = builder.withAdListener(new ImageFolderAdListener(this)).build();

            adLoader.loadAd(new AdRequest.Builder().build());

        } else {
            fbNativeBanner.setVisibility(View.GONE);
            adMessage.setVisibility(View.GONE);
            googleNativeBanner.setVisibility(View.GONE);
        }

        emptyView = (TextView) findViewById(R.id.empty);
        image = (ImageView) findViewById(R.id.back);
        list = (LinearLayout) findViewById(R.id.list);
        selectedListTitle = (TextView) findViewById(R.id.selected_list);
        folderRecycler = (RecyclerView) findViewById(R.id.folderRecycler);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        getIntent().hasExtra("extra_from_image");

        folderRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new MarginDecoration(this));
        recycler.hasFixedSize();

        getIntent().getStringExtra("getname");

        selectedListTitle.setText("Select Folder");

        new ArrayList<>();

        FolderAdapter folderAdapter = new FolderAdapter(this, this);
        folderRecycler.setAdapter(folderAdapter);
        imageAdapter = new ImageFolderAdapter(this);
        recycler.setAdapter(imageAdapter);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid re-reads the entries for the current bucket when the activity returns to the
        // foreground.
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Holds no data of its own. getItemCount and onBindViewHolder ask the Application for the
     * current bucket's entries each time, so changing currentBucketId and then notifying changes
     * what the grid shows.
     */
    public class ImageFolderAdapter extends RecyclerView.Adapter {
        public Context context;
        public ImageFolderActivity activity = ImageFolderActivity.this;

        public ImageFolderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_holder_item1, parent, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // Position indexes into the same list whose size getItemCount() returns. Each entry is cast to
            // FolderInfo.
            FolderInfo item = (FolderInfo) application.getEntries(application.currentBucketId).get(position);
            Glide.with(this.context).load(item.path).apply(new RequestOptions().centerCrop()).into(imageHolder.imageView);
            // Each image view gets a transition name from its position, for example "4_image" for
            // position 4, so a shared-element transition can match it.
            ViewCompat.setTransitionName(imageHolder.imageView, String.valueOf(position) + "_image");
            // A new listener is attached on every bind, so a recycled holder picks the item it
            // currently shows.
            imageHolder.imageView.setOnClickListener(new ImageFolderPickListener(this, item));
        }

        @Override
        public int getItemCount() {
            return application.getEntries(application.currentBucketId).size();
        }
    }
}
