package com.renlevo.todo;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldarix.android.sdk.ui.view.AaZoneView;
import com.renlevo.todo.cloud.FSTodoItem;
import com.renlevo.todo.utils.EditTextBackEvent;

import com.google.firebase.firestore.ListenerRegistration;

import i8.ItemComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.AppSettings;
import analytics.Analytics;
import bb.ImeBackListener;
import analytics.ListEvent;
import bb.SpacingDecoration;

import xa.ActivityCallback;
import xa.ActionReceiver;
import xa.AddItemTask;
import xa.AdsManager;
import xa.BaseActivity;
import xa.ClearCheckedListener;
import xa.DialogCancelListener;
import xa.OverflowMenuListener;

import ya.LoadListener;
import ya.SaveListTask;
import ya.TodoListAdapter;
import lists.TodoRepository;

import za.SwipeCallback;

/**
 * The ActivityCallback overrides addItem and onBannerTwoB give other objects a way to add to this
 * screen's list and to put the second banner into the ad container.
 */
public class FSMainActivity extends BaseActivity implements ActivityCallback {

    /**
     * Value that onResume writes into addedItemCount.
     */
    public static final int ZERO_VALUE = 0;

    //List Items
    public TodoListAdapter listAdapter;
    //Ads
    public AdController adManager;
    /**
     * Banner host; set to GONE when ads are removed or the banner is disabled, and again in
     * onResume if ads are removed by then.
     */
    public RelativeLayout adContainer;
    /**
     * Re-entry guard for sortAlphabetically: set before the sort runnable is posted and cleared at
     * its end, so a second call in between returns at once.
     */
    public boolean sorting;
    public TextView sortHelpText;
    //Receivers
    public ActionReceiver refreshReceiver;
    /**
     * Read from the "Listid" extra; keys repository writes, the snapshot query in onStart and
     * SaveListTask.
     */
    public String listId;
    public RecyclerView listView;
    //Views items
    public EditTextBackEvent inputField;
    /**
     * Purely visual state: alpha 1 when the field has text, 0.25 when empty; clicks still reach
     * submitNewItem, which ignores blank text.
     */
    public ImageButton sendButton;
    public boolean reloadNeeded;
    //Add List Items
    public int addedItemCount;
    /**
     * Shown in onCreate and hidden by the first type-3 ListEvent; also the anchor view for the
     * overflow popup.
     */
    public ProgressBar loadingIndicator;
    /**
     * Adapter size at the previous refresh, compared in onMessageEvent to decide whether to
     * scroll.
     */
    public int lastItemCount;
    /**
     * Set true only in onBackPressed, when an interstitial is shown instead of finishing directly.
     */
    public boolean endingActivity;

