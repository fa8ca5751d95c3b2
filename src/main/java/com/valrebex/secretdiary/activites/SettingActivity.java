/*
 * Settings screen that mirrors and edits values in the default SharedPreferences. onCreate applies
 * the theme, loads a native ad only when a network is available, then sets each switch from its
 * boolean key before attaching listeners that commit the new value back under the same key. Row
 * clicks start backup and restore tasks, open theme, lock-type, security-question and password
 * dialogs, or launch store and share intents. The snow switch and the theme dialog both set
 * CalenderActivity.recreateRequested, a static flag shared with the calendar screen. The lock type
 * is a string preference "LockType" read by several handlers, each with its own default.
 */
package com.valrebex.secretdiary.activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.diary.ui.ChangeSecurityDialog;
import app.diary.ui.NetworkUtil;
import app.diary.ui.PatternDialog;
import app.diary.ui.PinDialog;
import app.diary.ui.ThemeDialog;
import app.ui.BackupFileFilter;
import app.ui.BackupTask;
import app.ui.LockTypeListener;
import app.ui.RestoreBackupTask;
import app.ui.SettingAdListener;
import app.ui.SettingNativeAdListener;
import app.ui.ThemedActivity;
import app.ui.emoji.ThemeManager;

import com.valrebex.secretdiary.Application;
import com.valrebex.secretdiary.R;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingActivity extends ThemedActivity {
    /**
     * Ad containers and label; hidden together when there is no network, otherwise left to the ad
     * listeners, which receive this activity.
     */
    public NativeAdLayout facebookBannerLayout;
    public FrameLayout googleBannerLayout;
    public TextView adText;
    public TextView header1;
    public TextView header2;
    public TextView header3;
    public TextView header5;
    public TextView lockTypeText;
    public LinearLayout backupLayout;
    public LinearLayout rateLayout;
    public LinearLayout restoreLayout;
    public LinearLayout themeLayout;
    public LinearLayout shareAppLayout;
    public LinearLayout changePasswordLayout;
    public LinearLayout changeQuestionLayout;
    public LinearLayout lockTypeLayout;
    /**
     * Each switch mirrors one boolean preference: pk, uk, ppp, snow, finger, stelth and
     * lock_vibrate, keys used as they stand.
     */
    public Switch pkSwitch;
    public Switch ukSwitch;
    public Switch pppSwitch;
    public Switch snowSwitch;
    public Switch fingerSwitch;
    public Switch stealthSwitch;
    public Switch vibrateSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it changes on the activity is
        // in place before any view is inflated.
        ThemeManager.getInstance().applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_setting);
        // getSupportActionBar can return null when the theme has no action bar; the empty catch
        // lets the screen open without a title in that case.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Setting");
        } catch (Exception n) {
        }

        facebookBannerLayout = findViewById(R.id.fb_native_banner);
        googleBannerLayout = findViewById(R.id.google_native_banner);
        adText = findViewById(R.id.ad_txt);

        if (NetworkUtil.isNetworkAvailable(this)) {
            // The builder takes its unit id from SplashActivity's static field; success and
            // failure are handled by the two listeners, not here.
            AdLoader.Builder builder = new AdLoader.Builder(this, SplashActivity.nativeBannerAdUnit);
            builder.forUnifiedNativeAd(new SettingNativeAdListener(this));
            builder.withAdListener(new SettingAdListener(this)).build().loadAd(new AdRequest.Builder().build());
        } else {
            facebookBannerLayout.setVisibility(View.GONE);
            adText.setVisibility(View.GONE);
            googleBannerLayout.setVisibility(View.GONE);
        }


        header1 = findViewById(R.id.hader1);
        header2 = findViewById(R.id.hader2);
        header3 = findViewById(R.id.hader3);
        header5 = findViewById(R.id.hader5);

        lockTypeText = findViewById(R.id.lock_type);

        themeLayout = findViewById(R.id.lay_theme);
        shareAppLayout = findViewById(R.id.lay_share_app);
        rateLayout = findViewById(R.id.lay_rate);
        changePasswordLayout = findViewById(R.id.lay_change_password);
        changeQuestionLayout = findViewById(R.id.lay_change_question);
        lockTypeLayout = findViewById(R.id.lay_locktype);

        backupLayout = findViewById(R.id.lay_backup_sdcard);
        restoreLayout = findViewById(R.id.lay_restore_sdcard);

        pkSwitch = findViewById(R.id.switch1);
        ukSwitch = findViewById(R.id.switch2);
        pppSwitch = findViewById(R.id.switch3);
        snowSwitch = findViewById(R.id.switch4);
        fingerSwitch = findViewById(R.id.switch5);
        stealthSwitch = findViewById(R.id.switch6);
        vibrateSwitch = findViewById(R.id.switch7);

        // getMainColor yields a colour resource id, resolved to an actual colour through
        // getResources.
        header1.setTextColor(getResources().getColor(ThemeManager.getInstance().getMainColor()));
        header2.setTextColor(getResources().getColor(ThemeManager.getInstance().getMainColor()));
        header3.setTextColor(getResources().getColor(ThemeManager.getInstance().getMainColor()));
        header5.setTextColor(getResources().getColor(ThemeManager.getInstance().getMainColor()));


        // Only "2" is shown as a PIN lock; any other value, including the default "3" when unset,
        // is labelled as a pattern lock.
        if (PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getString("LockType", "3").equals("2")) {
            lockTypeText.setText("Pin Lock");
        } else {
            lockTypeText.setText("Pattern Lock");
        }


        // Initial states are set before any listener is attached below, so these setChecked calls
        // write nothing back; every key defaults to on except stelth.
        if (PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getBoolean("pk", true)) {
            pkSwitch.setChecked(true);
        } else {
            pkSwitch.setChecked(false);
        }
        if (PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getBoolean("uk", true)) {
            ukSwitch.setChecked(true);
        } else {
            ukSwitch.setChecked(false);
        }
        if (PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getBoolean("ppp", true)) {
            pppSwitch.setChecked(true);
        } else {
            pppSwitch.setChecked(false);
        }
        if (PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getBoolean("snow", true)) {
            snowSwitch.setChecked(true);
        } else {
            snowSwitch.setChecked(false);
        }
        if (PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getBoolean("stelth", false)) {
            stealthSwitch.setChecked(true);
        } else {
            stealthSwitch.setChecked(false);
        }
        if (PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getBoolean("lock_vibrate", true)) {
            vibrateSwitch.setChecked(true);
        } else {
            vibrateSwitch.setChecked(false);
        }
        if (PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getBoolean("finger", true)) {
            fingerSwitch.setChecked(true);
        } else {
            fingerSwitch.setChecked(false);
        }


        // Each listener commits synchronously so the value is on disk before the handler returns;
        // exceptions are only printed and the switch keeps its new position.
        pkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("pk", true);
                        x.commit();
                    } catch (Exception n) {

                        n.printStackTrace();
                    }

                } else {

                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("pk", false);
                        x.commit();

                    } catch (Exception n) {

                        n.printStackTrace();
                    }
                }


            }
        });

        ukSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("uk", true);
                        x.commit();
                    } catch (Exception n) {

                        n.printStackTrace();
                    }

                } else {

                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("uk", false);
                        x.commit();
                    } catch (Exception n) {

                        n.printStackTrace();
                    }
                }


            }
        });

        pppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("ppp", true);
                        x.commit();
                    } catch (Exception n) {

                        n.printStackTrace();
                    }

                } else {

                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("ppp", false);
                        x.commit();
                    } catch (Exception n) {

                        n.printStackTrace();
                    }
                }
            }
        });

        // Besides saving the value, both branches flag the calendar screen for recreation so the
        // change shows there.
        snowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("snow", true);
                        x.commit();
                        // Either way the calendar is asked to rebuild itself, and a pending
                        // theme-change request stays.
                        CalenderActivity.recreateRequested = true;


                    } catch (Exception n) {
                        n.printStackTrace();
                    }

                } else {
                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("snow", false);
                        x.commit();
                        CalenderActivity.recreateRequested = true;

                    } catch (Exception n) {
                        n.printStackTrace();
                    }
                }
            }
        });

        fingerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("finger", true);
                        x.commit();
                    } catch (Exception n) {
                        n.printStackTrace();
                    }

                } else {
                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("finger", false);
                        x.commit();
                    } catch (Exception n) {
                        n.printStackTrace();
                    }
                }
            }
        });

        stealthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("stelth", true);
                        x.commit();
                    } catch (Exception n) {

                        n.printStackTrace();
                    }
                } else {

                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("stelth", false);
                        x.commit();
                    } catch (Exception n) {

                        n.printStackTrace();
                    }
                }
            }
        });
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("lock_vibrate", true);
                        x.commit();

                    } catch (Exception n) {
                        n.printStackTrace();
                    }

                } else {
                    try {
                        SharedPreferences.Editor x = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit();
                        x.putBoolean("lock_vibrate", false);
                        x.commit();

                    } catch (Exception n) {
                        n.printStackTrace();
                    }
                }
            }
        });


        backupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh task per click; the task gets this activity as its context.
                new BackupTask(SettingActivity.this).execute();
            }
        });


        restoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A missing backup directory makes list return null; the resulting
                    // exception lands in the catch below and shows the generic error toast.
                    if (Application.getDataManager().getBackupDir().list(BackupFileFilter.instance).length <= 0) {
                        Toast.makeText(SettingActivity.this, "No Old backup found on SD-Card", Toast.LENGTH_LONG).show();
                    } else {

                        // Locale-dependent date and time format of the device, used only for the
                        // labels in the chooser.
                        final DateFormat df = SimpleDateFormat.getDateTimeInstance();
                        // Entries are bare file names as returned by File.list, not paths.
                        final String[] backups = Application.getDataManager().getBackupDir().list(BackupFileFilter.instance);
                        String[] backupDates = new String[backups.length];
                        // Backup file names carry their creation time in milliseconds
                        for (int i = backupDates.length - 1; i >= 0; i--) {
                            Date d = new Date(Long.valueOf(new File(backups[i]).getName().replace("backup_", "").replace(".bak", "")));
                            backupDates[i] = df.format(d);
                        }

                        new AlertDialog.Builder(SettingActivity.this).setTitle("Choose a backup").setSingleChoiceItems(backupDates, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {


                                // The chooser is closed before the restore starts; the task
                                // receives the chosen bare file name, not a full path.
                                dialog.dismiss();


                                new RestoreBackupTask(SettingActivity.this, backups[which]).execute();
                            }
                        }).show();
                    }
                } catch (Exception n) {
                    n.printStackTrace();
                    Toast.makeText(SettingActivity.this, "Oops! Something went wrong. Please try Again Later.", Toast.LENGTH_LONG).show();
                }


            }
        });

        lockTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static helper below; it needs the activity for inflation, preferences and the
                // listener.
                SettingActivity.showLockTypeDialog(SettingActivity.this);
            }
        });

        themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On dismiss the calendar is flagged for rebuild, ThemeManager is re-initialised
                // from preferences and applied, and this screen is recreated so the new colours
                // show here at once.
                new ThemeDialog(SettingActivity.this, new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {

                        CalenderActivity.recreateRequested = true;
                        ThemeManager.initialize(SettingActivity.this).applyActivityTheme(SettingActivity.this);
                        recreate();
                        Toast.makeText(SettingActivity.this, "Theme changed.", Toast.LENGTH_LONG).show();
                    }
                }, false).show();
            }
        });


        rateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                try {
                    String packageName = SettingActivity.this.getPackageName();

                    // If no app handles the market scheme, startActivity throws and the catch
                    // opens the same listing as a web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();

                    sb.append("https://play.google.com/store/apps/details?id=");
                    sb.append(SettingActivity.this.getPackageName());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString())));
                }
            }

        });

        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure, such as no app accepting the share intent, is ignored and nothing
                // is shown.
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Secret Diary");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + SettingActivity.this.getPackageName());
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {

                }
            }
        });

        changeQuestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog gets the preferences and the current lock type, with "3" as the
                // default when unset.
                new ChangeSecurityDialog(SettingActivity.this, PreferenceManager.getDefaultSharedPreferences(SettingActivity.this), PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getString("LockType", "3")).show();
            }
        });


        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Here an unset LockType yields " ", which matches no case, so nothing opens; "1"
                // and "2" both open the PIN dialog and "3" the pattern dialog.
                switch (PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getString("LockType", " ")) {
                    case "1":
                        new PinDialog(SettingActivity.this, new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(DialogInterface dialog) {


                                dialog.dismiss();
                            }
                        }).show();
                        break;
                    case "2":
                        new PinDialog(SettingActivity.this, new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(DialogInterface dialog) {


                                dialog.dismiss();
                            }
                        }).show();
                        break;
                    case "3":
                        new PatternDialog(SettingActivity.this, new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(DialogInterface dialog) {


                                dialog.dismiss();
                            }
                        }).show();
                        break;
                }

            }
        });

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Every menu item, including the action bar's up arrow, is treated as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the lock-type chooser from type_dialog: shows it with a transparent window,
     * pre-selects the radio button matching LockType, then attaches LockTypeListener. The check
     * happens before the listener is set, so pre-selection does not fire it; the listener receives
     * the initially checked button, the inflated view and the dialog so it can react to a change
     * and close it.
     */
    public static void showLockTypeDialog(final SettingActivity settingActivity) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(settingActivity);


        final View view = settingActivity.getLayoutInflater().inflate(R.layout.type_dialog, null);

        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);

        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        // getWindow is used after create and before show; the transparent background lets the
        // custom layout define the dialog's look.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        if (PreferenceManager.getDefaultSharedPreferences(settingActivity)
                .getString("LockType", "3").equals("2")) {
            radioGroup.check(R.id.radiopin);

        } else {
            radioGroup.check(R.id.radiopattern);
        }
        final RadioButton radioButton = view
                .findViewById(radioGroup.getCheckedRadioButtonId());


        radioGroup.setOnCheckedChangeListener(new LockTypeListener(settingActivity,
                view, radioButton, alertDialog));
    }

    /**
     * Name check only: "backup_1000.bak" passes, while "backup1000.bak" (no underscore) and
     * "xbackup_1.bak" (wrong prefix) fail; the part between is not checked to be numeric.
     */
    public static boolean isBackupFile(String filename) {
        return filename.endsWith(".bak") && filename.startsWith("backup") && filename.contains("_");
    }

}
