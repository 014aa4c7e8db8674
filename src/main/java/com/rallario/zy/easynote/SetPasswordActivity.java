/*
 * Collects a new app password and saves it only after a security question has been set.
 * onOkClicked checks that the new password is non-empty and matches the confirmation, encrypts it
 * with AESEncrypt into a Base64 string held in mPassword, broadcasts "broadcast_update_notes" and
 * then opens SecurityQuestionActivity. When that returns RESULT_OK, onActivityResult stores the
 * encrypted password, updates notes and widgets, and finishes with RESULT_OK.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rallario.doodleutils.AESEncrypt;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.ResHelper;
import com.rallario.zy.easynote.receivers.Broadcaster;

public class SetPasswordActivity extends Activity {

	private EditText mNewPasswordEdit;
	private EditText mConfirmPasswordEdit;

	/**
	 * Encrypted password waiting for the security question; null until both fields pass the
	 * checks.
	 */
	private String mPassword;

	private static final int START_ACTIVITY_SET_SECURITY_QUESTION = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_password_layout);
		if (savedInstanceState != null) {
			mPassword = savedInstanceState.getString("password");
		}
		initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept across recreation, since the security question may return to a new instance.
		outState.putString("password", mPassword);
	}

	private void initViews() {
		mNewPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
		mConfirmPasswordEdit = (EditText) findViewById(R.id.edit_confirm_new_password);
		((LinearLayout) findViewById(R.id.oldPasswordLayout)).setVisibility(View.GONE);
		findViewById(R.id.set_password_next).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onOkClicked();
			}
		});
	}

	protected void onOkClicked() {
		String newPassword = mNewPasswordEdit.getText().toString().trim();
		String confirmPassword = mConfirmPasswordEdit.getText().toString().trim();

		if (newPassword.length() == 0) {
			mNewPasswordEdit.setError(ResHelper.getString(R.string.error_enter_new_password));
			mNewPasswordEdit.requestFocus();
			return;
		}

		// Both strings were trimmed, so leading and trailing spaces do not count in the match.
		if (newPassword.equals(confirmPassword)) {
			mPassword = AESEncrypt.getEncryptedBase64String(newPassword);
		} else {
			mConfirmPasswordEdit.setError(getString(R.string.error_not_match));
			mConfirmPasswordEdit.requestFocus();
			return;
		}

		Intent intent = new Intent();
		intent.setAction("broadcast_update_notes");
		sendBroadcast(intent);
		setSecurityQuestion();
	}

	private void setSecurityQuestion() {
		Intent intent = new Intent(this, SecurityQuestionActivity.class);
		startActivityForResult(intent, START_ACTIVITY_SET_SECURITY_QUESTION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == START_ACTIVITY_SET_SECURITY_QUESTION && resultCode == Activity.RESULT_OK) {

			// The password is stored only here, so leaving the security question without RESULT_OK
			// leaves the stored password as it was.
			PrefsFactory.setAppPassword(mPassword);

			Broadcaster.updateNoteAndWidget(SetPasswordActivity.this);

			SetPasswordActivity.this.setResult(Activity.RESULT_OK);
			SetPasswordActivity.this.finish();
		}
	}

}
