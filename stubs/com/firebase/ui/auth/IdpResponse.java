// Stand-in for FirebaseUI Auth's IdpResponse (not served here): what the sign-in screen hands back.
package com.firebase.ui.auth;

import android.content.Intent;

import java.io.Serializable;

public class IdpResponse implements Serializable {
    private static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private final boolean newUser;
    private final FirebaseUiException error;

    IdpResponse(boolean newUser, FirebaseUiException error) {
        this.newUser = newUser;
        this.error = error;
    }

    /** Null when the screen was left without an answer (back pressed). */
    public static IdpResponse fromResultIntent(Intent data) {
        return data == null ? null : (IdpResponse) data.getSerializableExtra(EXTRA_IDP_RESPONSE);
    }

    Intent toIntent() {
        return new Intent().putExtra(EXTRA_IDP_RESPONSE, this);
    }

    public boolean isNewUser() { return newUser; }

    public FirebaseUiException getError() { return error; }
}
