/*
 * Shows a titleless screen from activity_check_version with accept and cancel buttons. Each button
 * gets a listener that is handed this activity.
 */
package ralvatra.basic.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import ralvatra.basic.R;

public class ActivityCheckVersion extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_version);

        Button button = findViewById(R.id.button_accept);
        button.setOnClickListener(new AcceptClickListener(this));
        button = findViewById(R.id.button_cancel);
        button.setOnClickListener(new CancelClickListener(this));
    }
}
