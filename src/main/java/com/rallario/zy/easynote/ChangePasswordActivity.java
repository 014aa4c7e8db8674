/*
 * Changes or removes the app password. onCreate decrypts the stored password so onOkClicked can
 * compare it with what the user typed. When the current password matches and the two new fields
 * agree, an empty new password leads to a removal dialog; otherwise the new password is encrypted
 * and SecurityQuestionActivity is started. The encrypted password is saved, an update broadcast
 * sent and this activity finished with RESULT_OK only after the security question activity returns
 * RESULT_OK.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rallario.doodleutils.AESEncrypt;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.receivers.Broadcaster;

public class ChangePasswordActivity extends Activity {

    /**
     * Holds the decrypted stored password, used only for the comparison in onOkClicked.
     */
    private String mOldPassword;
    private EditText mOldPasswordEdit;
    private EditText mNewPasswordEdit;
    private EditText mConfirmPasswordEdit;
    /**
     * Holds the encrypted new password between onOkClicked and the security question result.
     */
    private String mNewPassword;
    private static final int START_ACTIVITY_SET_SECURITY_QUESTION = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_password_layout);
        mOldPassword = AESEncrypt.getDecryptBase64String(PrefsFactory
                .getPassword());
        if (savedInstanceState != null) {
            mNewPassword = savedInstanceState.getString("new_password");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation, since the security question may return to a new instance.
        outState.putString("new_password", mNewPassword);
    }

    private void initViews() {
        mOldPasswordEdit = (EditText) findViewById(R.id.enter_password);
        mNewPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
        mConfirmPasswordEdit = (EditText) findViewById(R.id.edit_confirm_new_password);
        findViewById(R.id.set_password_next).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onOkClicked();
                    }
                });
        // The layout is shared, so the first field's hint is changed to ask for the current
        // password.
        mOldPasswordEdit.setHint(R.string.text_enter_current_password);
    }

    protected void onOkClicked() {
        // All three inputs are trimmed, so "abc " and "abc" count as the same password.
        String oldPassword = mOldPasswordEdit.getText().toString().trim();
        String newPassword = mNewPasswordEdit.getText().toString().trim();
        String confirmPassword = mConfirmPasswordEdit.getText().toString()
                .trim();

        // The current password is checked first. A mismatch clears that field and shows an error,
        // and the new fields are not checked.
        if (!mOldPassword.equals(oldPassword)) {
            mOldPasswordEdit.setError(getString(R.string.toast_wrong_password));
            mOldPasswordEdit.requestFocus();
            mOldPasswordEdit.setText("");
        } else if (newPassword.equals(confirmPassword)) {
            // Both new fields empty means removal. For example, a correct current password with
            // empty new and confirm fields opens the removal dialog.
            if (newPassword.length() == 0) {
                removePassword();
            } else {
                // The new password is stored only in encrypted form; nothing is saved until the
                // security question step succeeds.
                mNewPassword = AESEncrypt.getEncryptedBase64String(newPassword);
                setSecurityQuestion();
            }
        } else {
            // The new and confirm fields differ, so the error is shown on the confirm field and
            // nothing changes.
            mConfirmPasswordEdit.setError(getString(R.string.error_not_match));
            mConfirmPasswordEdit.requestFocus();
        }
    }

    private void removePassword() {
        // The password is removed only after OK in the dialog; Cancel leaves the password and this
        // activity as they were.
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_message_remove_password)
                .setPositiveButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                PrefsFactory.removeAppPassword();
                                // Listeners are told to refresh notes and widgets after the
                                // password is removed.
                                Broadcaster.updateNoteAndWidget(ChangePasswordActivity.this);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }).setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    private void setSecurityQuestion() {
        Intent i = new Intent(this, SecurityQuestionActivity.class);
        startActivityForResult(i, START_ACTIVITY_SET_SECURITY_QUESTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_ACTIVITY_SET_SECURITY_QUESTION) {
            // Any other result, such as a cancel, keeps the old password and leaves this activity
            // open for another try.
            if (resultCode == Activity.RESULT_OK) {
                // mNewPassword is already encrypted, so it is stored exactly as produced in
                // onOkClicked.
                PrefsFactory.setAppPassword(mNewPassword);
                Broadcaster.updateNoteAndWidget(this);
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

}
