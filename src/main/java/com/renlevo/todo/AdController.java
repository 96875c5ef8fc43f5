package com.renlevo.todo;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.veldarix.android.sdk.ui.view.AaZoneView;

import java.util.ArrayList;

import xa.ActivityCallback;

/**
 * The zone banner of one list screen. When the zone has nothing to show, the host shows its
 * BannerTwoB banner instead. sharedItems are texts shared into the app, waiting for a list.
 */
public class AdController implements AaZoneView.ZoneListener {
    public static Activity currentActivity;
    public static ArrayList<String> sharedItems;

    public boolean active;
    public boolean loaded;
    public ActivityCallback host;
    public AaZoneView zoneView;

    public void attach(RelativeLayout container, ActivityCallback host) {
        this.host = host;
        currentActivity = (Activity) host;
        zoneView = new AaZoneView(container.getContext());
        container.removeAllViews();
        container.addView(zoneView);
    }

    public void show(RelativeLayout container, ActivityCallback host) {
        attach(container, host);
    }

    public void start() {
        active = true;
        if (zoneView != null)
            zoneView.onStart(this, this);
    }

    @Override
    public void onZoneEmpty() {
        if (active && !loaded && host != null) {
            loaded = true;
            host.onBannerTwoB();
        }
    }
}
