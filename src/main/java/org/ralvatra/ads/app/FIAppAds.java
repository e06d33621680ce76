/*
 * Application base for ad-showing apps whose initialize call records the app code and both modes
 * in the log and does nothing else.
 */
package org.ralvatra.ads.app;

import org.ralvatra.libs.app.FIApp;

import shared.toolkit.core.log.Logger;

/**
 * The Class FIAppAds. Application base for apps that show ads.
 */
public class FIAppAds extends FIApp {

    /**
     * Starts the ad service for this app. The service itself is a stand-in here (stubs/ads), so
     * starting it records the app code and modes in the log.
     */
    public void initialize(String appCode, boolean testMode, boolean debugMode) {
        // Written through Logger, so it appears in the Android log under that class's tag.
        Logger.log("Ads: app " + appCode + ", test mode " + testMode + ", debug mode " + debugMode);
    }
}
