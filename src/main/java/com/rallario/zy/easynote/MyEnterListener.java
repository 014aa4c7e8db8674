package com.rallario.zy.easynote;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener that calls {@code onEnter()} once for each press of the Enter key
 * and consumes both of its key events.
 */
public abstract class MyEnterListener implements View.OnKeyListener {

    /**
     * onEnter runs for the Enter key's up event only; its down event is consumed too. Other
     * keys return false and still reach the view.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean enter = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            enter = true;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onEnter();
            }
        }

        return enter;
    }

    public abstract void onEnter();
}
