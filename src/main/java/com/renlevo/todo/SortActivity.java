/*
 * Shows one to-do list, stored in a database table, and lets the user add items, swipe them, clear
 * checked ones, share the list and sort it alphabetically. The table name comes from the launching
 * intent, or else from the last-accessed table preference, and the screen closes if neither is
 * present. onCreate opens the database, wraps its cursor in the adapter and wires the input box,
 * touch helper, ads and a broadcast receiver. Every change writes to the database first and then
 * hands a fresh cursor from selectAll to the adapter. isSorting is shared between the background
 * sort thread and onDestroy so the database stays open while a sort is still writing.
 */
package com.renlevo.todo;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renlevo.todo.utils.EditTextBackEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;


import xa.AdsManager;
import xa.ActivityCallback;
import xa.BaseActivity;
import common.CancelListener;
import xa.CleanConfirmListener;
import xa.CursorUpdateRunnable;
import xa.InvalidAppRunnable;
import xa.ItemAddedThread;
import common.ListFilterProvider;
import common.RefreshReceiver;
import xa.SortConfirmListener;

import analytics.Analytics;
import analytics.AppSettings;
import bb.ImeBackListener;
import bb.SpacingDecoration;

import prefs.Prefs;

import za.LocalSwipeCallback;

public class SortActivity extends BaseActivity implements ActivityCallback
{
    public static final int DEFAULT_INDEX = 0;

    public ListDatabase database;
    public RecyclerView recyclerView;
    public ListAdapter adapter;
    public RelativeLayout adContainer;
    public ItemTouchHelper touchHelper;
    public EditTextBackEvent inputEditText;
    public ImageButton sendButton;
    /**
     * Counts items added through sendItem since the last resume or keyboard dismissal; onImeBack
     * reports it and then resets it to zero.
     */
    public int addedCount;

    public AdController adManager;
    /**
     * Set when Back or Up shows an interstitial instead of finishing right away.
     */
    public boolean finishPending;
    /**
     * True while the sort thread runs; it blocks a second sort from starting and stops onDestroy
     * from closing the database helper.
     */
    public boolean isSorting;
    public RefreshReceiver refreshReceiver;
    public TextView helpTextView;

