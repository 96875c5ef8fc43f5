/*
 * Sits between the list screen and the list or table it opens, while AdsManager.showInterstitial
 * runs. launch passes the target through static fields, because the intent carries no extras, and
 * onCreate finishes at once when neither a table name nor a list id is set. Otherwise it hides the
 * action bar, clears transitionShown and starts a TransitionThread on this activity. A new intent
 * or a pause finishes it.
 */
package com.renlevo.todo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import analytics.Analytics;

import xa.AdsManager;
import core.TransitionThread;

public class IntTransitionActivity extends AppCompatActivity {

    public static String tableName;
    public boolean paused;
    public static boolean transitionShown;
    public boolean transitionPending;
    public static String listName;
    public static String listId;

    public static void launch(Activity parent, String tName, String lid, String lname) {
        // These are static, so a second launch before the first is read overwrites the values.
        tableName = tName;
        listId = lid;
        listName = lname;
        Intent intent = new Intent(parent, IntTransitionActivity.class);
        parent.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(tableName == null && listId == null) {
            finish();
            return;
        }

        Analytics.INSTANCE.tracker.track(null, "IntTransAct");
        Analytics.INSTANCE.report(null, "IntTransAct");
        setContentView(R.layout.int_transition_act);

        ActionBar ab = getSupportActionBar();
        ab.hide();
        transitionShown = false;
        AdsManager am = AdsManager.INSTANCE;
        am.showInterstitial(this);
        new TransitionThread(this).start();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }


    @Override
    public final void onPause() {
        super.onPause();
        paused = true;
        finish();
    }
}
