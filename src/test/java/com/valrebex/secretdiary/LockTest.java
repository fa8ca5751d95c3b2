/*
 * Robolectric tests of the app's lock flow. They cover MainActivity's first-run choice of PIN or
 * pattern followed by the security question, PinActivity and PatternActivity unlocking into
 * CalenderActivity, the question offered on the third wrong try, and the fingerprint prompt. Tests
 * share state only through the default SharedPreferences: storeLock writes what a finished first
 * run leaves, and each lock activity is built after that. Input is simulated: tapDigits clicks pad
 * buttons found by resource name, draw sends one touch gesture across the pattern grid, and answer
 * fills the question dialog. nextStarted takes started activities off the application's queue in
 * order.
 */
package com.valrebex.secretdiary;

import static com.valrebex.secretdiary.TestSupport.findView;
import static com.valrebex.secretdiary.TestSupport.grantStorage;
import static com.valrebex.secretdiary.TestSupport.idleFor;
import static com.valrebex.secretdiary.TestSupport.setUpApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.os.CancellationSignal;

import app.diary.ui.ChangeSecurityDialog;
import app.diary.ui.PatternDialog;
import app.diary.ui.PinDialog;
import app.diary.ui.SecurityQuestionDialog;
import app.diary.ui.emoji.PatternPrefs;

import com.valrebex.secretdiary.activites.CalenderActivity;
import com.valrebex.secretdiary.activites.MainActivity;
import com.valrebex.secretdiary.activites.PatternActivity;
import com.valrebex.secretdiary.activites.PinActivity;
import com.valrebex.secretdiary.views.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.security.InvalidParameterException;
import java.time.Duration;

