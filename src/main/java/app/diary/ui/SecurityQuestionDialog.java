/*
 * Builds the alert that asks the stored security question and collects the answer, leaving the
 * check to SecurityAnswerListener on the positive button.
 */
package app.diary.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.valrebex.secretdiary.R;

public class SecurityQuestionDialog extends AlertDialog {

    public SecurityQuestionDialog(Context context) {
        // Theme 0 lets AlertDialog fall back to the context's alert dialog theme.
        super(context, 0);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The question is the SecurityQuestions entry at the index saved as ques_ques, or the
        // first entry when none is saved. It is appended after the three prefix strings.
        String message = context.getString(R.string.casdsdcas) +
                context.getString(R.string.cascxascascasc) + "\n\n" + context.getString(R.string.cdca) +
                context.getResources().getStringArray(R.array.SecurityQuestions)[prefs.getInt("ques_ques", 0)];
        // Set the message on the dialog
        setMessage(message);

        setTitle(context.getString(R.string.csadcasc));
        final EditText answerInput = new EditText(context);
        answerInput.setHint(R.string.cascas);
        // Use the answer field as the dialog's custom view
        setView(answerInput);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.qqwsqw),
                new SecurityAnswerListener(this, answerInput, prefs, context));
    }
}
