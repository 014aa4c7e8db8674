package com.rallario.zy.easynote;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener that calls {@code onEnter()} whenever the Enter key is reported
 * and consumes that key event.
 */
public abstract class MyEnterListener implements View.OnKeyListener {

    /**
     * The event action is not checked, so onEnter runs for Enter key down and key up alike. Other
     * keys return false and still reach the view.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean enter = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            enter = true;
            onEnter();
        }

        return enter;
    }

    public abstract void onEnter();
}
