/*
 * Routes app launches through a password gate. With a password set and app lock on, it shows a
 * password screen. Otherwise it goes straight on: to the security-question guide if a password
 * exists but no question was set or skipped, else to the main screen, and then finishes. A correct
 * password takes the same route. onResume repeats the routing for when the lock no longer applies
 * while the screen is showing.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallario.doodleutils.AESEncrypt;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.flurry.android.FlurryAgent;

public class StartupActivity extends Activity {
	
	private Button mClearBtn;

	private EditText mPasswordEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Launches from the home widget are logged in a short Flurry session of their own.
		if ("note_widget_home".equals(getIntent().getStringExtra(
				"intent_from"))) {
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			FlurryAgent.logEvent("btn_widget_home");
			FlurryAgent.onEndSession(this);
		}

		if (PrefsFactory.hasPassword() && PrefsFactory.isAppLocked()) {
			setContentView(R.layout.startup_layout);
			
			initViews();
		} else {
			if (PrefsFactory.hasPassword()
					&& !PrefsFactory.hasSecurityQuestion()
					&& !PrefsFactory.isSecurityQuestionSkipped()) {
				setPasswordQuestion();
			} else {
				enterApp();
			}
			// Finishing right after starting the next screen keeps this one out of the back stack.
			finish();
		}

	}

	private void initViews() {

		mPasswordEdit = (EditText) findViewById(R.id.startup_password);
		mPasswordEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only key-up of Enter runs the check, so one press verifies once. Key-down
				// returns false and passes through to the EditText.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						verifyPassword();
						handled = true;
					}
				}
				return handled;
			}
		});
		mClearBtn = (Button) findViewById(R.id.startup_clear);
		mClearBtn.setOnClickListener(mClickListener);
		findViewById(R.id.startup_forgot_password).setOnClickListener(mClickListener);

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.startup_clear:
				mPasswordEdit.setText("");
				break;
			case R.id.startup_forgot_password:
				resetPassword();
				break;
			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Finishing inside onCreate skips onResume. This branch therefore only acts when the
		// password screen is showing but the lock no longer applies.
		if (!PrefsFactory.hasPassword() || !PrefsFactory.isAppLocked()) {
			if (PrefsFactory.hasPassword()
					&& !PrefsFactory.hasSecurityQuestion()
					&& !PrefsFactory.isSecurityQuestionSkipped()) {
				setPasswordQuestion();
			} else {
				enterApp();
			}
			finish();
		}
	}

	private void verifyPassword() {

		String password = mPasswordEdit.getText().toString();
		// The stored password is decrypted and compared by exact string equality.
		String realPwd = AESEncrypt.getDecryptBase64String(PrefsFactory.getPassword());
		if (password.equals(realPwd)) {
			// A password is known to exist here, so only the question state is checked.
			if (!PrefsFactory.hasSecurityQuestion()
					&& !PrefsFactory.isSecurityQuestionSkipped()) {
				setPasswordQuestion();
			} else {
				enterApp();
			}
			finish();
		} else {
			// On a wrong entry the field is cleared and shows an error, and the screen stays.
			mPasswordEdit.setText("");
			mPasswordEdit.setError(getString(R.string.toast_wrong_password));
		}
	}

	private void enterApp() {
		Intent intent = new Intent(StartupActivity.this, EasyNoteMain.class);
		startActivity(intent);
	}

	private void setPasswordQuestion() {
		Intent intent = new Intent(StartupActivity.this,
				GuideSecurityQuestion.class);
		startActivity(intent);
	}

	private void resetPassword() {
		Intent intent = new Intent(StartupActivity.this, ResetPassword.class);
		startActivity(intent);
	}

}
