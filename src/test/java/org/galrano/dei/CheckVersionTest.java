/*
 * Robolectric tests of the new-version screen: accept opens the app's store page and closes, and
 * cancel closes without starting anything.
 */
package org.galrano.dei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralvatra.basic.activitys.ActivityCheckVersion;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {

    @Test
    public void acceptOpensTheAppsStorePageAndCloses() {
        ActivityCheckVersion activity = Robolectric.buildActivity(ActivityCheckVersion.class).setup().get();
        // The button is wired to AcceptClickListener, which starts the store intent and then
        // finishes.
        activity.findViewById(R.id.button_accept).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The data is the store details URI built from the test app's package name.
        assertEquals("market://details?id=org.galrano.dei", started.getDataString());
        // isFinishing is true once finish has been called, even though Robolectric never destroys
        // the activity here.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesWithoutStartingAnything() {
        ActivityCheckVersion activity = Robolectric.buildActivity(ActivityCheckVersion.class).setup().get();
        activity.findViewById(R.id.button_cancel).performClick();

        // getNextStartedActivity returns null when no startActivity call was recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
