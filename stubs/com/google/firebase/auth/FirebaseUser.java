// Stand-in for Firebase Auth's FirebaseUser (not served here): a user kept on this device.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    final String uid;
    final String email;
    boolean verified;
    public boolean verificationSent;

    FirebaseUser(String uid, String email, boolean verified) {
        this.uid = uid;
        this.email = email;
        this.verified = verified;
    }

    public String getUid() { return uid; }

    public String getEmail() { return email; }

    public boolean isEmailVerified() { return verified; }

    public boolean isAnonymous() { return email == null; }

    /** No mail leaves this device: the request is only recorded. */
    public Task<Void> sendEmailVerification() {
        if (email == null)
            return Tasks.forException(new IllegalStateException("Anonymous user has no email"));
        verificationSent = true;
        return Tasks.forResult(null);
    }
}
