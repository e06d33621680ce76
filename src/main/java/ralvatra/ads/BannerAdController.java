/*
 * Lifecycle hooks that the owning activity forwards to its banner ad.
 */
package ralvatra.ads;

/**
 * A banner ad that follows its activity's lifecycle.
 */
public interface BannerAdController {

    void pause();

    void resume();

    void destroy();
}
