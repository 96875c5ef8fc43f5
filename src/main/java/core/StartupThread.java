package core;

import com.google.android.gms.tasks.Tasks;
import com.renlevo.todo.FirstActivity;

import analytics.AppSettings;

/**
 * Fetches the remote config, then posts ListEvent 1 so the home screen's login item follows
 * cloud_support.
 */
public class StartupThread extends Thread {
    public final FirstActivity activity;

    public StartupThread(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Tasks.await(AppSettings.INSTANCE.config.fetchAndActivate());
        } catch (Exception e) {
            // The in-app defaults stay.
        }
        CloudLoadThread.post(1);
    }
}
