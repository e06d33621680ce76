/*
 * Stand-in for the ad service's banner (stubs/, see README): the ad service is not rebuilt here.
 * It makes no network call and shows nothing; it logs what the service would do at each call.
 */
package ralvatra.ads.banner;

import android.app.Activity;

import ralvatra.ads.BannerAdController;
import shared.toolkit.core.log.Logger;

public class BannerAdLoader implements BannerAdController {

    private final String bannerId;

    /**
     * @param type the id of the view the banner goes into
     */
    public BannerAdLoader(Activity activity, String bannerId, String influenceId, int type) {
        this.bannerId = bannerId;
        Logger.log("Ad stand-in: banner " + bannerId + " loads into view " + type + " of "
                + activity.getLocalClassName());
    }

    @Override
    public void pause() {
        Logger.log("Ad stand-in: banner " + bannerId + " paused");
    }

    @Override
    public void resume() {
        Logger.log("Ad stand-in: banner " + bannerId + " resumed");
    }

    @Override
    public void destroy() {
        Logger.log("Ad stand-in: banner " + bannerId + " destroyed");
    }
}
