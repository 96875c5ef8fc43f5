package core;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlevo.todo.FirstActivity;
import com.renlevo.todo.FirstScreenListItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import analytics.ListEvent;
import lists.ListSnapshotListener;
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
            // Posted first, so the list view exists when the first snapshot arrives.
            EventBus.getDefault().post(new ListEvent(4));
            TodoRepository repository = TodoRepository.INSTANCE;
            repository.listRegistration = TodoRepository.getListsCollection().addSnapshotListener(new ListSnapshotListener(repository));
        } catch (Exception e) {
            e.toString();
            EventBus.getDefault().post(new ListEvent(5));
        }
    }
}
