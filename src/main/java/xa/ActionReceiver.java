/*
 * A receiver tied to one cloud list screen that dispatches on the intent action. A refresh does a
 * one-time read of that screen's items. The other actions hide the banner or finish the screen.
 */
package xa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;
import com.renlevo.todo.FSMainActivity;

import lists.TodoRepository;
import ya.LoadListener;

/**
 * Broadcasts for the cloud list screen: REFRESH_LIST reads the list again, HideTheAds hides the
 * banner, INTERSTITIAL_CLOSED ends a screen whose exit was waiting, USER_LOGGED_OUT closes it.
 */
public class ActionReceiver extends BroadcastReceiver {
    public final FSMainActivity activity;

    public ActionReceiver(FSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("REFRESH_LIST".equals(action)) {
            // The listener is built with the list id the screen has now, before the read starts.
            final LoadListener listener = new LoadListener(TodoRepository.INSTANCE, activity.listId);
            TodoRepository.itemsQuery(activity.listId).get().addOnSuccessListener(
                    new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot snapshot) {
                            // A one-time read is fed through the snapshot listener's onEvent with
                            // no error; a failed read has no handler, so nothing changes.
                            listener.onEvent(snapshot, null);
                        }
                    });
        } else if ("HideTheAds".equals(action)) {
            // The banner container may not exist yet, so it is hidden only when present.
            if (activity.adContainer != null)
                activity.adContainer.setVisibility(View.GONE);
        } else if ("INTERSTITIAL_CLOSED".equals(action)) {
            // AdsManager sends this when an interstitial closes; the screen closes only if it was
            // waiting to exit.
            if (activity.endingActivity)
                activity.finish();
        } else if ("USER_LOGGED_OUT".equals(action)) {
            activity.finish();
        }
    }
}
