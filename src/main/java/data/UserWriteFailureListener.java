/*
 * Handles a failed write of the user document by logging a warning with the stack trace and
 * reporting the message; nothing is retried and the sign-in is not undone.
 */
package data;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import analytics.Analytics;
import lists.TodoRepository;

/**
 * The user's timestamp write failed: logged and reported, the sign-in stands.
 */
public class UserWriteFailureListener implements OnFailureListener {
    public final TodoRepository repository;

    public UserWriteFailureListener(TodoRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("UserWrite", "User document not written", e);
        // getMessage can be null, and it is passed on unchanged.
        Analytics.INSTANCE.trackEvent("NoUserWrite", e.getMessage());
    }
}
