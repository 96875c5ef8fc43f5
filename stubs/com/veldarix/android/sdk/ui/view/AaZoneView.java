// Stand-in for the outside ad zone view (not rebuilt): the zone never has an ad to show.
package com.veldarix.android.sdk.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class AaZoneView extends FrameLayout {
    public interface ZoneListener {
        void onZoneEmpty();
    }

    public AaZoneView(Context context) {
        super(context);
    }

    public void onStart(ZoneListener listener, ZoneListener owner) {
        listener.onZoneEmpty();
    }

    public void onStop(ZoneListener owner) {
    }
}
