/*
 * Shows a simple dialog with a message, an OK button and an optional title taken from a string
 * resource.
 */
package ralvatra.basic.message;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The Class MessageHelper.
 */
public class MessageHelper {

    /**
     * Shows msg in a dialog with an OK button.
     *
     * @param tag a string resource for the dialog's title, or 0 for none
     */
    public static void show(Activity activity, int tag, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null);
        // Zero is not a valid resource id, so it stands for no title and setTitle is skipped.
        if (tag != 0) {
            builder.setTitle(tag);
        }
        builder.show();
    }
}
