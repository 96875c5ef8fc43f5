package data;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The user's document got its sign-in timestamp.
 */
public class UserWriteListener implements OnSuccessListener<Void> {
    @Override
    public void onSuccess(Void unused) {
        Log.d("UserWrite", "User document written");
    }
}
