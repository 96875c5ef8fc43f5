package com.renlevo.todo;

import android.widget.RelativeLayout;

import adnetwork.BannerView;

/** Puts the ad network's banner for a placement into the container and shows it. */
public class BannerHelper {
    public static void showBanner(RelativeLayout container, String placement) {
        container.removeAllViews();
        container.addView(new BannerView(container.getContext(), placement));
        container.setVisibility(android.view.View.VISIBLE);
    }
}