/**
 * Jobs 2-6: first-run lock setup, PIN and pattern unlock, the security question and the
 * fingerprint unlock, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private android.app.Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = setUpApp();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        grantStorage(app);
    }

    // ---- Job 2: first-run setup ----

    @Test
    public void firstRunPinThenQuestionRoutesToPinLock() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pin).performClick();
        PinDialog pad = (PinDialog) ShadowDialog.getLatestDialog();
        tapDigits(pad.findViewById(R.id.pin_dialog_main), "1984");
        // Runs the work posted after the fourth digit, so the pad has stored the PIN and closed
        // before the checks.
        idleFor(Duration.ofMillis(250));

        // The PIN is kept one digit per int key, in order "76", "43", "32", "56": "1984" gives 1,
        // 9, 8, 4.
        assertEquals(1, prefs.getInt("76", -1));
        assertEquals(9, prefs.getInt("43", -1));
        assertEquals(8, prefs.getInt("32", -1));
        assertEquals(4, prefs.getInt("56", -1));
        assertFalse(pad.isShowing());

        answerSecurityQuestion("2");
    }

    @Test
    public void firstRunPatternThenQuestionRoutesToPatternLock() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pattern).performClick();
        PatternDialog dialog = (PatternDialog) ShadowDialog.getLatestDialog();
        // The dots run along the top row and then down the right column. They are stored one
        // character per PatternPrefs key as "01258", and key 5, the slot after the last dot, holds
        // "".
        draw(dialog.patternView, 0, 1, 2, 5, 8);

        assertEquals("01258", storedPattern());
        assertEquals("", prefs.getString(PatternPrefs.keys[5], null));
        assertFalse(dialog.isShowing());

        answerSecurityQuestion("3");
    }

    /**
     * The dialog that follows either setup: an empty answer is refused on the field; a chosen
     * question and an answer are stored and MainActivity then routes to the chosen lock.
     */
    private void answerSecurityQuestion(String lockType) {
        ChangeSecurityDialog question = (ChangeSecurityDialog) ShadowDialog.getLatestDialog();
        EditText answer = question.findViewById(R.id.answer);
        // Submitting with an empty answer sets an error on the field and keeps the dialog open.
        // "ff" stays true, so the first run is not yet finished.
        question.findViewById(R.id.submit).performClick();
        assertNotNull(answer.getError());
        assertTrue(question.isShowing());
        assertTrue(prefs.getBoolean("ff", true));

        ListView questions = question.findViewById(R.id.questionsSpinner);
        // Picks question 2 from the list; it is stored as "ques_ques" 2 below.
        questions.performItemClick(questions.getAdapter().getView(2, null, questions), 2, 2);
        answer.setText("Rex");
        question.findViewById(R.id.submit).performClick();
        assertFalse(question.isShowing());
        assertEquals(2, prefs.getInt("ques_ques", -1));
        assertEquals("Rex", prefs.getString("ques_ans", null));
        assertEquals(lockType, prefs.getString("LockType", null));
        assertFalse(prefs.getBoolean("ff", true));

        // Submitting starts MainActivity again. Building that restarted activity routes by
        // "LockType": "2" goes to PinActivity, anything else here to PatternActivity.
        Intent restart = nextStarted(MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        nextStarted("2".equals(lockType) ? PinActivity.class : PatternActivity.class);
    }

    // ---- Job 3: PIN unlock ----

    @Test
    public void pinWrongShakesAndThirdOffersQuestionRightOpensCalendar() {
        storeLock("1984", null);
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        View pad = pin.findViewById(R.id.pin_dialog_main);
        // A one-element array, so the anonymous listener can count into it.
        int[] shakes = {0};
        pin.shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                shakes[0]++;
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        // "1948" has the right digits in the wrong order. After each try the pad has shaken once
        // more, the fourth small circle is back to its empty drawable and pinInput is empty.
        for (int attempt = 1; attempt <= 3; attempt++) {
            tapDigits(pad, "1948");
            idleFor(Duration.ofSeconds(1));
            assertEquals(attempt, shakes[0]);
            assertEquals(R.drawable.small_circle, shadowOf(pin.smallCircle4.getBackground()).getCreatedFromResId());
            assertEquals("", pin.pinInput.toString());
            // From the third try on, the question dialog shows and is dismissed, so the next check
            // again sees no open dialog.
            assertQuestionOfferedFromThirdTry(attempt);
        }

        tapDigits(pad, "1984");
        idleFor(Duration.ofMillis(250));
        nextStarted(CalenderActivity.class);
        assertTrue(pin.isFinishing());
    }

    // ---- Job 4: pattern unlock ----

    @Test
    public void patternWrongThirdOffersQuestionRightOpensCalendar() {
        storeLock(null, "0125");
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class).setup().get();
        PatternView view = activity.findViewById(R.id.patternlock);

        for (int attempt = 1; attempt <= 3; attempt++) {
            // Middle row, then the bottom-right dot: a wrong pattern of the same length as the
            // stored "0125".
            draw(view, 3, 4, 5, 8);
            assertQuestionOfferedFromThirdTry(attempt);
        }
        // Three wrong patterns start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Top row, then the middle-right dot, matching the stored "0125".
        draw(view, 0, 1, 2, 5);
        nextStarted(CalenderActivity.class);
        assertTrue(activity.isFinishing());
    }

    // ---- Job 5: security question ----

    @Test
    public void securityAnswerInAnyCaseOpensCalendar() {
        storeLock("1984", null);
        // Stores question index 1 with a mixed-case answer; the dialog's message must contain
        // entry 1 of R.array.SecurityQuestions.
        prefs.edit().putInt("ques_ques", 1).putString("ques_ans", "Blue Whale").apply();
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        SecurityQuestionDialog dialog = showSecurityQuestion(pin);

        String question = app.getResources().getStringArray(R.array.SecurityQuestions)[1];
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(question));

        // Differs from the stored answer only in case and is accepted.
        // securityAnswerMustMatchWhole shows that a prefix or a leading space is still refused.
        answer(dialog, "bLUE wHALE");
        nextStarted(CalenderActivity.class);
        assertTrue(pin.isFinishing());
    }

    // ---- Job 6: fingerprint ----

    /**
     * Robolectric has no "AndroidKeyStore" provider, so setupFingerprintAuth throws at
     * KeyStore.getInstance and the code takes its onFingerprintError path (the hint is hidden, the
     * PIN pad stays). The activity's FingerprintCallback is then handed to the fingerprint manager
     * as setupFingerprintAuth does once its key is made, and the shadow recognises a finger.
     */
    @Test
    public void fingerprintShowsPromptAndRecognisedFingerOpensCalendar() {
        ShadowFingerprintManager fingerprints = enrolFinger();
        // Only created, so the hint's visibility can be checked before start and resume, where the
        // prompt appears and the hint turns invisible.
        ActivityController<PinActivity> controller = Robolectric.buildActivity(PinActivity.class).create();
        PinActivity pin = controller.get();
        assertEquals(View.VISIBLE, pin.findViewById(R.id.fingerPrintText).getVisibility());

        controller.start().resume().visible();
        idleFor(Duration.ZERO);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.skdjcd), shadowOf(prompt).getTitle().toString());
        assertEquals(View.INVISIBLE, pin.findViewById(R.id.fingerPrintText).getVisibility());

        // Passes a null crypto object and flags 0; the shadow then hands a recognised finger to
        // this callback.
        pin.fingerprintManager.authenticate(null, 0, new CancellationSignal(),
                pin.new FingerprintCallback(pin), null);
        fingerprints.authenticationSucceeds();
        idleFor(Duration.ZERO);
        nextStarted(CalenderActivity.class);
        assertTrue(pin.isFinishing());
    }

    /** Leaving the screen closes its prompt; coming back shows one new prompt, not a second on top. */
    @Test
    public void leavingTheLockScreenClosesTheFingerprintPrompt() {
        enrolFinger();
        ActivityController<PinActivity> controller = Robolectric.buildActivity(PinActivity.class).setup();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Pausing and stopping, then running posted work, must close the first prompt.
        controller.pause().stop();
        idleFor(Duration.ZERO);
        assertFalse(first.isShowing());

        // After restart, start and resume, the latest alert dialog is a new instance, and it
        // shows.
        controller.restart().start().resume();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    /** A PIN lock on a device with fingerprint hardware, a finger enrolled and the permission. */
    private ShadowFingerprintManager enrolFinger() {
        storeLock("1984", null);
        // The feature flag, detected hardware, one enrolled finger and the granted permission are
        // all set, so the PIN screen offers the fingerprint.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        return fingerprints;
    }

    /** The security question dialog appears on the third wrong try, not before. */
    private static void assertQuestionOfferedFromThirdTry(int attempt) {
        // Before the third try no dialog has been shown in the test, so getLatestDialog returns
        // null.
        Dialog shown = ShadowDialog.getLatestDialog();
        if (attempt < 3) {
            assertNull(shown);
        } else {
            assertTrue(shown instanceof SecurityQuestionDialog);
            shown.dismiss();
        }
    }

    // ---- Rules ----

    @Test
    public void storedPinThatIsNotFourDigitsIsRefused() {
        // A digit above 9 makes five characters.
        prefs.edit().putBoolean("ff", false).putInt("76", 12).putInt("43", 3)
                .putInt("32", 4).putInt("56", 5).apply();
        // The stored PIN is read by joining the four ints as text: 12, 3, 4, 5 give "12345", five
        // characters, so creating PinActivity throws with that text in the message.
        InvalidParameterException tooLong = assertThrows(InvalidParameterException.class,
                () -> Robolectric.buildActivity(PinActivity.class).create());
        assertTrue(tooLong.getMessage().contains("12345"));

        // No PIN stored: every digit reads -1.
        prefs.edit().remove("76").remove("43").remove("32").remove("56").apply();
        // With the keys removed, each digit reads -1, joining to "-1-1-1-1".
        InvalidParameterException unset = assertThrows(InvalidParameterException.class,
                () -> Robolectric.buildActivity(PinActivity.class).create());
        assertTrue(unset.getMessage().contains("-1-1-1-1"));
    }

    @Test
    public void patternNeedsFourDots() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pattern).performClick();
        PatternDialog dialog = (PatternDialog) ShadowDialog.getLatestDialog();

        // Three dots give the short_pattern toast, store nothing in the first pattern slot and
        // keep the dialog open.
        draw(dialog.patternView, 0, 1, 2);
        assertEquals(app.getString(R.string.short_pattern), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains(PatternPrefs.keys[0]));
        assertTrue(dialog.isShowing());

        // Four dots are accepted: stored as "0125", with "LockType" "3" and the dialog closed.
        draw(dialog.patternView, 0, 1, 2, 5);
        assertEquals("0125", storedPattern());
        assertEquals("3", prefs.getString("LockType", null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void securityAnswerMustMatchWhole() {
        storeLock("1984", null);
        prefs.edit().putString("ques_ans", "Blue Whale").apply();
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();

        answer(showSecurityQuestion(pin), "Blue");
        // A prefix of the stored answer is refused with this toast, and so is the whole answer
        // after a leading space below.
        assertEquals("Wrong Answer!", ShadowToast.getTextOfLatestToast());
        answer(showSecurityQuestion(pin), " blue whale");
        assertEquals("Wrong Answer!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(pin.isFinishing());
    }

    // ---- Helpers ----

    /**
     * Stores a finished first run with a PIN ("1984") or a pattern ("0125") as the app's dialogs
     * do.
     */
    private void storeLock(String pin, String pattern) {
        // "ff" false marks the first run as finished, which the lock activities expect.
        SharedPreferences.Editor editor = prefs.edit().putBoolean("ff", false);
        if (pin != null) {
            // Subtracting '0' turns each digit character into its value, so '9' becomes 9.
            editor.putString("LockType", "2").putInt("76", pin.charAt(0) - '0').putInt("43", pin.charAt(1) - '0')
                    .putInt("32", pin.charAt(2) - '0').putInt("56", pin.charAt(3) - '0');
        } else {
            editor.putString("LockType", "3");
            for (int i = 0; i < PatternPrefs.keys.length; i++) {
                // Each PatternPrefs key gets one character of the pattern, and keys past its
                // length get "": "0125" fills keys 0 to 3 and blanks the rest.
                editor.putString(PatternPrefs.keys[i], i < pattern.length() ? pattern.substring(i, i + 1) : "");
            }
        }
        editor.apply();
    }

    private String storedPattern() {
        StringBuilder sb = new StringBuilder();
        for (String key : PatternPrefs.keys) {
            // A missing key counts as "", so the joined string is just the drawn dots.
            sb.append(prefs.getString(key, ""));
        }
        return sb.toString();
    }

    private SecurityQuestionDialog showSecurityQuestion(PinActivity host) {
        // Shows the dialog directly over PinActivity instead of after three wrong tries; idling
        // lets it build its views.
        SecurityQuestionDialog dialog = new SecurityQuestionDialog(host);
        dialog.show();
        idleFor(Duration.ZERO);
        return dialog;
    }

    private void answer(SecurityQuestionDialog dialog, String text) {
        // Types into the first EditText found in the dialog's decor view, then presses the
        // positive button.
        findView(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(Duration.ZERO);
    }

    /** Taps the digit buttons img_big_circle_N of the PIN pad. */
    private static void tapDigits(View pad, String digits) {
        for (char digit : digits.toCharArray()) {
            // Finds each button by the name "img_big_circle_" plus the digit, so the layout must
            // keep those ids.
            int id = pad.getResources().getIdentifier("img_big_circle_" + digit, "id", pad.getContext().getPackageName());
            pad.findViewById(id).performClick();
        }
    }

    /**
     * Draws through the given dots (row * 3 + column) with one finger: down on the first, moves
     * over the others, up on the last.
     */
    private static void draw(PatternView view, int... dots) {
        idleFor(Duration.ZERO);
        // A positive width shows that the view has been laid out; the idle above lets that happen.
        assertTrue(view.getWidth() > 0);
        // The padded area is split into a 3x3 grid, and each dot's centre is column dot % 3, row
        // dot / 3. For example, dot 5 is at column 2, row 1: x = left padding + 2.5 * cellWidth, y
        // = top padding + 1.5 * cellHeight.
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        // One downTime for every event, so the events form a single gesture.
        long downTime = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            x = view.getPaddingLeft() + (dots[i] % 3) * cellWidth + cellWidth / 2;
            y = view.getPaddingTop() + (dots[i] / 3) * cellHeight + cellHeight / 2;
            touch(view, downTime, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        // ACTION_UP at the last dot's centre ends the gesture.
        touch(view, downTime, MotionEvent.ACTION_UP, x, y);
        idleFor(Duration.ZERO);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle hands the event back to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    private Intent nextStarted(Class<?> activity) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts; an empty queue fails with the expected class name.
        assertNotNull("nothing started, expected " + activity.getSimpleName(), next);
        assertEquals(activity.getName(), next.getComponent().getClassName());
        return next;
    }
}