    /**
     * helpTextView is null if onCreate took its early-finish path, so the null check keeps
     * onResume from failing; GONE also removes the text from the layout.
     */
    public void setHelpVisible(boolean show) {
        View helpTextView = this.helpTextView;

        if (helpTextView != null) {
            if (show) {
                helpTextView.setVisibility(View.VISIBLE);
            } else {
                helpTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finishing and then restarting makes onCreate run again, so the new TableName extra is read
     * rather than the old list staying on screen.
     */
    @Override public void onNewIntent(Intent intent)
    {
        // Restart the activity with the new intent
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the application is not a MyApplication, none of the views, database or receiver are
        // set up, so later lifecycle methods must null-check those fields.
        if (!(getApplication() instanceof MyApplication))
        {
            FirebaseAnalytics.getInstance(this).logEvent("RModeBug", null);
            new Handler().post(new InvalidAppRunnable());
            finish();
        }
        else
        {
            setContentView(R.layout.sort_content);

            Analytics.logAction("OnSortCreate");

            // Keeps the screen on while this window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            recyclerView = findViewById(R.id.listView1);
            helpTextView = findViewById(R.id.sort_help_text_view);
            SpacingDecoration itemDecoration = new SpacingDecoration((int) 4.0f);
            recyclerView.addItemDecoration(itemDecoration);
            sendButton = findViewById(R.id.button_send);
            inputEditText = findViewById(R.id.edittext_send);
            inputEditText.addTextChangedListener(new TextWatcher()
            {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

                // Text made only of spaces still gives full alpha here, but sendItem rejects it
                // because isInputBoxValid trims first.
                @Override public void afterTextChanged(Editable s)
                {
                    String MyText = inputEditText.getText().toString();

                    if (MyText.length() > 0) sendButton.setAlpha(1.0f);
                    else sendButton.setAlpha(0.25f);
                }
            });

            // The keyboard Done action sends the item, and returning true marks the action as
            // handled; other actions return false.
            inputEditText.setOnEditorActionListener((v, actionId, event) ->
            {
                boolean handle = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) { sendItem(SortActivity.this); handle = true; }
                return handle;
            });

            // Starts dimmed to match the empty input box.
            sendButton.setAlpha(0.25f);
            sendButton.setOnClickListener(view -> sendItem(SortActivity.this));

            inputEditText.setOnEditTextImeBackListener(new ImeBackListener()
            {
                // Reports how many items were added during this keyboard session, then starts a
                // new count.
                @Override public void onImeBack()
                {
                    int count = addedCount;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("ItemCount", count);
                    } catch (JSONException e) {}
                    Analytics.INSTANCE.report(object, "KeyboardDis");
                    Analytics.INSTANCE.logEvent(null, "KeyboardDis");
                    addedCount = 0;
                }
            });

            // Get extra data included in the Intent
            Intent intent = getIntent();
            // Lookup order is the TableName extra, then the LAST_TABLE_ACCESSED_ID preference; if
            // both are null the activity logs the fact and finishes.
            String tableName = intent.getStringExtra("TableName");

            // If list table name is null, then use alternative fallback
            if (tableName == null) tableName = Prefs.getString("LAST_TABLE_ACCESSED_ID", null);

            // If even then we dont have valid table name, then close this activity
            if (tableName == null) { Analytics.INSTANCE.tracker.track(null, "OnCTableNull"); finish(); return; }

            // The list title is stored in preferences under the table name itself, with an empty
            // title as the default.
            String listTitle = Prefs.getString(tableName, "");

            // Prepare list db and load items from it to UI
            database = new ListDatabase(this, tableName);
            // The helper is an inner class of this database instance and must exist before the
            // writable database can be taken from it.
            database.helper = database.new DbHelper(this);
            database.db = database.helper.getWritableDatabase();

            // Add pending items if any
            if (AdController.sharedItems != null && AdController.sharedItems.size() < 10)
                for (String item : AdController.sharedItems)
                    database.addItem(item, 0, "Michigan");
            // Pending shared items are used at most once: fewer than 10 are added, while 10 or
            // more are all dropped, and the field is cleared in both cases, so for example 3 items
            // are added but 12 are discarded.
            AdController.sharedItems = null;

            // Send analytics info if it is the very first time we loaded the data
            if (Prefs.getBoolean("FirstRun"))
            {
                // Runs only while the FirstRun preference is true; any exception from building or
                // registering the property is ignored.
                JSONObject object = new JSONObject();
                try {
                    object.put("EmptyStart", 0);
                    Analytics.INSTANCE.tracker.registerProperties(object);
                } catch (Exception e) {}
            }

            Cursor listCursor = database.selectAll();    // List items fetched from Databas

            // The adapter owns this cursor from now on, and later changes replace it through
            // setCursor.
            adapter = new ListAdapter(this, listCursor);
            recyclerView.setAdapter(adapter);

            LinearLayoutManager manager = new LinearLayoutManager(this);
            // With reverse layout, adapter position 0 sits at the bottom, and sendItem and addItem
            // scroll to the last position to show a new item.
            manager.setReverseLayout(true);
            manager.setStackFromEnd(true);
            recyclerView.setLayoutManager(manager);

            // The filter provider supplies the query used when the cursor adapter is filtered.
            adapter.cursorAdapter.setFilterQueryProvider(new ListFilterProvider(this));

            adContainer = findViewById(R.id.adView);

            // The Up arrow arrives in onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().show();
            getSupportActionBar().setTitle(listTitle);

            intent.getIntExtra("Color", 0);

            LocalSwipeCallback callback = new LocalSwipeCallback(adapter);
            // The touch helper feeds swipe gestures on the recycler view to the callback, which
            // holds the adapter.
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);


            // Show the interstitial when allowed, otherwise only prepare it
            if (Analytics.isAdTime() && (!FirstActivity.newInstall || AppSettings.INSTANCE.getListCount() == 1L))
                AdsManager.INSTANCE.showInterstitial(this, "OnSortCreate");
            else AdsManager.INSTANCE.preload(this);


            // Banner choice in order: if ads are removed the container is hidden; if the banner is
            // disabled it is hidden and logged; if the zone banner is in use the controller
            // attaches to it; otherwise the BannerTwoA banner is shown. The interstitial above is
            // shown only at ad time and when the install is not new or exactly one list exists.
            adManager = new AdController();
            if (AdVisibility.adsRemoved()) adContainer.setVisibility(View.GONE);
            else if (!AdsManager.isBannerEnabled()) { adContainer.setVisibility(View.GONE); Analytics.INSTANCE.logEvent(null, "ScreenTwoAdHidden"); }
            else if (AdsManager.useZoneBanner()) adManager.attach(adContainer, this);
            else BannerHelper.showBanner(adContainer, "BannerTwoA");

            //register the refresh reciever
            refreshReceiver = new RefreshReceiver(this);
            // The receiver listens for five actions and is unregistered in onDestroy, which
            // null-checks it because the early-finish paths never register it.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("REFRESH_LIST");
            intentFilter.addAction("USER_LOGGED_OUT");
            intentFilter.addAction("INTERSTITIAL_CLOSED");
            intentFilter.addAction("SCREEN_OFF");
            intentFilter.addAction("HideTheAds");
            registerReceiver(refreshReceiver, intentFilter);
        }
    }

