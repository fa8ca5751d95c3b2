/*
 * Checks the typed answer to the stored security question when the dialog's confirm button is
 * pressed. The text is compared with ques_ans, ignoring case. A match opens CalenderActivity, asks
 * for a password change and finishes the calling context when it is an Activity. A mismatch only
 * shows a toast, and any exception is dropped.
 */
package app.diary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.valrebex.secretdiary.activites.CalenderActivity;

public class SecurityAnswerListener implements DialogInterface.OnClickListener {

    public final SecurityQuestionDialog dialog;
    public final EditText answerInput;
    public final SharedPreferences prefs;
    public final Context context;

    public SecurityAnswerListener(SecurityQuestionDialog dialog, EditText answerInput, SharedPreferences prefs, Context context) {
        this.dialog = dialog;
        this.answerInput = answerInput;
        this.prefs = prefs;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Case is ignored, so Blue and blue both match a stored answer of BLUE.
            if (answerInput.getText().toString().equalsIgnoreCase(prefs.getString("ques_ans", ""))) {
                context.startActivity(new Intent(context, CalenderActivity.class));
                Toast.makeText(context,"Please Change your password from settings.",Toast.LENGTH_SHORT).show();
                if(context instanceof Activity){
                    ((Activity)context).finish();
                }
            } else {
                Toast.makeText(context, "Wrong Answer!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
}
