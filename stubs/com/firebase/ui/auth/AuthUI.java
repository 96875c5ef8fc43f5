// Stand-in for FirebaseUI Auth's AuthUI (not served here): the sign-in flow offers email only,
// and signing out signs out of the FirebaseAuth stand-in.
package com.firebase.ui.auth;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Collections;
import java.util.Set;

public class AuthUI {
    public static final Set<String> SUPPORTED_PROVIDERS = Collections.singleton("password");
    public static final Set<String> SOCIAL_PROVIDERS = Collections.emptySet();

    private final FirebaseApp app;

    private AuthUI(FirebaseApp app) {
        this.app = app;
    }

    public static AuthUI getInstance() { return getInstance(FirebaseApp.getInstance()); }

    public static AuthUI getInstance(FirebaseApp app) { return new AuthUI(app); }

    public FirebaseApp getApp() { return app; }

    /** No saved credentials on this device: only the FirebaseAuth user goes. */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /** One sign-in provider and its options. */
    public static class IdpConfig {
        private final String providerId;
        final Bundle params;

        public IdpConfig(String providerId, Bundle params) {
            this.providerId = providerId;
            this.params = params;
        }

        public String getProviderId() { return providerId; }
    }
}