    // If an interstitial is loaded, show it instead of finishing right away
    @Override public void onBackPressed()
    {
        // Uses the same logic as the Up branch in onOptionsItemSelected, so the two should be
        // changed together.
        if (AdsManager.INSTANCE.adState.interstitialAd != null) { finishPending = true; AdsManager.INSTANCE.showInterstitial(this, "EndAct"); }
        else { Analytics.logAction("OnBackPressed"); finish(); }
    }

    /**
     * Valid only if the text is non-empty after trimming, so "   " fails while " a " passes.
     */
    private boolean isInputBoxValid()
    {
        String input = inputEditText.getText().toString();

        return (input != null && !input.trim().equalsIgnoreCase(""));
    }

    /**
     * Called by both the Done action and the send button, and takes the activity as a parameter
     * because it is static.
     */
    static public void sendItem(SortActivity myTodoList)
    {
        if (myTodoList.isInputBoxValid())    // Proceed only if the entered text is non-empty
        {
            myTodoList.setHelpVisible(false);
            String itemText = myTodoList.inputEditText.getText().toString();
            // The text is stored untrimmed, so " a " is saved with its spaces.
            myTodoList.database.addItem(itemText, 0, "Blue");  // Add in db with Blue color and default id 0
            Cursor listCursor = myTodoList.database.selectAll();  // List items fetched from Databas
            myTodoList.adapter.setCursor(listCursor);
            // For example, with 5 rows after the insert the view scrolls to index 4.
            int index = myTodoList.adapter.getItemCount() - 1;  // Move to the last position to show the just added item
            myTodoList.recyclerView.scrollToPosition(index);

            // Extra work for the new item runs off the main thread, after the list has already
            // updated.
            new ItemAddedThread(myTodoList, itemText).start();


            myTodoList.addedCount++;
        }

        // Runs even when the input is rejected, so text made only of spaces is cleared without
        // being saved.
        myTodoList.inputEditText.setText("");
    }

