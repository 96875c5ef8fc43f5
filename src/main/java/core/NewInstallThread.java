package core;

import com.renlevo.todo.FirstActivity;

import prefs.Prefs;

/** Marks the install as set up, so the next launch is no longer a new install. */
public class NewInstallThread extends Thread {
    public final FirstActivity activity;

    public NewInstallThread(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Prefs.getPreferences().edit().putBoolean("NewInstall", false).commit();
    }
}
