/*
 * Gives activities shared helpers for layout setup, the up button, the action bar title, the
 * status bar colour and user messages. initLayout runs the platform onCreate itself and then sets
 * the layout. Messages go through showSnackbarOrToast, which anchors a Snackbar to the first view
 * whose id was registered with addViewId and is present in the current layout. If no such view
 * exists, it falls back to a Toast. The viewIds list is the only state the helpers share, so ids
 * must be registered before a message is shown for a Snackbar to appear.
 */
package ralvatra.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ralvatra.basic.compat.CompatChecker;
import ralvatra.basic.message.MessageHelper;

import java.util.ArrayList;

public class FIBaseActivity extends AppCompatActivity {

    private ArrayList<Integer> viewIds = new ArrayList<Integer>();

    /**
     * Calls super.onCreate itself, so a subclass uses it in place of its own super.onCreate call.
     * A layout id of 0 skips setContentView and leaves the content to the caller.
     */
    protected void initLayout(Bundle savedInstanceState, int layoutResId) {
        super.onCreate(savedInstanceState);
        if(layoutResId != 0) setContentView(layoutResId);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Returning null from this factory hook makes the layout inflater create the view by its
        // normal path, so the activity's own view substitution only applies when CompatChecker
        // reports compatibility.
        return (CompatChecker.isCompatible()) ?
                super.onCreateView(parent, name, context, attrs) : null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An item id of 0 is treated the same as the home/up item, and both close the activity.
        if (item.getItemId() == android.R.id.home  ||
                item.getItemId() == 0) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * findAnchorView tries ids in insertion order, and the first one that resolves wins.
     * Duplicates are kept and are only tried again.
     */
    protected void addViewId(int viewId) {
        viewIds.add(viewId);
    }

    protected void setHomeUpEnabled(boolean enabled) {
        // The support action bar is absent when the theme has none, so the call is guarded.
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    /**
     * Colours the window's status bar with a colour resource; status bar colours exist from API 21.
     */
    protected void setStatusBarColor(int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
    }

    /**
     * The cast fails with an exception if the id is missing from the layout or is not a TextView.
     */
    protected void setViewText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    protected void showInfo(int tag, String msg) {
        MessageHelper.show(FIBaseActivity.this, tag, msg);
    }

    protected void setActionBarTitle(String title) {
        // Without a support action bar, the title falls back to the activity's own title.
        if(getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
        else
            super.setTitle(title);
    }

    protected void showMessage(String msg, String button) {
        // With no listener, no action is attached, so the button label passed here is never shown.
        showSnackbarOrToast(msg, button, null);
    }

    protected void showSnackbarOrToast(String text, String button, View.OnClickListener listener) {
        // Null or empty text shows nothing at all.
        if(!TextUtils.isEmpty(text)) {
            View v = findAnchorView();
            if (v != null) {
                if (listener != null) {
                    // The action button only appears when a listener is given, and it uses the
                    // button text as its label.
                    Snackbar.make(v, text, Snackbar.LENGTH_LONG).setAction(button, listener).show();
                } else {
                    Snackbar.make(v, text, Snackbar.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(FIBaseActivity.this, text, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns null when no ids are registered or none of them exist in the current layout, which
     * sends the caller to the Toast branch.
     */
    private View findAnchorView() {
        for (int i = 0; i < viewIds.size(); i++) {
            final View v = findViewById(viewIds.get(i));
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
