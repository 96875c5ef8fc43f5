/*
 * Waits a fixed pause off the main thread, then picks and starts the next screen on the main
 * thread through a Handler. The target comes from IntTransitionActivity's static fields:
 * tableName, or else listId and listName. These must be set before the thread starts.
 */
package core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renlevo.todo.FSMainActivity;
import com.renlevo.todo.IntTransitionActivity;
import com.renlevo.todo.MainActivity;
import com.renlevo.todo.SortActivity;

import analytics.Analytics;

/**
 * After a short pause, opens what the transition screen was given (a table, else a cloud list)
 * and closes the transition screen.
 */
public class TransitionThread extends Thread {
    public static final long PAUSE_MS = 800;
    public final IntTransitionActivity activity;

    public TransitionThread(IntTransitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(PAUSE_MS);
        } catch (InterruptedException e) {
            // An interrupt during the pause ends the thread without opening any screen.
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // If the transition screen is already closing, for example because the user left
                // during the pause, nothing is opened.
                if (activity.isFinishing())
                    return;
                Intent intent;
                if (IntTransitionActivity.tableName != null) {
                    // A SortTest value of 2 opens the table in SortActivity; any other value opens
                    // it in MainActivity.
                    boolean sort = Analytics.getInt("SortTest") == 2;
                    intent = new Intent(activity, sort ? SortActivity.class : MainActivity.class);
                    intent.putExtra("TableName", IntTransitionActivity.tableName);
                    intent.putExtra("Color", 0);
                } else {
                    intent = new Intent(activity, FSMainActivity.class);
                    intent.putExtra("Listid", IntTransitionActivity.listId);
                    intent.putExtra("Listname", IntTransitionActivity.listName);
                }
                IntTransitionActivity.transitionShown = true;
                activity.startActivity(intent);
                // Finishing here takes the transition screen out of the back stack, so Back from
                // the opened screen does not land on it again.
                activity.finish();
            }
        });
    }
}
