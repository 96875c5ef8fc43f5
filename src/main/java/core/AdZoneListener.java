package core;

import android.widget.RelativeLayout;

import com.renlevo.todo.BannerHelper;
import com.veldarix.android.sdk.ui.view.AaZoneView;

/** When the home screen's ad zone has nothing, the plain banner takes its place. */
public class AdZoneListener implements AaZoneView.ZoneListener {
    public final RelativeLayout container;

    public AdZoneListener(RelativeLayout container) {
        this.container = container;
    }

    @Override
    public void onZoneEmpty() {
        BannerHelper.showBanner(container, "BannerOne");
    }
}
