/*
 * Guards a locked note behind the app password, shown as a dialog activity. onCreate first checks
 * that the note named by the "note_id" extra still exists. If it does, it wires the OK button, the
 * Enter key and Cancel. If not, it shows a toast, broadcasts a widget-update request and closes.
 * OK and Enter both run verifyPassword, which compares the typed text with the decrypted stored
 * password; on a match, viewNote hands the same note id to EditNoteActivity.
 */
package com.rallario.zy.easynote;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rallario.doodleutils.AESEncrypt;
import com.flurry.android.FlurryAgent;

public class ViewLockNote extends MyDialogActivity {
	private EditText mPasswordEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_password_layout);

		String noteId = getIntent().getStringExtra("note_id");
		if (new NoteManager(this).hasNoteById(noteId)) {
			findViewById(R.id.verify_password_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							verifyPassword();
						}

					});
			findViewById(R.id.verify_password_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}

					});

			mPasswordEdit = (EditText) findViewById(R.id.verify_password_edit);
			mPasswordEdit.setOnKeyListener(new MyEnterListener() {
				@Override
				public void onEnter() {
					verifyPassword();
				}
			});
			
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			// An extra analytics event is logged only when the launching intent says it came from
			// the home widget.
			if ("note_widget_home".equals(getIntent().getStringExtra("intent_from"))) {
				FlurryAgent.logEvent("btn_widget_home");
			}
		} else {
			Toast.makeText(this, R.string.toast_note_deleted,
					Toast.LENGTH_SHORT).show();
			Intent updateWidget = new Intent();
			updateWidget.setAction("broadcast_update_widgets");
			// The note no longer exists, so a "broadcast_update_widgets" request goes out before
			// the dialog closes.
			sendBroadcast(updateWidget);
			finish();
		}
	}
	
	@Override
    protected void onDestroy() {
    	FlurryAgent.onEndSession(this);
    	super.onDestroy();
    }

	private void verifyPassword() {
		String enterpwd = mPasswordEdit.getText().toString();
		// With no "app_password" preference there is nothing to check and the note opens at once;
		// a stored value is decrypted from its Base64 AES form before the comparison.
		String password = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("app_password", null);
		if (password == null) {
			viewNote();
		} else {
			password = AESEncrypt.getDecryptBase64String(password);
			if (enterpwd.equals(password)) {
				viewNote();
			} else {
				// On a mismatch the field is emptied and the error is shown on it, so the user
				// retypes from scratch.
				mPasswordEdit.setText("");
				mPasswordEdit.setError(getString(R.string.toast_wrong_password));
			}
		}
	}

	private void viewNote() {
		String noteId = getIntent().getStringExtra("note_id");
		Intent i = new Intent(this, EditNoteActivity.class);
		i.putExtra("ACTION_TYPE", "ACTION_VIEW_NOTE");
		i.putExtra("note_id", noteId);
		startActivity(i);
		// Finishing removes this dialog from the back stack, so leaving the note does not return
		// to the password prompt.
		finish();
	}
}
