package ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.renlevo.todo.SignInActivity;

/**
 * Yes on the logout dialog: signs out, tells the home screen (UserLoggedOut) and the list screens
 * (USER_LOGGED_OUT), and puts the sign-in screen back to its signed-out state.
 */
public class LogoutConfirmListener implements DialogInterface.OnClickListener {
    private final SignInActivity activity;

    public LogoutConfirmListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.signOut();
        activity.sendBroadcast(new Intent("UserLoggedOut"));
        activity.sendBroadcast(new Intent("USER_LOGGED_OUT"));
        activity.showSignedOutState();
        activity.invalidateOptionsMenu();
    }
}
