// Stand-in for Firebase Auth (not served here): one signed-in user on this device, no server.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public FirebaseUser getCurrentUser() { return currentUser; }

    public Task<FirebaseUser> signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString(), null, false);
        return Tasks.forResult(currentUser);
    }

    /**
     * The sign-in screen's stand-in signs an email in; with verified false the address still has to
     * be confirmed. The same email keeps the same uid.
     */
    public Task<FirebaseUser> signInWithEmail(String email, boolean verified) {
        currentUser = new FirebaseUser("U" + Integer.toHexString(email.toLowerCase().hashCode()), email, verified);
        return Tasks.forResult(currentUser);
    }

    public void signOut() { currentUser = null; }
}
