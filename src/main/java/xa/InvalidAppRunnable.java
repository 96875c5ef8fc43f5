package xa;

import android.util.Log;

/** Posted when a list screen runs under an application class that is not the app's own. */
public class InvalidAppRunnable implements Runnable {
    @Override
    public void run() {
        Log.w("InvalidApp", "The list screen was started outside MyApplication");
    }
}
