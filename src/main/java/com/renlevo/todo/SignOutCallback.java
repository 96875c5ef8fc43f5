package com.renlevo.todo;

import util.Analytics;

/**
 * Logs only failed tasks. It reports "None" when the task has no exception.
 */
public final class SignOutCallback implements g6.d_2<Void> {
    @Override
    public final void q(g6.i_2<Void> task) {
        if (!task.q()) {
            String error = "None";
            if(task.l() != null) {
                error = task.l().getMessage();
            }
            Analytics.INSTANCE.trackEvent("NoSignOut", error);
        }
    }
}
