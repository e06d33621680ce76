/*
 * Ties one banner ad and one interstitial ad to the activity lifecycle. The banner is paused,
 * resumed and destroyed along with the activity and replaced on each loadBanner call. The
 * interstitial is offered on every onStart, and AdConfig decides from a stored counter key and the
 * configured interval whether it is due. loadInterstitial must run before anything is shown.
 */
package ralvatra.app.ads.activity;

import ralvatra.ads.BannerAdController;
import ralvatra.ads.interstitial.InterstitialAdLoader;
import ralvatra.ads.banner.BannerAdLoader;
import ralvatra.app.config.AdConfig;
import ralvatra.app.activity.FIBaseActivity;
import ralvatra.basic.errors.ErrorReporter;

public class FIBaseAdsActivity extends FIBaseActivity {

    private BannerAdController bannerAd;
    private InterstitialAdLoader interstitialAd;
    private int interstitialInterval;

    @Override
    protected void onDestroy() {
        // The banner is released before the superclass teardown.
        releaseBanner();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(bannerAd != null)
            bannerAd.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(bannerAd != null)
            bannerAd.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another activity, so the interval counts
        // starts rather than creations.
        showInterstitialIfDue();
    }

    private void releaseBanner() {
        if(bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    protected void loadBanner(int type, String bannerId, String influenceId) {
        // Any previous banner is destroyed first, so at most one controller is held. If
        // construction throws, the error is reported and bannerAd stays null, which turns the
        // lifecycle calls into no-ops.
        releaseBanner();
        try {
            bannerAd = new BannerAdLoader(FIBaseAdsActivity.this, bannerId, influenceId, type);
        } catch (Exception e) { ErrorReporter.report(e); }
    }

    protected void loadInterstitial(int showTimes, String interstitialId) {
        // A zero or negative count falls back to an interval of 10.
        interstitialInterval = (showTimes > 0) ? showTimes : 10;
        interstitialAd = null;
        interstitialAd = new InterstitialAdLoader(FIBaseAdsActivity.this, interstitialId);
    }

    protected void showInterstitialIfDue() {
        // Without a loaded interstitial nothing is shown, whatever the counter says.
        if(interstitialAd != null && AdConfig.shouldShow("KEY_FI_TIMES_AD_INTERSTITIAL", interstitialInterval)) {
            interstitialAd.show();
        }
    }
}
