package core;

import analytics.Analytics;

/** Runs after a screen was started outside MyApplication and closed itself. */
public class ModeBugRunnable implements Runnable {
    @Override
    public void run() {
        Analytics.INSTANCE.tracker.track(null, "RModeBug");
    }
}
