/*
 * Lets a user who has forgotten the app password clear it by answering the stored security
 * question. initViews shows one of two layouts: the question with an answer field and a reset
 * button, or a notice that no question is set. A correct answer in reset removes the password and
 * the question, tells notes and widgets to refresh, opens the screen for choosing a new password,
 * and closes with RESULT_OK.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.ResHelper;
import com.rallario.zy.easynote.receivers.Broadcaster;

/**
 * Recover the password when user forgets it.
 */

public class ResetPassword extends Activity {

    private TextView mQuestionView;
    private EditText mAnswerEdit;
    private Button mResetBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_layout);
        initViews();
    }

    private void initViews() {
        // mAnswerEdit and mResetBtn are only assigned in this branch, and reset is only reachable
        // through this button's listener, so reset never sees an unassigned field.
        if (PrefsFactory.hasSecurityQuestion()) {
            findViewById(R.id.reset_password_no_question_layout).setVisibility(View.GONE);

            mQuestionView = (TextView) findViewById(R.id.reset_password_question_view);
            String question = PrefsFactory.getSecurityQuestion();
            mQuestionView.setText(question);

            mAnswerEdit = (EditText) findViewById(R.id.reset_password_answer_edit);

            mResetBtn = (Button) findViewById(R.id.reset_password_reset);
            mResetBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    reset();
                }
            });
        } else {
            findViewById(R.id.reset_password_has_question_layout).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.reset_password_no_question_view))
                    .setText(R.string.text_no_question_set);
        }
    }

    private void reset() {
        // Surrounding spaces are dropped, and an answer that is empty after trimming only shows a
        // toast.
        String answer = mAnswerEdit.getText().toString().trim();
        if (answer.length() == 0) {
            Toast.makeText(this, R.string.toast_input_your_answer, Toast.LENGTH_SHORT).show();
        } else {
            String realAnswer = PrefsFactory.getSecurityAnswer();
            // The comparison with the stored answer is exact and case-sensitive; a mismatch leaves
            // the preferences untouched and puts an error on the field.
            if (answer.equals(realAnswer)) {
                removePassword();
                // removePassword has already sent this broadcast once, so a successful reset sends
                // the refresh twice.
                Broadcaster.updateNoteAndWidget(ResetPassword.this);
                // The new-password screen starts before finish is called, so it opens as this
                // screen closes.
                setNewPassword();
                setResult(RESULT_OK);
                finish();
            } else {
                mAnswerEdit.setError(ResHelper.getString(R.string.error_answer_not_match));
                mAnswerEdit.requestFocus();
            }
        }
    }

    private void removePassword() {
        // Both the password and the security question are cleared together.
        PrefsFactory.removeAppPassword();
        PrefsFactory.removeSecurityQuestion();
        Broadcaster.updateNoteAndWidget(this);
    }

    private void setNewPassword() {
        Intent i = new Intent(this, SetPasswordActivity.class);
        startActivity(i);
    }
}
