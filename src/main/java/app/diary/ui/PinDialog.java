/*
 * Four-digit PIN pad shown as an untitled dialog with the app theme. Each of the ten digit buttons
 * routes to onClick. It appends that digit to enteredPin and uses enteredCount to fill the next of
 * four indicator circles. On the fourth press it schedules PinSaveTask, passing this dialog, to
 * run 250 ms later on a Handler. The dismiss listener passed in is attached before any view is set
 * up. Context and default preferences are kept in public fields.
 */
package app.diary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.ui.emoji.ThemeManager;

import com.valrebex.secretdiary.R;

public class PinDialog extends Dialog implements View.OnClickListener {

    public ImageView smallCircleOne, smallCircleTwo, smallCircleThree, smallCircleFour;
    /**
     * Number of presses so far. Values 1 to 4 map to the four circles, and higher values change
     * nothing in the view.
     */
    public int enteredCount = 0;
    public StringBuilder enteredPin;
    public final Context context;
    public final SharedPreferences preferences;

    public PinDialog(Context context, OnDismissListener dismissListener) {
        super(context, ThemeManager.getInstance().getAppTheme());
        setOnDismissListener(dismissListener);
        this.context = context;
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        setContentView(R.layout.activity_pin);
        View view = findViewById(R.id.pin_dialog_main);
        ThemeManager.getInstance().applyBackground(view);

        smallCircleOne = findViewById(R.id.img_small_circle_1);
        smallCircleTwo = findViewById(R.id.img_small_circle_2);
        smallCircleThree = findViewById(R.id.img_small_circle_3);
        smallCircleFour = findViewById(R.id.img_small_circle_4);

        findViewById(R.id.img_big_circle_0).setOnClickListener(this);
        findViewById(R.id.img_big_circle_1).setOnClickListener(this);
        findViewById(R.id.img_big_circle_2).setOnClickListener(this);
        findViewById(R.id.img_big_circle_3).setOnClickListener(this);
        findViewById(R.id.img_big_circle_4).setOnClickListener(this);
        findViewById(R.id.img_big_circle_5).setOnClickListener(this);
        findViewById(R.id.img_big_circle_6).setOnClickListener(this);
        findViewById(R.id.img_big_circle_7).setOnClickListener(this);
        findViewById(R.id.img_big_circle_8).setOnClickListener(this);
        findViewById(R.id.img_big_circle_9).setOnClickListener(this);
        enteredPin = new StringBuilder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_big_circle_0:
                enteredPin.append("0");
                break;

            case R.id.img_big_circle_1:
                enteredPin.append("1");
                break;

            case R.id.img_big_circle_2:
                enteredPin.append("2");
                break;

            case R.id.img_big_circle_3:
                enteredPin.append("3");
                break;

            case R.id.img_big_circle_4:
                enteredPin.append("4");
                break;

            case R.id.img_big_circle_5:
                enteredPin.append("5");
                break;

            case R.id.img_big_circle_6:
                enteredPin.append("6");
                break;

            case R.id.img_big_circle_7:
                enteredPin.append("7");
                break;

            case R.id.img_big_circle_8:
                enteredPin.append("8");
                break;

            case R.id.img_big_circle_9:
                enteredPin.append("9");
                break;

            default:
                break;
        }

        // Every click is counted, whatever view it came from. Example: after presses 3, 1, 4 the
        // PIN is "314", enteredCount is 3, and three circles are filled.
        enteredCount++;
        if (enteredCount == 1) {
            smallCircleOne.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (enteredCount == 2) {
            smallCircleTwo.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (enteredCount == 3) {
            smallCircleThree.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (enteredCount == 4) {
            smallCircleFour.setBackgroundResource(R.drawable.small_circle_filled);
            // Handler() binds to the looper of the current thread, which is the UI thread running
            // onClick. The 250 ms delay lets the fourth filled circle show before PinSaveTask
            // runs.
            new Handler().postDelayed(new PinSaveTask(this), 250);
        }
    }
}
