/*
 * Robolectric tests of ad pacing: the banner loads once when the main screen is set up, the
 * interstitial shows only on the eighth start, and AdConfig keeps its counters per key.
 */
package org.galrano.dei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import ralvatra.app.config.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Counts the captured log lines whose message contains text; the ad code writes these lines
     * through Logger, which ShadowLog records.
     */
    private static long logged(String text) {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(text)).count();
    }

    @Test
    public void theEighthStartOfAScreenShowsTheInterstitial() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The banner log line names the container view's id, so the test also checks that the
        // banner goes into layoutADMob.
        assertEquals(1, logged("banner ca-app-pub-0000000000000000/0000000000 loads into view " + R.id.layoutADMob));
        // setup() was the first start; this loop adds starts 2 to 7, six cycles, so seven starts
        // happen before the check below.
        for (int start = 2; start <= 7; start++) {
            main.pause().stop().start().resume();
        }
        // None of the first seven starts may show the interstitial.
        assertEquals(0, logged("interstitial ca-app-pub-0000000000000000/1111111111 shown"));

        // The eighth start is the first multiple of 8, the interval whose pacing
        // AdConfig.shouldShow describes.
        main.pause().stop().start().resume();
        assertEquals(1, logged("interstitial ca-app-pub-0000000000000000/1111111111 shown"));
    }

    @Test
    public void adConfigAnswersTrueOnEveryIntervalthCallPerKey() {
        // Robolectric builds fresh preferences for every test, so key "a" starts at 0 and these
        // seven calls reach counts 1 to 7.
        for (int call = 1; call <= 7; call++) {
            assertFalse(AdConfig.shouldShow("a", 8));
        }
        // Key "b" has its own counter, so this call counts 1 for "b" and leaves "a" at 7.
        assertFalse(AdConfig.shouldShow("b", 8));
        // The eighth call on "a" is the first one that divides by 8.
        assertTrue(AdConfig.shouldShow("a", 8));
        // The ninth call on "a" is false again.
        assertFalse(AdConfig.shouldShow("a", 8));
        // "b" is only at its second call, so the calls on "a" did not move it.
        assertFalse(AdConfig.shouldShow("b", 8));
    }
}
