package core;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlevo.todo.FirstActivity;
import com.renlevo.todo.FirstScreenListItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import analytics.ListEvent;
import lists.TodoRepository;
import prefs.Prefs;

/**
 * Makes sure there is a cloud user (anonymous if nobody signed in), reads the saved local tables,
 * posts ListEvent 4 and starts listening to the cloud lists; on failure ListEvent 5.
 */
public class CloudLoadThread extends Thread {
    public final FirstActivity activity;

    public CloudLoadThread(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (TodoRepository.getUser() == null)
                Tasks.await(FirebaseAuth.getInstance().signInAnonymously());
            String json = Prefs.getString("ShoppingNamesList", null);
            if (json != null && activity.listItems == null)
                activity.listItems = new Gson().fromJson(json, new TypeToken<ArrayList<FirstScreenListItem>>() {}.getType());
            // Posted first, so the list view exists when the first snapshot arrives, and through
            // the main thread, so the screen has registered for events by then.
            post(4);
            TodoRepository.INSTANCE.listenToLists();
        } catch (Exception e) {
            post(5);
        }
    }

    static void post(int type) {
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new ListEvent(type)));
    }
}
