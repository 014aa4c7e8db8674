/*
 * Turns a note color and the place where a note is drawn into an Android drawable resource id.
 * getColorBackground picks one of four private lookup tables by BackgroundType, and each table
 * switches over NoteColor to a fixed R.drawable constant. No state is kept, so every call is a
 * plain lookup. A result of -1 means no case matched.
 */
package com.rallario.zy.easynote.helper;

import com.rallario.zy.easynote.R;

public class NoteColorManager {

	/**
	 * Picks which lookup table getColorBackground uses. The DESKTOP_WIDGET and SELECT_COLOR_POPUP
	 * tables return the same edit_select_color drawables.
	 */
	public static enum BackgroundType {
		LIST_ITEM, EDIT_PAGE, DESKTOP_WIDGET, SELECT_COLOR_POPUP
	}

	/**
	 * A null type or color throws NullPointerException at the switch, as Java enum switches do.
	 * For example, (COLOR_RED, EDIT_PAGE) goes to getEditPageBackground and returns
	 * R.drawable.edit_note_red.
	 */
	public static int getColorBackground(NoteColor color, BackgroundType type) {
		// Stays -1 if no case assigns a resource.
		int backgroundRes = -1;
		switch (type) {
		case LIST_ITEM:
			backgroundRes = getListItemBackground(color);
			break;
		case EDIT_PAGE:
			backgroundRes = getEditPageBackground(color);
			break;
		case DESKTOP_WIDGET:
			backgroundRes = getWidgetBackground(color);
			break;
		case SELECT_COLOR_POPUP:
			backgroundRes = getSelectColorPopupBackground(color);
			break;
		// Reached only by a BackgroundType value with no case above; L.error is called and -1 is
		// returned.
		default:
			L.error("undefined color type");
		}

		return backgroundRes;
	}

	/**
	 * Maps each of the ten listed colors to its note_item_bg drawable.
	 */
	private static int getListItemBackground(NoteColor color) {
		int backgroundRes = -1;
		switch (color) {
		case COLOR_BLUE:
			backgroundRes = R.drawable.note_item_bg_blue;
			break;
		case COLOR_GRAY:
			backgroundRes = R.drawable.note_item_bg_gray;
			break;
		case COLOR_BLUEBRIGHT:
			backgroundRes = R.drawable.note_item_bg_bluebright;
			break;
		case COLOR_GREEN:
			backgroundRes = R.drawable.note_item_bg_green;
			break;
		case COLOR_GREENBRIGHT:
			backgroundRes = R.drawable.note_item_bg_greenbright;
			break;
		case COLOR_ORANGE:
			backgroundRes = R.drawable.note_item_bg_orange;
			break;
		case COLOR_RED:
			backgroundRes = R.drawable.note_item_bg_red;
			break;
		// Violet uses a drawable named violet here, while the edit page, widget and popup tables
		// use ones named purple.
		case COLOR_VIOLET:
			backgroundRes = R.drawable.note_item_bg_violet;
			break;
		case COLOR_WHITE:
			backgroundRes = R.drawable.note_item_bg_white;
			break;
		case COLOR_YELLOW:
			backgroundRes = R.drawable.note_item_bg_yellow;
			break;
		// Any NoteColor value not listed above ends here, calls L.error and returns -1.
		default:
			L.error("unknow color type");
		}

		return backgroundRes;
	}

	/**
	 * Same ten colors as the list table, mapped to edit_note drawables.
	 */
	private static int getEditPageBackground(NoteColor color) {
		int backgroundRes = -1;

		switch (color) {
		case COLOR_BLUE:
			backgroundRes = R.drawable.edit_note_blue;
			break;
		case COLOR_GRAY:
			backgroundRes = R.drawable.edit_note_gray;
			break;
		case COLOR_BLUEBRIGHT:
			backgroundRes = R.drawable.edit_note_bluebright;
			break;
		case COLOR_GREEN:
			backgroundRes = R.drawable.edit_note_green;
			break;
		case COLOR_GREENBRIGHT:
			backgroundRes = R.drawable.edit_note_greenbright;
			break;
		case COLOR_ORANGE:
			backgroundRes = R.drawable.edit_note_orange;
			break;
		case COLOR_RED:
			backgroundRes = R.drawable.edit_note_red;
			break;
		case COLOR_VIOLET:
			backgroundRes = R.drawable.edit_note_purple;
			break;
		case COLOR_WHITE:
			backgroundRes = R.drawable.edit_note_white;
			break;
		case COLOR_YELLOW:
			backgroundRes = R.drawable.edit_note_yellow;
			break;
		default:
			L.error("unknow color type");
		}

		return backgroundRes;
	}

	/**
	 * Returns the same drawable for each color as getSelectColorPopupBackground, so editing one
	 * table without the other makes the widget and popup differ.
	 */
	private static int getWidgetBackground(NoteColor color) {
		int backgroundRes = -1;

		switch (color) {
		case COLOR_BLUE:
			backgroundRes = R.drawable.edit_select_color_blue;
			break;
		case COLOR_GRAY:
			backgroundRes = R.drawable.edit_select_color_gray;
			break;
		case COLOR_BLUEBRIGHT:
			backgroundRes = R.drawable.edit_select_color_bluebright;
			break;
		case COLOR_GREEN:
			backgroundRes = R.drawable.edit_select_color_green;
			break;
		case COLOR_GREENBRIGHT:
			backgroundRes = R.drawable.edit_select_color_greenbright;
			break;
		case COLOR_ORANGE:
			backgroundRes = R.drawable.edit_select_color_orange;
			break;
		case COLOR_RED:
			backgroundRes = R.drawable.edit_select_color_red;
			break;
		case COLOR_VIOLET:
			backgroundRes = R.drawable.edit_select_color_purple;
			break;
		case COLOR_WHITE:
			backgroundRes = R.drawable.edit_select_color_white;
			break;
		case COLOR_YELLOW:
			backgroundRes = R.drawable.edit_select_color_yellow;
			break;
		default:
			L.error("unknow color type");
		}

		return backgroundRes;
	}

	/**
	 * Unlike the other three tables, this switch has no default branch, so an unlisted color
	 * returns -1 without calling L.error.
	 */
	private static int getSelectColorPopupBackground(NoteColor color) {
		int backgroundRes = -1;
		switch (color) {
		case COLOR_BLUE:
			backgroundRes = R.drawable.edit_select_color_blue;
			break;
		case COLOR_GRAY:
			backgroundRes = R.drawable.edit_select_color_gray;
			break;
		case COLOR_BLUEBRIGHT:
			backgroundRes = R.drawable.edit_select_color_bluebright;
			break;
		case COLOR_GREEN:
			backgroundRes = R.drawable.edit_select_color_green;
			break;
		case COLOR_GREENBRIGHT:
			backgroundRes = R.drawable.edit_select_color_greenbright;
			break;
		case COLOR_ORANGE:
			backgroundRes = R.drawable.edit_select_color_orange;
			break;
		case COLOR_RED:
			backgroundRes = R.drawable.edit_select_color_red;
			break;
		case COLOR_VIOLET:
			backgroundRes = R.drawable.edit_select_color_purple;
			break;
		case COLOR_WHITE:
			backgroundRes = R.drawable.edit_select_color_white;
			break;
		case COLOR_YELLOW:
			backgroundRes = R.drawable.edit_select_color_yellow;
			break;
		}
		return backgroundRes;
	}
}
