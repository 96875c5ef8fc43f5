// Stand-in for an outside event tracker client (JSON events and user properties): it logs them.
package eventtracker;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrackerClient {
    public final Map<String, Object> properties = new HashMap<>();

    public void track(JSONObject params, String event) {
        Log.i("Tracker", event + " " + params);
    }

    public void registerProperties(JSONObject props) {
        for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
            String key = keys.next();
            properties.put(key, props.opt(key));
        }
    }

    /** Nothing is queued, so there is nothing to flush. */
    public void shutdown() { Log.i("Tracker", "shutdown"); }
}
