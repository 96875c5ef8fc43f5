/*
 * Completion callback for sending the verification email. Success and failure each show a long
 * toast on the sign-in screen; a failure is also reported.
 */
package ui;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.renlevo.todo.R;
import com.renlevo.todo.SignInActivity;

import analytics.Analytics;

/**
 * Tells the user whether the verification email went out.
 */
public class VerificationEmailListener implements OnCompleteListener<Void> {
    private final SignInActivity activity;

    public VerificationEmailListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Toast.makeText(activity, R.string.signin_verification_sent, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.signin_verification_failed, Toast.LENGTH_LONG).show();
            // String.valueOf turns a null exception into the text "null" instead of throwing.
            Analytics.INSTANCE.trackEvent("NoVerifyEmail", String.valueOf(task.getException()));
        }
    }
}
