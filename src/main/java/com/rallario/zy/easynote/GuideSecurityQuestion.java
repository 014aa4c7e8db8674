/*
 * Runs a setup step that leads the user to the security-question screen. When the app lock is on,
 * Next opens SecurityQuestionActivity straight away. Otherwise the user must first type a password
 * that matches the decrypted stored one. Skip records the choice in preferences and opens
 * EasyNoteMain instead. The analytics session starts in onCreate and ends in onDestroy.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallario.doodleutils.AESEncrypt;
import com.rallario.zy.easynote.helper.Flurry;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.ResHelper;
import com.flurry.android.FlurryAgent;

public class GuideSecurityQuestion extends Activity {

    private Button mNextBtn;
    private EditText mPasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_security_question);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		initViews();
	}

	private void initViews() {
	    mNextBtn = (Button) findViewById(R.id.guide_security_next);
	    mNextBtn.setOnClickListener(mClickListener);
	    mPasswordEdit = (EditText) findViewById(R.id.guide_security_password_edit);
	    findViewById(R.id.guide_security_skip).setOnClickListener(mClickListener);
	    // With the app lock on, the password row is hidden and the button is relabelled, so
	    // onNextBtn goes on without asking for a password.
	    if (PrefsFactory.isAppLocked()) {
	        findViewById(R.id.guide_security_password_layout).setVisibility(View.GONE);
	        mNextBtn.setText(R.string.button_let_go);
	    }
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.guide_security_next:
                onNextBtn();
                break;
            case R.id.guide_security_skip:
                skip();
                break;
            default:
                break;
            }
        }

	};

	private void onNextBtn() {
	    if (PrefsFactory.isAppLocked()) {
	        setSecurityQuestion();
	        Flurry.logEvent("event_btn_guide_security_next");
	        finish();
	    } else {
	        verifyPassword();
	    }
	}

	private void setSecurityQuestion() {
        Intent i = new Intent(this, SecurityQuestionActivity.class);
        // The flag tells SecurityQuestionActivity that it was opened from this setup step.
        i.putExtra("extra_boolean_from_guide", true);
        startActivity(i);
	}

	private void verifyPassword() {
        // Surrounding spaces are trimmed, so an entry of only spaces counts as empty and gets the
        // empty-password error.
        String password = mPasswordEdit.getText().toString().trim();
        if (password.length() == 0) {
            mPasswordEdit.setError(ResHelper.getString(R.string.error_password_empty));
        } else {
            String realPwd = PrefsFactory.getPassword();
            // The stored password is encrypted and Base64-encoded, so it is decrypted and compared
            // exactly with the typed text. A mismatch keeps the user on this screen.
            if (!(AESEncrypt.getDecryptBase64String(realPwd).equals(password))) {
                mPasswordEdit.setError(ResHelper.getString(R.string.error_wrong_password));
            } else {
                setSecurityQuestion();
                finish();
            }
        }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Unlike Next, this marks the question as skipped and goes to the main screen, not the
     * security-question screen.
     */
    private void skip() {
        PrefsFactory.setSecurityQuestionSkipped();
        startActivity(new Intent(this, EasyNoteMain.class));
        Flurry.logEvent("event_btn_guide_security_skip");
        finish();
    }

}
