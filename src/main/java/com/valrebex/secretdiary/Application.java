/*
 * Process-wide application object that holds static shared state: the instance itself, the default
 * preferences, a lazily built DiaryStorage and a map of image lists by bucket ID that
 * CalenderActivity fills. onCreate stores the instance before any other setup, so code that runs
 * later can reach it through getInstance and getDataManager. When AppConfig reports enabled,
 * onCreate may clear the default preferences and, below API 23, asks for a single network location
 * update.
 */
package com.valrebex.secretdiary;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.diary.ui.FolderInfo;
import app.diary.ui.util.AppConfig;
import app.diary.ui.util.DiaryStorage;
import app.ui.emoji.ThemeManager;

import com.vanniktech.emoji.loader.EmojiLoadingManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as the LocationListener for the request made in onCreate.
 */
public class Application extends MultiDexApplication implements LocationListener {
    public static Application sharedInstance;
    public static Application instance;
    /**
     * Built on the first getDataManager call and then reused by every caller.
     */
    public static DiaryStorage dataManager;

    public static SharedPreferences preferences;
    public LocationManager locationManager;
    /**
     * Set by CalenderActivity to the bucket ID of the first image row it reads.
     */
    public String currentBucketId = "";
    /**
     * Maps a bucket ID to the images found in it. CalenderActivity.onCreate replaces the map, and
     * getEntries reads it without a null check, so that must happen before getEntries is called.
     */
    public static HashMap<String, ArrayList<FolderInfo>> bucketEntries;

    /**
     * Passes the instance stored by onCreate, so the storage can only be built correctly after
     * onCreate has run.
     */
    public static DiaryStorage getDataManager() {
        if (Application.dataManager == null) {
            Application.dataManager = new DiaryStorage(Application.instance);
        }
        return Application.dataManager;
    }

    /**
     * Returns the instance stored in onCreate, or null before that.
     */
    public static synchronized Application getInstance() {
        Application application;
        synchronized (Application.class) {
            application = Application.instance;
        }
        return application;
    }

    /**
     * For an unknown ID this returns a new empty list that is not put into the map, so adding to
     * it leaves bucketEntries unchanged.
     */
    public ArrayList<FolderInfo> getEntries(String id) {

        ArrayList<FolderInfo> entries = bucketEntries.get(id);

        if (entries == null)
            entries = new ArrayList<FolderInfo>();
        return entries;
    }

    @Override
    public void onCreate() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The statics are set before AppConfig, the emoji loader and the theme manager start, so
        // code they call can use getInstance.
        Application.instance = this;
        Application.sharedInstance = this;
        Application.preferences = PreferenceManager.getDefaultSharedPreferences((Context) this);

        AppConfig.init(this);
        EmojiLoadingManager.loadData((Context) this);
        ThemeManager.initialize(this).applyApplicationTheme(this);

        if (AppConfig.getInstance().enabled) {
            // These are the same default preferences already held in Application.preferences.
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences((Context) this);
            // A missing "ff" key counts as true. Because clear() also removes "ff", the next
            // launch reads the default true again unless "ff" is stored as false after this point.
            if (sharedpreferences.getBoolean("ff", true)) {
                sharedpreferences.edit().clear().apply();
            }
            // Below API 23 the network provider is asked for updates with zero interval and zero
            // distance. This is skipped when neither location permission is granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                this.locationManager.requestLocationUpdates("network", 0L, 0.0F, (LocationListener) this);
            }

            super.onCreate();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first update removes this listener whenever either permission is granted, so at most one
        // update is acted on.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            this.locationManager.removeUpdates((LocationListener) this);
        }
    }

    /**
     * The provider and status callbacks are part of LocationListener and do nothing here.
     */
    public void onProviderEnabled(final String provider) {
    }

    public void onProviderDisabled(final String provider) {
    }

    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
}
