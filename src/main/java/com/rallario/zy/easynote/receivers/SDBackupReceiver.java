/*
 * Writes every undeleted note to a timestamped XML file in Const.BACKUP_DIR. onReceive skips the
 * work when there are no undeleted notes; otherwise it keeps the context and starts BackupThread.
 * After startBackup succeeds, the thread posts BACKUP_COMPLETED to the static Handler, which
 * stores the time as last_auto_sdbackup. BootReceiver compares against that value. A failure is
 * only printed, so the stored time stays unchanged.
 */
package com.rallario.zy.easynote.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.rallario.zy.easynote.NoteManager;
import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class SDBackupReceiver extends BroadcastReceiver {
	private Context mContext;
	private static final int BACKUP_COMPLETED = 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class, and
	 * handleMessage runs on that thread, not the backup thread.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACKUP_COMPLETED:
				// set backup time
				PrefsHelper.setLong("last_auto_sdbackup",
						System.currentTimeMillis());
				break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		NoteManager noteManager = new NoteManager(context);
		int num = noteManager.getUndeletedCount();
		if (num != 0) {
			mContext = context;

			BackupThread thread = new BackupThread();
			thread.start();
		}
	}

	protected void startBackup() throws Exception {
		// Notes are written most recently modified first.
		Cursor c = new NoteManager(mContext).getUndeletedNotes(null,
				"modified_time DESC");
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String backupFile;
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "easynote");
			while (c.moveToNext()) {
				serializer.startTag("", "note");
				setAttribute(serializer, c, "color");
				setAttribute(serializer, c, "backup_time");
				setAttribute(serializer, c, "created_time");
				setAttribute(serializer, c, "locked");
				setAttribute(serializer, c, "modified_time");
				setAttribute(serializer, c, "reminder_time");
				setAttribute(serializer, c, "title");
				setAttribute(serializer, c, "archived");
				setAttribute(serializer, c, "starred");

				// The note's content becomes the element text; the other columns become attributes
				// through setAttribute.
				serializer.text(c.getString(c.getColumnIndex("content")));

				serializer.endTag("", "note");
			}
			serializer.endTag("", "easynote");
			serializer.endDocument();
			writer.flush();
			// For 12 notes this gives BACKUP_DIR/autoeasynote-<millis>-12.xml. The name is built
			// before the finally block closes the cursor, because getCount is read from it.
			backupFile = Const.BACKUP_DIR + "/autoeasynote-"
					+ System.currentTimeMillis() + "-" + c.getCount()
					+ ".xml";
		} finally {
			c.close();
		}
		// mkdirs creates any missing parent directories and does nothing when they already exist.
		new File(Const.BACKUP_DIR).mkdirs();
		FileOutputStream fout = new FileOutputStream(backupFile);
		byte[] bytes = writer.toString().getBytes();
		try {
			fout.write(bytes);
		} finally {
			fout.close();
		}
	}

	private void setAttribute(XmlSerializer serializer, Cursor c, String attr)
			throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.attribute("", attr, c.getString(c.getColumnIndex(attr)));
	}

	private class BackupThread extends Thread {
		@Override
		public void run() {
			try {
				startBackup();
				Message msg = mHandler.obtainMessage(BACKUP_COMPLETED);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
