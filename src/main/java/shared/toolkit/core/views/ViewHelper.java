package shared.toolkit.core.views;

import android.view.View;
import android.widget.TextView;

/**
 * The Class ViewHelper.
 */
public class ViewHelper {

    /**
     * Sets the text of the TextView with the given id inside root.
     */
    public static void setText(View root, int id, CharSequence text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
