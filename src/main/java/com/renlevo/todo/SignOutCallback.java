/*
 * Completion listener for AuthUI sign-out: it does nothing on success, and on failure it sends a
 * NoSignOut analytics event with the exception message, or "None" if there is no exception.
 */
package com.renlevo.todo;

import analytics.Analytics;

public final class SignOutCallback implements com.google.android.gms.tasks.OnCompleteListener<Void> {
    @Override
    public final void onComplete(com.google.android.gms.tasks.Task<Void> task) {
        if (!task.isSuccessful()) {
            String error = "None";
            if(task.getException() != null) {
                error = task.getException().getMessage();
            }
            Analytics.INSTANCE.trackEvent("NoSignOut", error);
        }
    }
}
