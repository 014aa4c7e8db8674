/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager of that view's
 * context.
 */
package com.rallario.zy.easynote.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

	public static void hideKeyboard(View view) {
		// The window token ties the hide to the view's window; flag 0 asks for no special hide
		// mode.
		getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void openKeyboard(View view) {
		// The view should already be able to take focus for the keyboard to open on it.
		getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	private static InputMethodManager getInputMethodManager(View view) {
		return (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}
}