    /**
     * Static so listeners can pass the activity in. At 200 or more items it shows a toast, tracks
     * "MaxItms" and leaves the typed text in place. Otherwise text that trims to empty is dropped,
     * e.g. "   " trims to "" and adds nothing, but the field is still cleared. Non-blank text is
     * added to the repository under listId, handed to AddItemTask, and counted in addedItemCount.
     */
    public static void submitNewItem(FSMainActivity mActivity) {
        if (mActivity.listAdapter.size() >= 200) {
            Toast toast = Toast.makeText(mActivity, R.string.max_items_reached, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            Analytics.INSTANCE.trackEvent("MaxItms", "None");
        } else {
            final String content = mActivity.inputField.getText().toString();
            if (content != null && !content.trim().equalsIgnoreCase("")) {
                mActivity.hideSortHelp(false);

                String text = mActivity.inputField.getText().toString();
                TodoRepository.INSTANCE.addItem(mActivity.listId, text);
                new AddItemTask(mActivity, text).start();
                // Counts items added since the last keyboard dismissal or resume; reported and
                // reset by the IME back listener.
                mActivity.addedItemCount++;
            }
            // Clearing fires afterTextChanged, which dims the send button back to 0.25.
            mActivity.inputField.setText("");
        }
    }

    /**
     * Only sets the help view to GONE when it was bound; repeated calls leave it GONE.
     */
    public final void hideSortHelp(boolean animated) {
        View sortHelp = sortHelpText;
        if (sortHelp != null) {
            sortHelp.setVisibility(View.GONE);
        }
    }

    /**
     * The toast shows at once; the tracking, sort and save happen in the runnable. runOnUiThread
     * runs it right away when called on the UI thread, otherwise it is queued there.
     */
    public final void sortAlphabetically() {
        if (sorting) return;
        sorting = true;
        Toast toast;
        toast = Toast.makeText(FSMainActivity.this, R.string.sort_alphabet_toast,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        runOnUiThread(new Runnable() {
            public void run() {
                Analytics analytics = Analytics.INSTANCE;
                analytics.tracker.track(null, "SortClicked");
                analytics.sendEvent(null, "SortClicked");
                TodoRepository repository = TodoRepository.INSTANCE;
                ArrayList<FSTodoItem> list = repository.items;
                // Sorts the shared repository list in place on the UI thread, where the screen
                // reads it and snapshots replace it; only SaveListTask's save runs in the background.
                Collections.sort(list, new ItemComparator(2));
                repository.items = list;
                // Persists the newly sorted order for this list in the background.
                new SaveListTask(repository, FSMainActivity.this.listId, list).start();
                sorting = false;
            }
        });
    }

    /**
     * Only writes to the repository; unlike submitNewItem it has no 200-item check, no AddItemTask
     * and no counting.
     */
    @Override
    public final void addItem(String text) {
        TodoRepository.INSTANCE.addItem(listId, text);
    }

    @Override
    public final void onBannerTwoB() {
        // Puts the "BannerTwoB" placement into the same container the first banner uses.
        BannerHelper.showBanner(adContainer, "BannerTwoB");
    }

    /**
     * With an interstitial loaded, the activity is not finished here; the ad tagged "EndAct" is
     * shown and endingActivity records that leaving was requested. With none, the back press is
     * tracked and the activity finishes.
     */
    @Override
    public final void onBackPressed() {
        if (AdsManager.INSTANCE.adState.interstitialAd != null) {
            endingActivity = true;
            AdsManager.INSTANCE.showAd(this, "EndAct");
        } else {
            Analytics.INSTANCE.trackScreen("OnBackPressed");
            this.finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.sort_content);
        Analytics.INSTANCE.trackScreen("OnSortCreate");
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //-----Bind Views-
        listView = (RecyclerView) findViewById(R.id.listView1);
        sortHelpText = findViewById(R.id.sort_help_text_view);
        loadingIndicator = (ProgressBar) findViewById(R.id.prog_loading_list);
        //Show loader
        loadingIndicator.setVisibility(View.VISIBLE);
        //-----Set Views-
        listView.addItemDecoration(new SpacingDecoration(4));
        //Send Button
        sendButton = (ImageButton) findViewById(R.id.button_send);
        inputField = (EditTextBackEvent) findViewById(R.id.edittext_send);
        //Add text watcher to send button - On update of editbox
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a" gives length 1 and alpha 1; deleting it gives length 0 and
                // alpha 0.25.
                if (inputField.getText().toString().length() > 0) {
                    sendButton.setAlpha(1f);
                } else {
                    sendButton.setAlpha(0.25f);
                }
            }
        });
        //Add return action to send button
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action submits; returning false for others leaves them to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitNewItem(FSMainActivity.this);
                    handled = true;
                }
                return handled;
            }
        });
        sendButton.setAlpha(0.25f);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewItem(FSMainActivity.this);
            }
        });
        //On keyboard dismissed - log number of items added
        inputField.setOnEditTextImeBackListener(new ImeBackListener() {
            @Override
            public void onImeBack() {
                // Reports how many items were added during this keyboard session, then zeroes the
                // count so the next dismissal reports only new ones.
                int itemCount = addedItemCount;
                JSONObject properties = new JSONObject();
                try {
                    properties.put("ItemCount", itemCount);
                } catch (JSONException ignored) {
                }
                Analytics.INSTANCE.report(properties, "KeyboardDis");
                Analytics.INSTANCE.sendEvent(null, "KeyboardDis");
                addedItemCount = 0;
            }
        });

        //Check list ID
        Intent intent = getIntent();
        // A missing extra is tracked as "OnCTableNull" and finish() is requested.
        listId = intent.getStringExtra("Listid");
        if (listId == null) {
            // List ID missing - BAD
            Analytics.INSTANCE.tracker.track(null, "OnCTableNull");
            finish();
        }
        //Get list name
        String listName = intent.getStringExtra("Listname");
        //Clear items array
        ArrayList<FSTodoItem> items = TodoRepository.INSTANCE.items;
        // Empties the shared list left from any list shown earlier, so this screen starts empty
        // until the snapshot listener fills it.
        if (items != null) {
            items.clear();
        }
        // -----Set List View
        // Setup list adapter
        listAdapter = new TodoListAdapter(this);

        //Set Adapter - And bind swipe
        listView = (RecyclerView) findViewById(R.id.listView1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout orders positions from the bottom of the view upward.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(listAdapter);
        // The helper is kept on the adapter and attached to this RecyclerView, so swipe gestures
        // reach SwipeCallback, which holds the same adapter.
        listAdapter.touchHelper = new ItemTouchHelper(new SwipeCallback(listAdapter));
        listAdapter.touchHelper.attachToRecyclerView(this.listView);

        //-------Enable Banner AD
        //Set Container
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        //Set Title
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        actionBar.setTitle(listName);
        // Show an interstitial ad, or just initialise ads
        if (Analytics.isConsentGiven() && (!FirstActivity.newInstall || AppSettings.INSTANCE.getLaunchCount() == 1L)) {
            AdsManager.INSTANCE.showAd(this, "OnFSMainCreate");
        } else {
            AdsManager.INSTANCE.initAds(this);
        }
        // Banner ad controller
        boolean adsReady = AdsManager.INSTANCE.adsReady;
        // Created whatever the banner decision below, since onStart, onStop and onDestroy use it.
        adManager = new AdController();

        //------Set Banner AD
        // Check if ads removed
        if (AdVisibility.isAdsRemoved()) {
            adContainer.setVisibility(View.GONE);
            // Check is banner disabled
        } else if (!AdsManager.isBannerEnabled()) {
            // Hide the AD
            adContainer.setVisibility(View.GONE);
            // Track as screen is shown without ads
            Analytics.INSTANCE.sendEvent(null, "ScreenTwoAdHidden");

        } else {
            // This is where we decide which AD to load
            if (AdsManager.isBannerTwoActive()) {
                // Show the VeldaRix banner
                adManager.show(adContainer, FSMainActivity.this);
            } else {
                // Show the default banner
                BannerHelper.showBanner(adContainer, "BannerTwoA");

            }
        }

        //-------------Receivers-------------------
        refreshReceiver = new ActionReceiver(this);
        // The five actions go to ActionReceiver, which holds this activity; onDestroy unregisters
        // it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH_LIST");
        filter.addAction("USER_LOGGED_OUT");
        filter.addAction("INTERSTITIAL_CLOSED");
        filter.addAction("SCREEN_OFF");
        filter.addAction("HideTheAds");
        registerReceiver(refreshReceiver, filter);

    }


    //-------Create Menu
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Shares the main menu resource but hides buy, search, view-ad and sort, and always shows
        // clear-checked, share and the overflow popup in the action bar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        if (menu != null) {
            MenuItem buyPaid = menu.findItem(R.id.action_buy_paid);
            buyPaid.setVisible(false);
            buyPaid.setEnabled(false);

            MenuItem search = menu.findItem(R.id.action_search);
            search.setVisible(false);
            search.setEnabled(false);

            MenuItem viewAd = menu.findItem(R.id.action_view_ad);
            viewAd.setVisible(false);
            viewAd.setEnabled(false);

            MenuItem clearChecked = menu.findItem(R.id.action_clear_checked);
            clearChecked.setVisible(true);
            clearChecked.setEnabled(true);
            clearChecked.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            MenuItem shareList = menu.findItem(R.id.action_share_list);
            shareList.setVisible(true);
            shareList.setEnabled(true);
            shareList.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            MenuItem sortList = menu.findItem(R.id.action_sort_list);
            sortList.setVisible(false);
            sortList.setEnabled(false);
            sortList.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            MenuItem showPopup = menu.findItem(R.id.action_show_popup);
            showPopup.setVisible(true);
            showPopup.setEnabled(true);
            showPopup.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }

    //On Destroy Activity
    @Override
    public final void onDestroy() {
        super.onDestroy();

        //Destroy Ad
        AdController adManager = this.adManager;
        if (adManager != null) {
            if (this == AdController.currentActivity) {
                AdController.currentActivity = null;
            }
            adManager.loaded = false;
            adManager.active = false;
            adManager.host = null;
        }
        //Destroy Receiver
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        //Log list size
        TodoListAdapter listAdapter = this.listAdapter;
        if (listAdapter != null) {
            // The size goes out as "ListSize" in the Bundle sent with "ListDone".
            int listSize = listAdapter.size();
            JSONObject properties = new JSONObject();
            try {
                properties.put("LSize", listSize);
            } catch (JSONException ignored) {
            }
            Bundle bundle = new Bundle();
            bundle.putInt("ListSize", listSize);
            Analytics.INSTANCE.sendEvent(bundle, "ListDone");
        }
    }

    //Functions when message recived or sended from another class(s)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListEvent listEvent) {
        Objects.toString(listEvent);
        if (listEvent.type == 3) {
            loadingIndicator.setVisibility(View.GONE);
            ArrayList<FSTodoItem> newItems = TodoRepository.INSTANCE.items;
            TodoListAdapter listAdapter = this.listAdapter;
            // The adapter takes the repository list reference itself, not a copy made here.
            listAdapter.items = newItems;
            listAdapter.refresh();
            int newCount = this.listAdapter.size();
            // Only when items were added does the list scroll to the last index, e.g. a count going
            // from 5 to 6 passes 5. lastItemCount is updated either way so a shrink followed by a
            // regrowth is detected.
            if (newCount > lastItemCount) {
                this.listView.scrollToPosition(newCount - 1);
            }

            lastItemCount = newCount;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            this.onBackPressed();
        } else if (itemId == R.id.action_show_popup) {
            PopupMenu popupMenu = new PopupMenu(this, loadingIndicator);
            SupportMenuInflater menuInflater = new SupportMenuInflater(this);
            menuInflater.inflate(R.menu.popup_overflow, popupMenu.getMenu());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new OverflowMenuListener(this));
        } else if (itemId == R.id.action_clear_checked) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.clean_list);
            alert.setMessage(R.string.clean_dialog);
            alert.setPositiveButton(android.R.string.yes, new ClearCheckedListener(this));
            alert.setNegativeButton(android.R.string.no, new DialogCancelListener());
            alert.show();
        } else if (itemId == R.id.action_share_list) {
            new ShareListTask(this).start();
        }
        return super.onOptionsItemSelected(item);
    }

    //------On Resume Screen
    @Override
    public final void onResume() {
        super.onResume();
        //Clear Index
        addedItemCount = ZERO_VALUE;

        //Send Analytics
        Analytics.INSTANCE.trackResume(this);
        //Check Banners - Remove Ads If Paid
        if (AdVisibility.isAdsRemoved() && adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }

        //Hide Sort Help Text
        if (listView == null) {
            hideSortHelp(false);
        } else if (this.listView.getAdapter() == null) {
            hideSortHelp(false);
        } else {
            hideSortHelp(false);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (this.adManager != null) {
            adManager.start();
        }
        TodoRepository repository = TodoRepository.INSTANCE;
        String listId = this.listId;
        repository.registration = TodoRepository.itemsQuery(listId).addSnapshotListener(new LoadListener(repository, listId));
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();

        AdController adManager = this.adManager;
        if (adManager != null) {
            adManager.active = false;
            AaZoneView zoneView = adManager.zoneView;
            if (zoneView != null) {
                zoneView.onStop(adManager);
            }
        }
        ListenerRegistration registration = TodoRepository.INSTANCE.registration;
        if (registration != null) {
            registration.remove();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
