package analytics;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renlevo.todo.AdVisibility;
import com.renlevo.todo.MyApplication;

import org.json.JSONObject;

import eventtracker.TrackerClient;
import prefs.Prefs;

/**
 * The one analytics facade: Firebase Analytics gets Bundle events, the tracker client gets JSON
 * events and properties. Counters live in the default shared preferences.
 */
public class Analytics {
    public static final Analytics INSTANCE = new Analytics();

    public final TrackerClient tracker = new TrackerClient();

    public static int getInt(String key) {
        return Prefs.getPreferences().getInt(key, 0);
    }

    public static void putInt(int value, String key) {
        Prefs.getPreferences().edit().putInt(key, value).apply();
    }

    public static void increment(String key) {
        putInt(getInt(key) + 1, key);
    }

    /** Interstitials are for users who are not ad-free, from the configured launch on. */
    public static boolean isAdTime() {
        long after = AppSettings.INSTANCE.config.getLong("ads_after_launches");
        return !AdVisibility.isAdFree() && getInt("launch_count_for_app") >= after;
    }

    public static boolean isConsentGiven() {
        return isAdTime();
    }

    public static boolean shouldShowTransition() {
        return isAdTime() && AppSettings.INSTANCE.config.getLong("transition_screen") != 0;
    }

    public static void logAction(String name) {
        INSTANCE.logEvent(null, name);
    }

    public void logEvent(Bundle params, String name) {
        FirebaseAnalytics.getInstance(MyApplication.instance).logEvent(name, params);
    }

    public void sendEvent(Bundle params, String name) {
        logEvent(params, name);
    }

    public void trackScreen(String name) {
        logEvent(null, name);
    }

    /** Sends one event to both services; a null name sends the detail as the name. */
    public void trackEvent(String name, String detail) {
        JSONObject params = new JSONObject();
        try {
            params.put("Detail", detail);
        } catch (Exception e) {
            // ignored
        }
        tracker.track(params, name == null ? detail : name);
        logEvent(null, name == null ? detail : name);
    }

    public void report(JSONObject params, String name) {
        tracker.track(params, name);
    }

    public void trackActivity(Activity activity) {
        logEvent(null, "Screen" + activity.getClass().getSimpleName());
    }

    public void trackResume(Activity activity) {
        trackActivity(activity);
    }

    /** Keeps the highest number of lists seen, as a tracker property. */
    public void recordListCount(int count) {
        if (count > getInt("MaxListCount")) {
            putInt(count, "MaxListCount");
            JSONObject props = new JSONObject();
            try {
                props.put("ListCount", count);
                tracker.registerProperties(props);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /** Stamps the install day and clears the first-run counters. */
    public void setupNewInstall() {
        SharedPreferences.Editor editor = Prefs.getPreferences().edit();
        editor.putLong("InstallTime", System.currentTimeMillis());
        editor.putInt("launch_count_for_app", 0);
        editor.putInt("TotalDaysUsed", 0);
        editor.apply();
        tracker.track(null, "NewInstall");
    }
}
