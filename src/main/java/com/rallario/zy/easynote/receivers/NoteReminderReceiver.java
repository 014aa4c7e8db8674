/*
 * Handles a fired reminder alarm. It reads the note_id extra and stops when that note is missing
 * or deleted; otherwise it opens NoteReminderDialog for the note.
 */
package com.rallario.zy.easynote.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallario.zy.easynote.NoteManager;
import com.rallario.zy.easynote.NoteReminderDialog;
import com.rallario.zy.easynote.helper.L;

public class NoteReminderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String noteId = intent.getStringExtra("note_id");
		NoteManager noteManager = new NoteManager(context);
		L.l(this, "Got receiver for note reminder: " + noteId);
		if (!noteManager.hasNoteById(noteId) || noteManager.isDeleted(noteId)) {
			L.l(this, "Note reminder's note is deleted.");
			return;
		}
		Intent newIntent=new Intent(context, NoteReminderDialog.class);
		newIntent.putExtra("note_id", noteId);
		// NEW_TASK is needed because a receiver's context is not an activity. MULTIPLE_TASK lets
		// each reminder dialog start in its own task.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		L.l(this, "Note reminder starting activity");
		context.startActivity(newIntent);
	}

}
