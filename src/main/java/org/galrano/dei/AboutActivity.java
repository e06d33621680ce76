/*
 * Shows the about screen: it builds the shared layout with a title and an up arrow, then fills the
 * app text view with the application info string.
 */
package org.galrano.dei;

import android.annotation.SuppressLint;
import android.os.Bundle;

import org.ralvatra.libs.app.FIApp;

/**
 * The Class AboutActivity.
 */
public class AboutActivity extends BaseActivity
{
    /**
     * 
     * @see android.app.Activity#onCreate(Bundle savedInstanceState)
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing true enables the home-up arrow for going back to the caller.
        setupActivity(savedInstanceState, R.layout.activity_about, getString(R.string.msg_about), true);
        setViewText(R.id.txt_app, FIApp.getAppInfo());
    }
    
    
}
