/*
 * Robolectric tests that the About menu item opens a screen showing the app label with its
 * version, an up button and the dark primary status bar color, and that up closes that screen.
 */
package org.galrano.dei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void theAboutItemOpensTheAppsNameAndVersion() {
        // setup() takes the activity through create, start and resume, so its menu and views exist
        // before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // StartApp.idle() runs before the About item's view is looked up and clicked.
        StartApp.idle();
        main.findViewById(R.id.action_about).performClick();

        // The shadow records startActivity calls rather than launching them, so the intent is
        // taken from it and the next screen is built by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        // Passing the recorded intent builds AboutActivity just as the click asked for it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // The expected text has the shape FIApp.getAppInfo produces: the app label, " v", then the
        // manifest's versionName.
        assertEquals("DEI v1.0", ((TextView) about.findViewById(R.id.txt_app)).getText().toString());
        assertEquals("Acerca de", about.getSupportActionBar().getTitle().toString());
        // Masks out one bit of the display options, so only the up arrow is checked, whatever
        // other options are set.
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The status bar has to carry the colorPrimaryDark resource, compared as a resolved color
        // int.
        assertEquals(ContextCompat.getColor(about, R.color.colorPrimaryDark), about.getWindow().getStatusBarColor());
    }

    @Test
    public void upClosesTheAboutScreen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Simulates the up arrow, which shares the id android.R.id.home with that menu item.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
