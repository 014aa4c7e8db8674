/*
 * Asks for the app password and reports RESULT_OK only when the entry matches. Enter and the OK
 * button both run the same check. Cancel hides the keyboard and finishes without setting a result,
 * so the caller gets the default RESULT_CANCELED. On success, the extra_bundle_password bundle
 * received in the starting intent is put back into the result intent.
 */
package com.rallario.zy.easynote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rallario.doodleutils.AESEncrypt;
import com.flurry.android.FlurryAgent;

public class VerifyPasswordDialog extends MyDialogActivity{
	
	private EditText mEditText;
	private Button mOKBtn, mCancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.verify_password_layout);
		initViews();
		FlurryAgent.logEvent("view_dialog_pwd");
	}
	
	private void initViews(){
		mEditText = (EditText) findViewById(R.id.verify_password_edit);
		mEditText.setOnKeyListener(new MyEnterListener() {
			
			@Override
			public void onEnter() {
				verifyPassword();
			}
		});
		mOKBtn = (Button) findViewById(R.id.verify_password_ok);
		mOKBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verifyPassword();
			}
		});
		mCancelBtn = (Button) findViewById(R.id.verify_password_cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				finish();
			}
		});
	}
	
	private void hideKeyboard(View view){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	private void verifyPassword(){
		
		String pwd = mEditText.getText().toString();
		// Reads the stored value directly from default shared preferences under "app_password",
		// with null if absent, then decrypts it.
		String realPwd = PreferenceManager.getDefaultSharedPreferences(
				VerifyPasswordDialog.this).getString("app_password", null);
		realPwd = AESEncrypt.getDecryptBase64String(realPwd);

		if (pwd.equals(realPwd)) {
			Intent intent = new Intent();
			intent.putExtra("extra_bundle_password", getIntent()
					.getBundleExtra("extra_bundle_password"));
			setResult(RESULT_OK, intent);
			// The keyboard is hidden before finishing, as on Cancel.
			hideKeyboard(mEditText);
			finish();
		} else {
			// On a mismatch the field is cleared and an error shown, and the dialog stays open.
			mEditText.setText("");
			mEditText.setError(getString(R.string.toast_wrong_password));
		}
	}

}
