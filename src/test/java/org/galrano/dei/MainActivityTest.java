/*
 * Robolectric tests of the main search screen: its starting state under the app's Application
 * class, the intent a search starts, and the message and focus when the cedula is empty.
 */
package org.galrano.dei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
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
        // The manifest names App as the Application, which confirms the app's own Application
        // class is running.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals("DEI", activity.getSupportActionBar().getTitle().toString());
        // The nationality spinner starts on "V".
        assertEquals("V", ((Spinner) activity.findViewById(R.id.spinNac)).getSelectedItem());
        // The form uses the font-aware widgets, which is how FontViewsTest finds the custom
        // typeface on them.
        assertTrue(activity.findViewById(R.id.editCed) instanceof AnyFontEditText);
        assertTrue(activity.findViewById(R.id.buttonSearch) instanceof AnyFontButton);
        // The cedula field holds focus as soon as the screen is set up.
        assertTrue(activity.findViewById(R.id.editCed).hasFocus());
        // The About item's view is found only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Acerca de", ((TextView) activity.findViewById(R.id.action_about)).getText().toString());
    }

    @Test
    public void searchWithACedulaStartsTheResultsWithItsNationality() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is already showing once setup ends, before the user types anything.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        ((Spinner) activity.findViewById(R.id.spinNac)).setSelection(0);
        EditText cedula = (EditText) activity.findViewById(R.id.editCed);
        cedula.setText("84123456");
        // The click leads to an intent carrying the nationality and the cedula as extras under the
        // key names used here.
        activity.findViewById(R.id.buttonSearch).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("E", started.getStringExtra("org.example.dei.ResultActivity.nacionalidad"));
        assertEquals("84123456", started.getStringExtra("org.example.dei.ResultActivity.cedula"));
        // After a search the field is emptied and the keyboard hidden, ready for the next entry.
        assertEquals("", cedula.getText().toString());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void searchWithAnEmptyCedulaShowsAMessageAndStays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.buttonSearch).performClick();
        // The snackbar is shown through queued main-looper work, so the looper is run before its
        // text view is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The snackbar's text view comes from the design support library's resources, not the
        // app's.
        TextView message = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("La cédula no puede estar vacía", message.getText().toString());
        // A blank search starts nothing, and focus stays in the field so the user can type right
        // away.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.editCed).hasFocus());
    }
}
