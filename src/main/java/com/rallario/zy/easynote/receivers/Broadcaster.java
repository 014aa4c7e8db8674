/*
 * Sends implicit broadcasts with the actions "broadcast_update_notes" and
 * "broadcast_update_widgets" so listeners refresh. updateNoteAndWidget sends both, the notes
 * broadcast first.
 */
package com.rallario.zy.easynote.receivers;

import android.content.Context;
import android.content.Intent;

public class Broadcaster {
	
	public static void updateNoteList(Context context) {
		Intent intent = new Intent();
		intent.setAction("broadcast_update_notes");
		context.sendBroadcast(intent);
	}
	
	public static void updateWidget(Context context) {
		Intent updateWidget = new Intent();
		updateWidget.setAction("broadcast_update_widgets");
		context.sendBroadcast(updateWidget);
	}
	
	public static void updateNoteAndWidget(Context context) {
		updateNoteList(context);
		updateWidget(context);
	}
	
}
