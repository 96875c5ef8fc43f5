package com.renlevo.todo;

import android.app.Activity;
import android.content.Intent;

import billing.Billing;

/**
 * Starts the remove-ads purchase; when the store reports it bought, the screens hide their ads.
 */
public class PurchaseListener implements Billing.PurchaseCallback {
    public final Activity activity;
    public final AdVisibility adVisibility;

    public PurchaseListener(Activity activity, AdVisibility adVisibility) {
        this.activity = activity;
        this.adVisibility = adVisibility;
        Billing.launchPurchase(activity, AdVisibility.SKU, this);
    }

    @Override
    public void onPurchaseResult(boolean purchased) {
        AdVisibility.cartClicked = false;
        if (purchased)
            activity.sendBroadcast(new Intent("HideTheAds"));
    }
}
