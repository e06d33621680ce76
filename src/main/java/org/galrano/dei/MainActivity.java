/*
 * Search form. The user picks a nationality from a spinner and types a cédula. The search button
 * validates the input and opens ResultActivity with both values as intent extras. On every resume
 * the input field is refocused with the keyboard shown, so coming back from the results screen is
 * ready for a new query.
 */
package org.galrano.dei;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.Spinner;

import lib.android.util.ui.Keyboard;

import libs.galrano.view.anyfont.AnyFontButton;
import libs.galrano.view.anyfont.AnyFontEditText;

/**
 * The Class MainActivity.
 */
public class MainActivity extends BaseActivity
{
    private Spinner nationalitySpinner;
    
    private AnyFontEditText cedulaInput;
    
    /**
     * Performs validations for search
     */
    private void onSearchClick()
    {
        // Spinner position 0 maps to "E" and every other position maps to "V". onCreate preselects
        // position 1, so the default is "V".
        boolean nacionalidadE = (nationalitySpinner.getSelectedItemPosition() == 0);
        String nationality = nacionalidadE ? "E" : "V";
        String cedula = cedulaInput.getText().toString();
        // Only an empty field is rejected; the text is not checked in any other way before it is
        // sent.
        if (TextUtils.isEmpty(cedula)) {
            showMessage("La cédula no puede estar vacía", null);
            focusCedulaInput();
        } else {
            Keyboard.hide(this);
            // The field is cleared before the results screen opens, so it is blank when this
            // screen resumes.
            cedulaInput.setText(null);
            Intent intent = new Intent(this, ResultActivity.class);
            // These extra keys must match the ones ResultActivity reads in onCreate, or the
            // results screen gets null values.
            intent.putExtra("org.example.dei.ResultActivity.nacionalidad", nationality);
            intent.putExtra("org.example.dei.ResultActivity.cedula", cedula);
            startActivity(intent);
        }
    }
    
    private void focusCedulaInput()
    {
        cedulaInput.requestFocus();
        Keyboard.show(this);
    }

    /**
	 * 
	 * @see android.app.Activity#onCreate(Bundle savedInstanceState)
	 */
    @SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    setupActivity(savedInstanceState, 
		        R.layout.activity_main, 
		        getString(R.string.app_name), 
		        false);
	    
		nationalitySpinner = findViewById(R.id.spinNac);
		nationalitySpinner.setSelection(1);
		
		AnyFontButton buttonSearch = findViewById(R.id.buttonSearch);
		buttonSearch.setOnClickListener(
		    view -> onSearchClick()
		    );
		
		// The click listener and onResume both dereference cedulaInput, and it is assigned only
		// here.
		cedulaInput = findViewById(R.id.editCed);
        
	}

	/**
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(Menu menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_info, menu);
		return true;
	}

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to this screen, which puts the cursor and keyboard back on the
        // cédula field.
        focusCedulaInput();
    }
}
