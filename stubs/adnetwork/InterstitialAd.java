// Stand-in for an outside interstitial ad network (not rebuilt): no interstitial ever loads.
package adnetwork;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    public interface LoadCallback {
        void onAdLoaded(InterstitialAd ad);

        void onAdFailedToLoad(String error);
    }

    public static void load(Context context, String placement, LoadCallback callback) {
        callback.onAdFailedToLoad("No fill");
    }

    /** onDismissed runs once the user closes the ad. */
    public void show(Activity activity, Runnable onDismissed) {
        onDismissed.run();
    }
}
