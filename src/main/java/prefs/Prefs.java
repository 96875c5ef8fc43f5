package prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renlevo.todo.MyApplication;

/**
 * The app's default shared preferences. NewInstall and FirstRun read true until they are set
 * false; every other flag reads false until set.
 */
public class Prefs {
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, key.equals("NewInstall") || key.equals("FirstRun"));
    }

    public static boolean getFlag(String key) {
        return getBoolean(key);
    }
}
