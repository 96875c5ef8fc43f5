package com.renlevo.todo;

import android.app.Activity;

import billing.Billing;

/**
 * Whether the remove-ads purchase is owned, asked of the billing service. cartClicked marks that
 * the user started a purchase from the menu.
 */
public class AdVisibility {
    public static final String SKU = "remove_ads";
    public static boolean cartClicked;

    public PurchaseListener listener;
    public Activity activity;

    public static boolean isAdFree() {
        return Billing.isPurchased(SKU);
    }

    public static boolean adsRemoved() {
        return isAdFree();
    }

    public static boolean isAdsRemoved() {
        return isAdFree();
    }
}
