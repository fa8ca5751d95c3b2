/*
 * Shows a full-screen message layout and marks SplashActivity.splashShown as true. After 3000 ms,
 * finishAffinity closes this activity and those below it in the task that share its affinity.
 * Until then, back presses are swallowed by the empty onBackPressed.
 */
package com.valrebex.secretdiary.activites;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrebex.secretdiary.R;

public class FinishLastActivity extends Activity {
    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SplashActivity.splashShown = true;
        setContentView(R.layout.finishlast_activity);
        messageView = (TextView) this.findViewById(R.id.text);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
            }
        }, 3000);
    }

    @Override
    public void onBackPressed() {

    }
}