    /**
     * ActivityCallback entry that inserts text it is given: unlike sendItem it does not read the
     * input box, hide the help text, start ItemAddedThread or change addedCount, and it uses the
     * "Michigan" color.
     */
    @Override public void addItem(String itemText)
    {
        database.addItem(itemText, 0, "Michigan");
        Cursor listCursor = database.selectAll();
        adapter.setCursor(listCursor);
        int index = adapter.getItemCount() - 1;  // Move to the last position to show the just added item
        recyclerView.scrollToPosition(index);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        if (menu != null)
        {
            // The shared main menu is trimmed to this screen's three actions.
            menu.findItem(R.id.action_buy_paid).setVisible(false);
            menu.findItem(R.id.action_buy_paid).setEnabled(false);
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_search).setEnabled(false);
            menu.findItem(R.id.action_view_ad).setVisible(false);
            menu.findItem(R.id.action_view_ad).setEnabled(false);
            final MenuItem clearItem = menu.findItem(R.id.action_clear_checked);
            clearItem.setVisible(true);
            clearItem.setEnabled(true);
            final MenuItem shareItemTwo = menu.findItem(R.id.action_share_list);
            shareItemTwo.setVisible(true);
            shareItemTwo.setEnabled(true);
            final MenuItem sortItem= menu.findItem(R.id.action_sort_list);
            sortItem.setVisible(true);
            sortItem.setEnabled(true);

            // Clear and share always sit in the action bar, while sort stays in the overflow menu.
            clearItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItemTwo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        return true;
    }

    /**
     * Sets the row's state, clears its color and stamps it with the current local time, formatted
     * as year-month-day hour:minute:second.milliseconds, then reloads the cursor so the view shows
     * the change.
     */
    public void updateItemState(int state, long id)
    {
        String where = "_id=" + id;
        ContentValues values = new ContentValues();
        values.put("itemstate", Integer.valueOf(state));
        values.put("itemcolor", "");
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        Date date = new Date();
        String timestamp = format.format(date);
        values.put("timestamp", timestamp);
        database.db.update(database.tableName, values, where, null);
        Cursor listCursor = database.selectAll();  // List items fetched from Databas
        adapter.setCursor(listCursor);
    }

