/*
 * Holds the single Firebase Remote Config instance, loads its in-app defaults once when INSTANCE
 * is first used, and reads three long values from it; Analytics reads other keys from config
 * directly.
 */
package analytics;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renlevo.todo.MyApplication;
import com.renlevo.todo.R;

/**
 * Remote config values; the in-app defaults come from res/xml/remote_config_defaults.xml.
 */
public class AppSettings {
    public static final AppSettings INSTANCE = new AppSettings();

    public final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

    private AppSettings() {
        // The call is async, so reads made before the defaults load may get the library's fallback
        // of 0.
        config.setDefaultsAsync(MyApplication.instance, R.xml.remote_config_defaults);
    }

    public long getListCount() {
        return config.getLong("sort_ad_variant");
    }

    public long getLaunchCount() {
        return config.getLong("cloud_ad_variant");
    }

    public long getVariant() {
        return config.getLong("main_ad_variant");
    }
}
