/*
 * Dialog that collects a security question and an answer, then saves them with the given lock type
 * in the supplied preferences and restarts the main screen. Tapping a list row stores its position
 * in selectedQuestion and copies the row text into the question label. The submit button reads
 * that field, so a submit with no row tapped saves question 0. After saving, the dialog starts
 * MainActivity, finishes the caller if the caller is a MainActivity, and dismisses itself.
 */
package app.diary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.emoji.ThemeManager;

import com.valrebex.secretdiary.R;
import com.valrebex.secretdiary.activites.MainActivity;

public class ChangeSecurityDialog extends Dialog {

    /**
     * Row index from the question list. It stays 0 until a row is tapped and is the value saved
     * under "ques_ques".
     */
    public int selectedQuestion = 0;

    public ChangeSecurityDialog(final Context context, final SharedPreferences preferences, final String lockType) {
        super(context, ThemeManager.getInstance().getAppTheme());
        setContentView(R.layout.activity_changesecurity);


        ListView questionList = findViewById(R.id.questionsSpinner);
        questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView questionText = findViewById(R.id.questionText);
                selectedQuestion = position;
                questionText.setText(((TextView) view).getText().toString());
            }
        });
        final EditText answerInput = findViewById(R.id.answer);
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "misc/font/app/global.ttf");
        TextView titleText = findViewById(R.id.txttt);
        titleText.setTypeface(myFont);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = answerInput.getText().toString();
                // An empty answer sets the error on the field and keeps the dialog open, and
                // nothing is written.
                if (answer.isEmpty()) {
                    answerInput.setError(context.getString(R.string.cdscsdccas));
                    return;
                }

                preferences.edit()
                        .putBoolean("ff", false)
                        .putString("LockType", lockType)
                        .putInt("ques_ques", selectedQuestion)
                        .putString("ques_ans", answer).apply();

                context.startActivity(new Intent(context, MainActivity.class));
                if (context instanceof MainActivity) {
                    ((MainActivity) context).finish();
                }
                dismiss();
            }
        });
    }
}
