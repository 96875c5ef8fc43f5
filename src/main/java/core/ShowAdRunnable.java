package core;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.renlevo.todo.BannerHelper;

/** Shows the home screen's top banner once the screen is up. */
public class ShowAdRunnable implements Runnable {
    public final RelativeLayout adLayout;
    public final Activity activity;

    public ShowAdRunnable(RelativeLayout adLayout, Activity activity) {
        this.adLayout = adLayout;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing())
            BannerHelper.showBanner(adLayout, "BannerOne");
    }
}
