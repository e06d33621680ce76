/*
 * Click handler that sends the user to this app's store listing and then finishes the screen it
 * belongs to.
 */
package ralvatra.basic.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A new version is out: opens this app's page in the store and closes the screen.
 */
public class AcceptClickListener implements View.OnClickListener {

    private final Activity activity;

    public AcceptClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        // finish comes after startActivity, so the screen closes only once the store intent has
        // already been handed to the system.
        activity.finish();
    }
}
