package org.galrano.dei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import libs.galrano.view.anyfont.AnyFontButton;
import libs.galrano.view.anyfont.AnyFontEditText;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheSearchFormUnderTheManifestsApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals("DEI", activity.getSupportActionBar().getTitle().toString());
        assertEquals("V", ((Spinner) activity.findViewById(R.id.spinNac)).getSelectedItem());
        assertTrue(activity.findViewById(R.id.editCed) instanceof AnyFontEditText);
        assertTrue(activity.findViewById(R.id.buttonSearch) instanceof AnyFontButton);
        assertTrue(activity.findViewById(R.id.editCed).hasFocus());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Acerca de", ((TextView) activity.findViewById(R.id.action_about)).getText().toString());
    }
}
