/*
 * Stand-in for the ad service's interstitial (stubs/, see README): the ad service is not rebuilt
 * here. It makes no network call and shows nothing; it logs what the service would do at each call.
 */
package ralvatra.ads.interstitial;

import android.app.Activity;

import shared.toolkit.core.log.Logger;

public class InterstitialAdLoader {

    private final Activity activity;

    private final String interstitialId;

    public InterstitialAdLoader(Activity activity, String interstitialId) {
        this.activity = activity;
        this.interstitialId = interstitialId;
        Logger.log("Ad stand-in: interstitial " + interstitialId + " loads");
    }

    public void show() {
        Logger.log("Ad stand-in: interstitial " + interstitialId + " shown over "
                + activity.getLocalClassName());
    }
}
