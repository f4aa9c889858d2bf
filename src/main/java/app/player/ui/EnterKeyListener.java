/*
 * Turns a key-down of DPAD_CENTER (23), ENTER (66) or NUMPAD_ENTER (160) into a click on the view,
 * which must be a TextView.
 */
package app.player.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public final class EnterKeyListener implements View.OnKeyListener {
    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Key-up events and other keys return false so they still reach other handlers.
        if (keyEvent.getAction() != 0 || (i != 23 && i != 66 && i != 160)) {
            return false;
        }
        view.getClass();
        ((TextView) view).performClick();
        return true;
    }
}
