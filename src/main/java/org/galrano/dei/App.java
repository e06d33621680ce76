/*
 * Starts the ad-backed base application under the name "DEI" with test and debug modes switched
 * off.
 */
package org.galrano.dei;

import org.ralvatra.ads.app.FIAppAds;

/**
 * The Class App.
 */
public class App extends FIAppAds
{
    private static final boolean debugMode = false;
    
    private static final boolean testMode = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        initialize("DEI", testMode, debugMode);
    }
}
