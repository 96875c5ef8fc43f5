package xa;

import adnetwork.InterstitialAd;

/** Holds the interstitial once the ad network has loaded one. */
public class AdState {
    public InterstitialAd interstitialAd;
}
