/*
 * Broadcast receiver that records a finished share with the shared Analytics instance, sending
 * "ShareComplete" through both its tracker and trackEvent.
 */
package com.renlevo.todo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import analytics.Analytics;

public class FinishedShare extends BroadcastReceiver
 {
    @Override
    public final void onReceive(Context context, Intent incomingCallIntent)
    {
      // Any exception is caught, for example if the intent has no extras and getExtras() returns
      // null, so onReceive cannot crash the app.
      try
      {
          Analytics analytics = Analytics.INSTANCE;
          analytics.tracker.track(null, "ShareComplete");
          analytics.trackEvent(null, "ShareComplete");
          String.valueOf(incomingCallIntent.getExtras().get( "android.intent.extra.CHOSEN_COMPONENT" ));
      }
      catch (Exception e)
      {

          e.getMessage();
      }

    }
}