    @Override public void onStart()
    {
        super.onStart();

        // adManager is null if onCreate finished early.
        if (adManager != null) adManager.start();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onStop() {
        super.onStop();
        if (adManager != null) {
            // Marks the controller inactive and, when a zone view is present, tells it the screen
            // has stopped.
            adManager.active = false;
            if (adManager.zoneView != null) adManager.zoneView.onStop(adManager);
        }
    }

    /**
     * Callback that shows the second banner placement in the same container.
     */
    @Override public void onBannerTwoB() {
        BannerHelper.showBanner(adContainer, "BannerTwoB");
    }

    @Override public void onDestroy()
    {
        super.onDestroy();

        if (adManager != null)
        {
            // The static reference is cleared only when it still points to this instance, so a
            // newer instance that has replaced it keeps its own.
            if (this == AdController.currentActivity) AdController.currentActivity = null;
            adManager.loaded = false;
            adManager.active = false;
            adManager.host = null;
        }
        if (refreshReceiver != null) unregisterReceiver(refreshReceiver);
        // A running sort still writes through database, so then it is left open.
        if (database != null && !isSorting) database.helper.close();

        if (adapter != null)
        {
            // Logs the final number of items under ListDone.
            int listSize = adapter.getItemCount();  // Current size of list

            JSONObject object = new JSONObject();
            try {
                object.put("LSize", listSize);
            } catch (JSONException e) {}
            Bundle bundle = new Bundle();
            bundle.putInt("ListSize", listSize);
            Analytics.INSTANCE.logEvent(bundle, "ListDone");
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        // The ifs are not chained with else, and every path falls through to
        // super.onOptionsItemSelected.
        int id = item.getItemId();

        if (id == android.R.id.home)  // Like Up button in Action Bar
        {
            if (AdsManager.INSTANCE.adState.interstitialAd != null) { finishPending = true; AdsManager.INSTANCE.showInterstitial(this, "EndAct"); }
            else { Analytics.logAction("OnBackPressed"); finish(); }
        }

        if (id == R.id.action_clear_checked)
        {
            // The positive button passes the actual clearing to CleanConfirmListener; the negative
            // button only dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.clean_list);
            builder.setMessage(R.string.clean_dialog);
            builder.setPositiveButton(android.R.string.yes, new CleanConfirmListener(this));
            builder.setNegativeButton(android.R.string.no, new CancelListener());
            builder.show();
        }

        if (id == R.id.action_share_list)
        {
            // Start the thread to create the shareable output text for the list
            new ShareListThread(this).start();
        }

        if (id == R.id.action_sort_list)
        {
            // The ShowSortDialog preference decides whether the user confirms first through
            // SortConfirmListener or the sort starts at once.
            if (Prefs.getBoolean("ShowSortDialog"))
            {
                Analytics.INSTANCE.tracker.track(null, "SortDialog");
                Analytics.INSTANCE.logEvent(null, "SortDialog");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.sort_alphabetically);
                alertDialog.setMessage(R.string.list_will_be_sorted);
                alertDialog.setPositiveButton(android.R.string.ok, new SortConfirmListener(this));
                alertDialog.setNegativeButton(android.R.string.cancel, new CancelListener());
                alertDialog.show();
            } else {
                sortAlphabetically();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns at once if a sort is running, so repeated taps start only one thread.
     */
    public void sortAlphabetically() {
        if (isSorting) return;
        isSorting = true;
        Toast toast = Toast.makeText(this, R.string.sort_alphabet_toast, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        new Thread() {
            @Override
            public void run() {
                Analytics.INSTANCE.tracker.track(null, "SortClicked");
                Analytics.INSTANCE.logEvent(null, "SortClicked");
                ListDatabase listDatabase = database;
                // Rows come back sorted by text with UNICODE collation in descending order, and
                // positions are given in that order, so "Milk", "Apples" and "Bread" get itempos
                // 0, 1 and 2 in the order Milk, Bread, Apples.
                Cursor sortedCursor = listDatabase.db.query(listDatabase.tableName, null, null, null, null, null, "itemtext COLLATE UNICODE DESC");
                if (sortedCursor != null) {
                    // Store the sorted order as the item positions
                    long position = 0L;
                    while (sortedCursor.moveToNext()) {
                        // Each row is updated by its _id, one update per row.
                        String where = "_id=" + sortedCursor.getLong(sortedCursor.getColumnIndex("_id"));
                        ContentValues values = new ContentValues();
                        values.put("itempos", Long.valueOf(position));
                        listDatabase.db.update(listDatabase.tableName, values, where, null);
                        position += 1L;
                    }
                    sortedCursor.close();
                }
                // The new cursor is loaded on the worker thread and handed to the main looper,
                // because the adapter and views may only be touched there; isSorting is cleared
                // only after that hand-off.
                Cursor updatedCursor =  database.selectAll();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new CursorUpdateRunnable(SortActivity.this, updatedCursor));
                isSorting = false;
            }
        }.start();
    }

    @Override public void onResume()
    {
        super.onResume();

        // A new count starts each time the screen returns to the front.
        addedCount = 0;

        Analytics.INSTANCE.trackResume(this);

        // Hides the banner area if ads were removed while this screen was in the background.
        if (AdVisibility.adsRemoved() && adContainer != null) adContainer.setVisibility(View.GONE);

        // The help text shows only when an adapter exists and holds no items.
        if (recyclerView == null) setHelpVisible(false);
        else if (recyclerView.getAdapter() == null) setHelpVisible(false);
        else if (recyclerView.getAdapter().getItemCount() == 0) setHelpVisible(true);
        else setHelpVisible(false);
    }

    @Override public void onUserInteraction() { super.onUserInteraction(); }
}
