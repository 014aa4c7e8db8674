/*
 * Sends usage analytics to Flurry through FlurryAgent.logEvent, either directly or through the
 * three-argument logEvent wrapper that packs one key and value into a map. Counts and ratios are
 * never sent raw: logGeneralData and logChecklistItemCount reduce them to bucket strings from
 * FlurryConst. logIntentSource maps a caller tag to a fixed event name. logGeneralData reads all
 * its figures from NoteManager.getInstance().
 */
package com.rallario.zy.easynote.helper;

import com.rallario.zy.easynote.NoteManager;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Flurry {

	/**
	 * Wraps one key and value in a new HashMap because FlurryAgent takes event parameters as a
	 * map; every parameterised event in this class goes through here with a single pair.
	 */
	public static void logEvent(String event, String key, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		FlurryAgent.logEvent(event, params);
	}

	public static void logEvent(String event) {
		FlurryAgent.logEvent(event);
	}

	/**
	 * Sends two events when there are no undeleted notes (note count and deleted count) and eight
	 * otherwise, because the six ratio events sit inside the non-zero guard below.
	 */
	public static void logGeneralData() {
		NoteManager noteManager = NoteManager.getInstance();

		int undeletedCount = noteManager.getUndeletedCount();

		// Buckets are inclusive at the top: 5 notes gives VALUE_COUNT_0_5, 6 gives
		// VALUE_COUNT_5_10, 20 gives VALUE_COUNT_10_20 and 21 gives VALUE_COUNT_20_MORE.
		if (undeletedCount <= 5) {
			logEvent(FlurryConst.DATA_NOTE_COUNT,
					FlurryConst.KEY_NOTE_COUNT, FlurryConst.VALUE_COUNT_0_5);
		} else if (undeletedCount <= 10) {
			logEvent(FlurryConst.DATA_NOTE_COUNT,
					FlurryConst.KEY_NOTE_COUNT, FlurryConst.VALUE_COUNT_5_10);
		} else if (undeletedCount <= 20) {
			logEvent(FlurryConst.DATA_NOTE_COUNT,
					FlurryConst.KEY_NOTE_COUNT, FlurryConst.VALUE_COUNT_10_20);
		} else {
			logEvent(FlurryConst.DATA_NOTE_COUNT,
					FlurryConst.KEY_NOTE_COUNT, FlurryConst.VALUE_COUNT_20_MORE);
		}

		// percentages relative to the undeleted count; skipped when there is nothing to divide by
		if (undeletedCount != 0) {
			int checklistCount = noteManager.getChecklistCount();
			// The double cast keeps the fraction; with int division 3 checklists out of 10 notes
			// would give 0 and always land in the lowest bucket, whereas here it gives 0.3 and
			// VALUE_PERCENTAGE_20_50.
			double percentage = (double) checklistCount / undeletedCount;
			// A ratio of exactly 0.2, such as 2 of 10, still counts as 0_20; only ratios above
			// 0.5, such as 6 of 10, reach 50_MORE.
			if (percentage <= 0.2) {
				logEvent(FlurryConst.DATA_CHECKLIST_PERCENTAGE,
						FlurryConst.KEY_CHECKLIST_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_0_20);
			} else if (percentage <= 0.5) {
				logEvent(FlurryConst.DATA_CHECKLIST_PERCENTAGE,
						FlurryConst.KEY_CHECKLIST_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_20_50);
			} else {
				logEvent(FlurryConst.DATA_CHECKLIST_PERCENTAGE,
						FlurryConst.KEY_CHECKLIST_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_50_MORE);
			}

			int lockNoteCount = noteManager.getLockNoteCount();
			// percentage is reused for each ratio, but every block recomputes it before testing,
			// so the blocks do not depend on each other's order.
			percentage = (double) lockNoteCount / undeletedCount;
			if (percentage <= 0.2) {
				logEvent(FlurryConst.DATA_LOCK_PERCENTAGE,
						FlurryConst.KEY_LOCK_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_0_20);
			} else if (percentage <= 0.5) {
				logEvent(FlurryConst.DATA_LOCK_PERCENTAGE,
						FlurryConst.KEY_LOCK_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_20_50);
			} else {
				logEvent(FlurryConst.DATA_LOCK_PERCENTAGE,
						FlurryConst.KEY_LOCK_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_50_MORE);
			}

			int reminderCount = noteManager.getReminderCount();
			percentage = (double) reminderCount / undeletedCount;
			if (percentage <= 0.2) {
				logEvent(FlurryConst.DATA_REMINDER_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_0_20);
			} else if (percentage <= 0.5) {
				logEvent(FlurryConst.DATA_REMINDER_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_20_50);
			} else {
				logEvent(FlurryConst.DATA_REMINDER_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_50_MORE);
			}

			int starCount = noteManager.getStarredCount();
			percentage = (double) starCount / undeletedCount;
			if (percentage <= 0.2) {
				logEvent(FlurryConst.DATA_STAR_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_0_20);
			} else if (percentage <= 0.5) {
				logEvent(FlurryConst.DATA_STAR_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_20_50);
			} else {
				logEvent(FlurryConst.DATA_STAR_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_50_MORE);
			}

			int archiveCount = noteManager.getArchivedCount();
			percentage = (double) archiveCount / undeletedCount;
			if (percentage <= 0.2) {
				logEvent(FlurryConst.DATA_ARCHIVE_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_0_20);
			} else if (percentage <= 0.5) {
				logEvent(FlurryConst.DATA_ARCHIVE_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_20_50);
			} else {
				logEvent(FlurryConst.DATA_ARCHIVE_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_50_MORE);
			}

			int trashcanCount = noteManager.getDeletedCount();
			// The numerator is the deleted count while the denominator stays the undeleted count,
			// so the ratio can pass 1.0: 30 deleted against 10 undeleted gives 3.0 and falls into
			// VALUE_PERCENTAGE_50_MORE.
			percentage = (double) trashcanCount / undeletedCount;
			if (percentage <= 0.2) {
				logEvent(FlurryConst.DATA_TRASHCAN_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_0_20);
			} else if (percentage <= 0.5) {
				logEvent(FlurryConst.DATA_TRASHCAN_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_20_50);
			} else {
				logEvent(FlurryConst.DATA_TRASHCAN_PERCENTAGE,
						FlurryConst.KEY_REMINDER_PERCENTAGE,
						FlurryConst.VALUE_PERCENTAGE_50_MORE);
			}
		}

		// Logged outside the guard, so the deleted-note bucket is sent even when there are no
		// undeleted notes; it uses the same thresholds as the note count above.
		int deletedCount = noteManager.getDeletedCount();
		if (deletedCount <= 5) {
			logEvent(FlurryConst.DATA_DELETED_NOTE_COUNT,
					FlurryConst.KEY_DELETED_NOTE_COUNT, FlurryConst.VALUE_COUNT_0_5);
		} else if (deletedCount <= 10) {
			logEvent(FlurryConst.DATA_DELETED_NOTE_COUNT,
					FlurryConst.KEY_DELETED_NOTE_COUNT, FlurryConst.VALUE_COUNT_5_10);
		} else if (deletedCount <= 20) {
			logEvent(FlurryConst.DATA_DELETED_NOTE_COUNT,
					FlurryConst.KEY_DELETED_NOTE_COUNT, FlurryConst.VALUE_COUNT_10_20);
		} else {
			logEvent(FlurryConst.DATA_DELETED_NOTE_COUNT,
					FlurryConst.KEY_DELETED_NOTE_COUNT, FlurryConst.VALUE_COUNT_20_MORE);
		}
	}

	/**
	 * An unrecognised tag, or null, logs nothing, since each test calls equals on the literal
	 * rather than on caller.
	 */
	public static void logIntentSource(String caller) {
		if ("add_checklist_widget".equals(caller)) {
			FlurryAgent.logEvent(FlurryConst.EVENT_BTN_WIDGET_ADD_CHECKLIST);
		} else if ("note_widget_title".equals(caller)) {
			FlurryAgent.logEvent(FlurryConst.EVENT_VIEW_CHECKLIST_FROM_WIDGET);
		} else if ("add_note_widget".equals(caller)) {
			FlurryAgent.logEvent(FlurryConst.EVENT_BTN_WIDGET_ADD_NOTE);
		} else if ("note_widget_title".equals(caller)) {
			FlurryAgent.logEvent(FlurryConst.EVENT_VIEW_NOTE_FROM_WIDGET);
		}
	}
	
	/**
	 * Uses the same 5, 10 and 20 thresholds and value strings as the note count in logGeneralData,
	 * but under its own event and key; 12 items sends VALUE_COUNT_10_20.
	 */
	public static void logChecklistItemCount(int count) {
		if (count <= 5) {
			logEvent(FlurryConst.DATA_CHECKLIST_ITEM_COUNT,
					FlurryConst.KEY_CHECKLIST_ITEM_COUNT,
					FlurryConst.VALUE_COUNT_0_5);
		} else if (count <= 10) {
			logEvent(FlurryConst.DATA_CHECKLIST_ITEM_COUNT, FlurryConst.KEY_CHECKLIST_ITEM_COUNT,
					FlurryConst.VALUE_COUNT_5_10);
		} else if (count <= 20) {
			logEvent(FlurryConst.DATA_CHECKLIST_ITEM_COUNT, FlurryConst.KEY_CHECKLIST_ITEM_COUNT,
					FlurryConst.VALUE_COUNT_10_20);
		} else {
			logEvent(FlurryConst.DATA_CHECKLIST_ITEM_COUNT, FlurryConst.KEY_CHECKLIST_ITEM_COUNT,
					FlurryConst.VALUE_COUNT_20_MORE);
		}
		
		
	}
}
