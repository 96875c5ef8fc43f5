package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renlevo.todo.FirstActivity;

import org.greenrobot.eventbus.EventBus;

import analytics.ListEvent;

/**
 * The home screen's receiver: HideTheAds hides the top banner and the remove-ads item; a sign-in
 * switches to the cloud list (ListEvent 4); a sign-out (ListEvent 5) loads the cloud lists again,
 * for the new anonymous user.
 */
public class AuthReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("HideTheAds".equals(action)) {
            if (FirstActivity.adLayout != null)
                FirstActivity.adLayout.setVisibility(View.GONE);
            if (FirstActivity.removeAdsItem != null) {
                FirstActivity.removeAdsItem.setVisible(false);
                FirstActivity.removeAdsItem.setEnabled(false);
            }
        } else if ("UserLoggedIn".equals(action)) {
            EventBus.getDefault().post(new ListEvent(4));
        } else if ("UserLoggedOut".equals(action)) {
            FirstActivity.cloudLoading = false;
            EventBus.getDefault().post(new ListEvent(5));
        }
    }
}
