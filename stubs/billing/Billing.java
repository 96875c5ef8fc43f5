// Stand-in for an app-store billing service (not rebuilt): nothing can be bought here, so every
// answer is unpaid. Only the store could fill owned; the app never does.
package billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Billing {
    public static final Set<String> owned = new HashSet<>();

    public interface PurchaseCallback {
        void onPurchaseResult(boolean purchased);
    }

    public static boolean isPurchased(String sku) {
        return owned.contains(sku);
    }

    public static void launchPurchase(Activity activity, String sku, PurchaseCallback callback) {
        callback.onPurchaseResult(isPurchased(sku));
    }
}
