/*
 * Click handler that finishes its activity without starting anything else.
 */
package ralvatra.basic.activitys;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen.
 */
public class CancelClickListener implements View.OnClickListener {

    private final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
