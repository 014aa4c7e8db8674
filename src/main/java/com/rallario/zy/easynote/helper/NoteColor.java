/*
 * Lists note colours as enum constants, each holding a numeric text code from "1" to "10".
 * toString returns that code, and the static map keyed by it lets fromString turn a code back into
 * its constant.
 */
package com.rallario.zy.easynote.helper;

import java.util.HashMap;
import java.util.Map;

public enum NoteColor {
	COLOR_YELLOW("1"), COLOR_GREEN("2"), COLOR_BLUE("3"), COLOR_VIOLET("4"),
	COLOR_WHITE("5"), COLOR_RED("6"), COLOR_BLUEBRIGHT("7"),
	COLOR_GREENBRIGHT("8"), COLOR_GRAY("9"), COLOR_ORANGE("10");

	private String text;

	private static final Map<String, NoteColor> stringToEnum = new HashMap<String, NoteColor>();
	static { // Initialize map from text to enum constant
		// Keys come from toString, that is the code, so fromString("3") gives COLOR_BLUE while
		// fromString("COLOR_BLUE") gives null.
		for (NoteColor op : values())
			stringToEnum.put(op.toString(), op);
	}

	NoteColor(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	// Returns null if the string is not present
	public static NoteColor fromString(String symbol) {
		return stringToEnum.get(symbol);
	}

	public String toString() {
		return this.text;
	}

}
