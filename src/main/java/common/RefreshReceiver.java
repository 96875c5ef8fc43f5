/*
 * One receiver class serves both local list screens. Each constructor sets exactly one of the two
 * activity fields, and every branch picks its target by checking sortActivity first. Unknown
 * actions fall through every branch and change nothing.
 */
package common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renlevo.todo.MainActivity;
import com.renlevo.todo.SortActivity;

/**
 * A local list screen's broadcasts: REFRESH_LIST re-reads the list, HideTheAds hides the banner,
 * INTERSTITIAL_CLOSED finishes the screen when its exit waited for the ad. Others change nothing.
 */
public class RefreshReceiver extends BroadcastReceiver {
    public final SortActivity sortActivity;
    public final MainActivity mainActivity;

    public RefreshReceiver(SortActivity activity) {
        sortActivity = activity;
        mainActivity = null;
    }

    public RefreshReceiver(MainActivity activity) {
        sortActivity = null;
        mainActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Used only to call finish; both screen types are Activities.
        Activity activity = sortActivity != null ? sortActivity : mainActivity;
        if ("REFRESH_LIST".equals(action)) {
            // SortActivity gets a new cursor in BY_POSITION order, and setCursor closes the old
            // one.
            if (sortActivity != null) sortActivity.adapter.setCursor(sortActivity.database.selectAll());
            else mainActivity.refreshList();
        } else if ("HideTheAds".equals(action)) {
            (sortActivity != null ? sortActivity.adContainer : mainActivity.adView).setVisibility(View.GONE);
        } else if ("INTERSTITIAL_CLOSED".equals(action)) {
            // The flag is checked so that the ad closing does not end a screen the user has not
            // asked to leave.
            if (sortActivity != null ? sortActivity.finishPending : mainActivity.pendingExit) activity.finish();
        }
    }
}
