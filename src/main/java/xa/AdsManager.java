/*
 * Keeps a single app-wide interstitial slot in adState and reads the banner switches from the
 * remote config, where any nonzero value means on. Callers first preload, which starts at most one
 * load at a time. showInterstitial then takes the waiting ad, clears the slot so it is shown once,
 * and broadcasts INTERSTITIAL_CLOSED when it is dismissed.
 */
package xa;

import android.app.Activity;
import android.content.Intent;


import adnetwork.InterstitialAd;
import analytics.Analytics;
import analytics.AppSettings;

/**
 * Interstitials and the banner switches. A loaded interstitial waits in adState until a screen
 * shows it; the screen whose exit is pending closes on INTERSTITIAL_CLOSED.
 */
public class AdsManager {
    public static final AdsManager INSTANCE = new AdsManager();

    public final AdState adState = new AdState();
    public boolean adsReady;
    public boolean loading;

    public static boolean isBannerEnabled() {
        return AppSettings.INSTANCE.config.getLong("banner_enabled") != 0;
    }

    public static boolean bannersEnabled() {
        return isBannerEnabled();
    }

    public static boolean useZoneBanner() {
        return AppSettings.INSTANCE.config.getLong("zone_banner") != 0;
    }

    public static boolean isBannerTwoActive() {
        // Same switch as useZoneBanner, under a second name.
        return useZoneBanner();
    }

    /** Shows a loaded interstitial, else loads one for next time. */
    public void showInterstitial(Activity activity, String placement) {
        InterstitialAd ad = adState.interstitialAd;
        if (ad != null) {
            // The slot is cleared before showing, so the same ad is never shown twice.
            adState.interstitialAd = null;
            // The event name joins the placement, for example "InterstitialTransition" from the
            // one-argument overload.
            Analytics.INSTANCE.logEvent(null, "Interstitial" + placement);
            ad.show(activity, () -> activity.sendBroadcast(new Intent("INTERSTITIAL_CLOSED")));
        } else {
            // With nothing loaded, this call shows no ad and only starts a load for a later call.
            preload(activity);
        }
    }

    public void showInterstitial(Activity activity) {
        showInterstitial(activity, "Transition");
    }

    public void showAd(Activity activity, String placement) {
        showInterstitial(activity, placement);
    }

    public void preload(Activity activity) {
        // No new load starts while one is running, while an ad is waiting, or when Analytics says
        // it is not ad time.
        if (loading || adState.interstitialAd != null || !Analytics.isAdTime())
            return;
        // Set before the asynchronous load so a second call made meanwhile returns at the guard.
        loading = true;
        // The application context is used so the pending load does not keep the activity alive.
        InterstitialAd.load(activity.getApplicationContext(), "Interstitial", new InterstitialAd.LoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loading = false;
                adsReady = true;
                adState.interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(String error) {
                // Clearing loading on failure lets the next preload try again.
                loading = false;
                adsReady = false;
            }
        });
    }

    public void initAds(Activity activity) {
        preload(activity);
    }
}
