/*
 * Shows app open ads when the process comes to the foreground. It tracks the current activity
 * through activity callbacks and process lifecycle events. The loaded ad and the showing flag are
 * static, so every instance shares them. onPause copies SplashActivity.splashShown into
 * SplashActivity.adsEnabled, and onStart shows the cached ad only when that flag is false and no
 * ad is already showing. A dismissed or failed ad clears the cache and starts a new load.
 */
package com.valrebex.secretdiary.activites;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.common.text.util.StringBuilderUtil;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public static boolean isShowingAd = false;
    public static AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Application application;
    public Activity currentActivity;

    /**
     * Registering as a process lifecycle observer sends ON_START, ON_RESUME and ON_PAUSE to the
     * annotated methods through AppOpenManager_LifecycleAdapter.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /** Request an ad. */
    public void loadAd() {
        StringBuilderUtil.newBuilder("........appOpenAd ::: ").append(appOpenAd).toString();

        // Requests an ad only while none is cached. The loaded ad is kept in the static field
        // until it is dismissed or fails to show.
        if (appOpenAd == null) {
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAppOpenAdLoaded(AppOpenAd ad) {
                    // Called when an app open ad has loaded.
                    AppOpenManager.appOpenAd = ad;
                    new Date().getTime();

                }

                @Override
                public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                    // Called when an app open ad has failed to load.
                    loadAdError.getMessage();
                }
            };
            AdRequest request = new AdRequest.Builder().build();
            // Loading is asynchronous and appOpenAd stays null until onAppOpenAdLoaded runs, so
            // another loadAd call made before then sends another request.
            AppOpenAd.load(
                    this.application, SplashActivity.appOpenAdUnit, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    /** LifecycleObserver methods */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        StringBuilderUtil.newBuilder("...onStart......appOpenAd ::: ").append(appOpenAd).toString();
        // The ad is shown only if one is cached, none is on screen and SplashActivity.adsEnabled
        // is false.
        if ((!isShowingAd) && (appOpenAd != null) && !SplashActivity.adsEnabled) {

            FullScreenContentCallback mFullscreenCallback = new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    AppOpenManager.appOpenAd = null;
                    AppOpenManager.isShowingAd = false;

                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show. The ad is dropped and a new
                    // one requested.
                    adError.getMessage();
                    AppOpenManager.appOpenAd = null;
                    loadAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    AppOpenManager.isShowingAd = true;

                }
            };
            // The ad is shown over the activity last recorded by onActivityStarted or
            // onActivityResumed.
            appOpenAd.show(currentActivity, mFullscreenCallback);
        }
        // This runs on every start, but it only sends a request while no ad is cached.
        loadAd();
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }


    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityStopped(Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause()
    {
        // Whatever splashShown holds at the moment the process pauses decides whether the next
        // ON_START may show an ad.
        if (SplashActivity.splashShown==false)
        {
            SplashActivity.adsEnabled=false;
        }
        else{
            SplashActivity.adsEnabled=true;
        }

    }
    public void onActivityPaused(Activity activity) {

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the field, and it stays null until the next activity is
        // started or resumed.
        currentActivity = null;
    }
}
