/*
 * Shows or hides the soft keyboard for whichever view has focus in the activity's window, and does
 * nothing when no view has focus.
 */
package lib.android.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The Class Keyboard. Shows and hides the soft keyboard for the activity's focused view.
 */
public class Keyboard {

    public static void hide(Activity activity) {
        // With no focused view there is no window token to act on, so the call is skipped
        // silently.
        View view = activity.getWindow().getCurrentFocus();
        if (view != null) {
            // Flags 0 hides the keyboard whether it was opened by the user or by the app.
            inputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void show(Activity activity) {
        View view = activity.getWindow().getCurrentFocus();
        if (view != null) {
            // SHOW_IMPLICIT lets the system decline to open the keyboard when the user has not
            // asked for it.
            inputMethodManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager inputMethodManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
