/*
 * Opens the system share chooser for plain text. A broadcast PendingIntent lets the chooser tell
 * FinishedShare which app was picked.
 */
package util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.renlevo.todo.R;
import com.renlevo.todo.utils.FinishedShare;

/**
 * Sends text through the system chooser; the chosen app is reported to FinishedShare.
 */
public class ShareUtil {
    public static void share(Activity activity, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent done = new Intent(activity, FinishedShare.class);
        // FLAG_MUTABLE lets the system add the chosen app to the broadcast; request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent across shares.
        PendingIntent pending = PendingIntent.getBroadcast(activity, 0, done,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_dialog_title),
                pending.getIntentSender()));
    }
}
