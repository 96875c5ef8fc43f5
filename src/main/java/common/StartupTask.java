package common;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import analytics.Analytics;
import analytics.AppSettings;
import prefs.Prefs;

/**
 * App start: loads the remote config defaults and counts the days the app was used.
 */
public class StartupTask extends Thread {
    @Override
    public void run() {
        AppSettings.INSTANCE.config.fetchAndActivate();
        long today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
        SharedPreferences prefs = Prefs.getPreferences();
        if (prefs.getLong("LastDayUsed", -1) != today) {
            prefs.edit().putLong("LastDayUsed", today).apply();
            Analytics.increment("TotalDaysUsed");
        }
    }
}
