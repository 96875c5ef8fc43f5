/*
 * Builds the launch screen that lists the user's lists and opens one of them. onCreate picks one
 * of three setups over two layouts: a cloud-backed RecyclerView when the Firebase user has a
 * verified email, a many-lists layout with a table-create button when the stored "ManyLists" int
 * is 2, and otherwise nine fixed buttons whose names live in preferences under "Table0" to
 * "Table8". Background threads and the repository report back through EventBus ListEvent messages,
 * which onMessageEvent handles on the main thread. openList and openTable launch the target
 * screen, going through IntTransitionActivity when ads are shown and
 * Analytics.shouldShowTransition() is true. onStart and onStop attach and detach the repository's
 * list listener and pass lifecycle calls to the ad view, while static fields such as cloudLoading,
 * savingNames and adLayout are shared by every instance in the process.
 */
package com.renlevo.todo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldarix.android.sdk.ui.view.AaZoneView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.gson.Gson;
import com.renlevo.todo.cloud.FSListInfo;
import com.renlevo.todo.cloud.FSMasterList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import analytics.Analytics;
import analytics.AppSettings;
import analytics.ListEvent;
import analytics.RateDismissListener;
import analytics.RateListener;
import analytics.RemindListener;

import core.AdZoneListener;
import core.AuthReceiver;
import xa.BaseActivity;
import core.CloudLoadThread;
import core.CreateCancelListener;
import core.ModeBugRunnable;
import core.NewInstallThread;
import core.ShowAdRunnable;
import core.StartupThread;
import core.TableCreateListener;

import lists.FirstListAdapter;
import lists.ListLoader;
import lists.ListSnapshot;
import lists.ListSnapshotListener;
import lists.TodoRepository;

import prefs.Prefs;

import touch.ListTouchCallback;

public class FirstActivity extends BaseActivity {

    /**
     * Guard for saveListNames: it is set before the save thread starts and cleared at the end of
     * that thread's run, and a call made while it is true returns without saving.
     */
    public static boolean savingNames;
    public FirstListAdapter listAdapter;
    /**
     * Items of the table layouts, read by saveListNames, openTable and the type-4 event; openTable
     * and the type-4 handler treat null as empty.
     */
    public ArrayList<FirstScreenListItem> listItems;

    public TextView helpText;
    public MenuItem loginItem;
    public AuthReceiver authReceiver;
    /**
     * Placeholder label for a fixed button whose preference key has no name yet; comparing the
     * stored name against it decides whether a tap renames or opens the table.
     */
    public String emptyTitle = "...";
    /**
     * Static guard so CloudLoadThread starts once per process, and again after a sign-out. It is set
     * before the thread starts, and AuthReceiver clears it on a sign-out.
     */
    public static boolean cloudLoading;
    public ItemTouchHelper itemTouchHelper;
    public RecyclerView itemList;
    /**
     * Set in onCreate so the ad setup in onResume runs once per activity instance.
     */
    public boolean firstResume;
    public AdController adController;
    public RelativeLayout adContainer;

    /**
     * Shows the login item only when remote config "cloud_support" is nonzero and both the
     * "CloudTest" and "SortTest" stored ints are 2; for example, cloud_support 1 with CloudTest 2
     * and SortTest 1 hides it. Does nothing before onCreateOptionsMenu has set loginItem, so a
     * type-1 ListEvent arriving earlier has no effect, and the menu build then applies the rule
     * itself.
     */
    public final void updateLoginMenuVisibility() {
        if(loginItem == null)
            return;
        long cloud_support;
        try {
            cloud_support = AppSettings.INSTANCE.config.getLong("cloud_support");
        } catch (Exception e) {
            e.toString();
            cloud_support = 0;
        }
        int cloud_test = Analytics.getInt("CloudTest");
        int sort_test = Analytics.getInt("SortTest");
        if(cloud_support != 0 && cloud_test == 2 && sort_test == 2) {
            loginItem.setVisible(true);
            loginItem.setEnabled(true);
        }
        else {
            loginItem.setVisible(false);
            loginItem.setEnabled(false);
        }
    }

    /**
     * Builds the adapter and RecyclerView for the cloud layout, attaches an ItemTouchHelper driven
     * by ListTouchCallback, and shows the progress bar until a type-2 ListEvent hides it. A type-4
     * event calls this again, which creates a new adapter each time.
     */
    public final void setupList() {

        listAdapter = new FirstListAdapter(this);
        itemList = findViewById(R.id.item_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // With reverse layout, adapter position 0 is drawn at the bottom and later positions above
        // it.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        itemList.setLayoutManager(layoutManager);
        itemList.setItemAnimator(new DefaultItemAnimator());
        itemList.setAdapter(listAdapter);
        ListTouchCallback touchCallback = new ListTouchCallback(listAdapter);
        listAdapter.touchHelper = new ItemTouchHelper(touchCallback);
        listAdapter.touchHelper.attachToRecyclerView(itemList);

        setHelpVisible(false);
        setLoadingVisible(true);

        ImageButton addButton = findViewById(R.id.button_add);
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Caps the cloud layout at 100 lists: below that, a null argument opens the
                // new-list dialog; at 100 or more, a centered toast appears and an analytics event
                // is logged instead.
                if (listAdapter.getItemCount() < 100)
                    showListEditDialog(null);
                else {
                    Toast toast = Toast.makeText(FirstActivity.this, R.string.max_lists_reached, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Analytics.INSTANCE.trackEvent("MaxLst", "None");
                }
            }
        });
    }

    /**
     * Starts CloudLoadThread only while cloudLoading is false, then wires the add button to a
     * create dialog for a fresh table key. It runs from onCreate and again on a type-5 event,
     * which only rebinds the listener because the guard is already set.
     */
    public final void setupTableButtons() {
        if(!cloudLoading) {
            cloudLoading = true;
            new CloudLoadThread(this).start();
        }

        ImageButton addButton = findViewById(R.id.button_add);
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                long now=System.currentTimeMillis();
                // Each new table key is "TableName" followed by the current milliseconds, so
                // 1234567 ms gives "TableName1234567".
                String tableName = "TableName" + Long.toString(now);
                showTableCreateDialog(0, tableName, true);
            }
        });

    }

    /**
     * Serializes listItems to JSON with Gson on a new thread and stores it under
     * "ShoppingNamesList" in the default shared preferences; apply writes to disk asynchronously.
     */
    public final void saveListNames() {
        if(savingNames)
            return;
        savingNames = true;
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                // Reads the field when the thread runs, not when saveListNames was called, so a
                // list replaced in between is the one that gets saved.
                final ArrayList<FirstScreenListItem> list = listItems;
                android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FirstActivity.this).edit();
                Gson gson = new Gson();
                String json = gson.toJson(list);
                editor.putString("ShoppingNamesList", json);
                editor.apply();
                savingNames = false;
            }
        };
        thread.start();
    }

    /**
     * Binds one of the fixed layout's buttons to a preference key. The label is the stored name or
     * emptyTitle; a tap opens the table, or asks for a name first while it is still unnamed; a
     * long press always opens the rename dialog.
     */
    public final void setupListButton(final Button button, final String key) {
            String ln = Prefs.getString(key, emptyTitle);
            button.setAllCaps(false);
            button.setText(ln);
            button.setAlpha((float) 0.90);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the name on each tap, because a rename may have happened after the
                    // button was set up.
                    String ln = Prefs.getString(key, emptyTitle);
                    if(ln.contentEquals(emptyTitle))
                        showTableRenameDialog(button, key);
                    else
                        openTable(key);
                }
            });
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    showTableRenameDialog(button, key);
                    return true;
                }
            });
    }

    /**
     * Does nothing until onCreate has looked up helpText; setupList runs earlier in onCreate, so
     * its call here has no effect.
     */
    public final void setHelpVisible(boolean visible) {
        if(helpText == null)
            return;
        if(visible) {
            String text =
                    getString(R.string.intro1) + "\n\n" +
                    getString(R.string.first_screen_help_one);
            helpText.setText(text);
            helpText.setVisibility(View.VISIBLE);
        }
        else
            helpText.setVisibility(View.GONE);
    }

    /**
     * Edits the name stored under key for a fixed button. An empty entry is ignored, and naming a
     * table that still had only the placeholder also opens it straight away.
     */
    public final void showTableRenameDialog(final Button button, final String key)
    {
        String ln = Prefs.getString(key, emptyTitle);
        // Maps the placeholder to an empty field so the user types a fresh name instead of editing
        // the placeholder.
        if(ln.equalsIgnoreCase(emptyTitle))
            ln = "";
        final String currentName = ln;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.edit_item_dialog, null);
        builder.setView(view);
        final EditText editText = view.findViewById(R.id.edit1);
        // Clearing and then appending leaves the cursor after the existing text.
        editText.setText("");
        editText.append(currentName);
        builder.setTitle(R.string.list_rename);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                String name = editText.getText().toString();
                int len = name.length();
                if(len > 0) {
                    // Read before the write so the handler can still tell whether this is the
                    // table's first name.
                    String ln = Prefs.getString(key, emptyTitle);
                    SharedPreferences.Editor editor = Prefs.getPreferences().edit();
                    editor.putString(key, name);
                    editor.commit();
                    button.setText(name);
                    if(ln.equalsIgnoreCase(emptyTitle))
                        openTable(key);
                    Analytics.INSTANCE.tracker.track(null, "NameSet");
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                // do nothing and close dialog
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        // Asks for the soft keyboard to show as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public final void showListEditDialog(final FSListInfo list)
    {
        String ln = "";

        if (list != null)
            ln = list.ln;

        final FSListInfo listInfo = list;
        final String currentName = ln;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.edit_item_dialog, null);
        builder.setView(view);
        final EditText editText = view.findViewById(R.id.edit1);
        editText.setText("");
        editText.append(currentName);
        builder.setTitle(R.string.list_rename);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String name = editText.getText().toString();
                int len = name.length();
                if (len > 0) {
                    if(listInfo == null) {
                        TodoRepository t = TodoRepository.INSTANCE;
                        FirebaseUser muser = FirebaseAuth.getInstance().getCurrentUser();
                        // Creating a list requires a signed-in Firebase user; without one, the
                        // click handler throws a RuntimeException.
                        if (muser == null)
                            throw new RuntimeException("New List No Firebase User");
                        // An unverified email is only logged; creation still goes ahead.
                        if(!muser.isEmailVerified())
                            Analytics.INSTANCE.trackEvent("NLNEml", "None");

                        String lid = "L" + TodoRepository.generateId();
                        FSListInfo listinfo = new FSListInfo();
                        listinfo.ln = name;
                        listinfo.lid = lid;
                        listinfo.clr = "";
                        int count = t.listCount;
                        // pos is one past the repository's current listCount, stored as a string,
                        // so with 3 lists the new one gets "4".
                        listinfo.pos = Integer.toString(count + 1);
                        FSMasterList mflist = new FSMasterList();
                        mflist.mlst.put(lid, listinfo);
                        t.saveMasterList(mflist);
                        // Opens the new list through a fresh FSListInfo that carries only ln and
                        // lid.
                        FSListInfo list = new FSListInfo();
                        list.ln = name;
                        list.lid = lid;
                        openList(list);
                    }
                    else {
                        // Updates the passed object in place before saving, so the caller's
                        // instance also carries the new name.
                        listInfo.ln = name;
                        TodoRepository t = TodoRepository.INSTANCE;
                        String lid = listInfo.lid;
                        FSMasterList mflist = new FSMasterList();
                        HashMap<String, FSListInfo> map = new HashMap<>();
                        map.put(lid, listInfo);
                        mflist.mlst = map;
                        t.saveMasterList(mflist);
                    }
                    Analytics.INSTANCE.tracker.track(null, "NameSet");
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // do nothing and close dialog
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Uses the same dialog as the rename path, but the positive button is a TableCreateListener
     * given the edit field, key, newTable flag and color. The field starts from the stored name,
     * or empty while the key still maps to the placeholder, as a fresh key from setupTableButtons
     * does.
     */
    public final void showTableCreateDialog(int color, final String key, final boolean newTable)
    {
        String ln = Prefs.getString(key, emptyTitle);
        if(ln.equalsIgnoreCase(emptyTitle))
            ln = "";
        final String currentName = ln;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.edit_item_dialog, null);
        builder.setView(view);
        final int c = color;
        final EditText editText = view.findViewById(R.id.edit1);
        editText.setText("");
        editText.append(currentName);
        builder.setTitle(R.string.list_rename);
        builder.setPositiveButton(R.string.done, new TableCreateListener(this, editText, key, newTable, c));
        builder.setNegativeButton(android.R.string.cancel, new CreateCancelListener());
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Does nothing when the current layout has no progress bar.
     */
    public final void setLoadingVisible(boolean b) {
        ProgressBar prog = findViewById(R.id.indeterminateBar);
        if(prog != null) {
            if (b)
                prog.setVisibility(View.VISIBLE);
            else
                prog.setVisibility(View.GONE);
        }
    }

    /**
     * Launches FSMainActivity with the list's id and name as the "Listid" and "Listname" extras.
     * When ads are shown and shouldShowTransition() is true, IntTransitionActivity is launched
     * instead with the id and name. The list count is recorded only on the branch where ads are
     * shown.
     */
    public final void openList(FSListInfo list) {
        Intent intent = new Intent(this, FSMainActivity.class);
        String lid = list.lid;
        String ln = list.ln;
        intent.putExtra("Listid", lid);
        intent.putExtra("Listname", ln);

        if(AdVisibility.isAdFree())
            startActivity(intent);
        else {
            if(Analytics.shouldShowTransition())
                IntTransitionActivity.launch(this, null, lid, ln);
            else
                startActivity(intent);
            Analytics.INSTANCE.recordListCount(listAdapter.getItemCount());
        }
    }

    /**
     * Stores key as LAST_TABLE_ACCESSED_ID, then opens SortActivity when the "SortTest" int is 2
     * and MainActivity otherwise, passing the key as "TableName" and color 0. The ad and
     * transition choice matches openList, but the list count is recorded in every case, taken from
     * listItems or 0 when it is null. A null key is only logged, and the launch still goes ahead.
     */
    public final void openTable(String key) {
        if(key == null)
            Analytics.INSTANCE.tracker.track(null, "TableNull");
        else {
            SharedPreferences.Editor editor = Prefs.getPreferences().edit();
            editor.putString("LAST_TABLE_ACCESSED_ID", key);
            editor.commit();
        }
        String tableName = key;
        int ab = Analytics.getInt("SortTest");
        if(ab == 2) {
            Intent intent = new Intent(this, SortActivity.class);
            intent.putExtra("TableName", tableName);
            intent.putExtra("Color", 0);
            int len = 0;
            if(listItems != null)
                len = listItems.size();
            Analytics.INSTANCE.recordListCount(len);
            if(AdVisibility.isAdFree())
                startActivity(intent);
            else {
                // The transition screen gets only the table name here, with a null list id and
                // name.
                if(Analytics.shouldShowTransition())
            IntTransitionActivity.launch(this, tableName, null, null);
          else
            startActivity(intent);
      }
    }
    else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("TableName", tableName);
            intent.putExtra("Color", 0);
            int len = 0;
            if(listItems != null)
                len = listItems.size();
            Analytics.INSTANCE.recordListCount(len);
            if(AdVisibility.isAdFree())
                startActivity(intent);
            else {
                if(Analytics.shouldShowTransition())
                    IntTransitionActivity.launch(this, tableName, null, null);
                else
                    startActivity(intent);
            }
        }
        setHelpVisible(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so onResume sees it as true on its first run.
        firstResume = true;
        super.onCreate(savedInstanceState);

        // When the process's Application is not MyApplication, this logs the event, posts
        // ModeBugRunnable to the main thread and finishes before any layout, receiver or EventBus
        // registration is set up.
        if (!(this.getApplication() instanceof MyApplication)) {
            FirebaseAnalytics mainFBAnalytics = FirebaseAnalytics.getInstance(FirstActivity.this);
            mainFBAnalytics.logEvent("RModeBug", null);
            new Handler().post(new ModeBugRunnable());
            finish();
            return;
        }

        // On a new install, "ManyLists", "SingleColumn", "SortTest" and "CloudTest" are each
        // stored as 2 and registered as analytics properties. New users therefore get the
        // many-lists layout and SortActivity, and with cloud_support they also get the login item.
        if (Prefs.getBoolean("NewInstall")) {
            newInstall = true;
            Analytics.putInt(2, "ManyLists");
            Analytics.putInt(2, "SingleColumn");
            JSONObject listProps = new JSONObject();
            try {
                listProps.put("ManyLists", 2);
                listProps.put("SingleCol", 2);
                Analytics.INSTANCE.tracker.registerProperties(listProps);
            } catch (Exception e) {
                // ignored
            }
            Analytics.putInt(2, "SortTest");
            JSONObject sortProps = new JSONObject();
            try {
                sortProps.put("SortTest", 2);
                Analytics.INSTANCE.tracker.registerProperties(sortProps);
            } catch (Exception e) {
                // ignored
            }
            Analytics.INSTANCE.setupNewInstall();
            Analytics.putInt(2, "CloudTest");
            JSONObject cloudProps = new JSONObject();
            try {
                cloudProps.put("CloudTest", 2);
                Analytics.INSTANCE.tracker.registerProperties(cloudProps);
            } catch (Exception e) {
                // ignored
            }
            new NewInstallThread(this).start();
        }

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // A verified email is what selects the cloud layout, so a signed-in but unverified user
        // sees the same screen as a signed-out one.
        boolean hasEmail = currentUser != null && currentUser.isEmailVerified();
        if(hasEmail) {
            setContentView(R.layout.first_activity_many_lists);
            setupList();
            JSONObject signedInProps = new JSONObject();
            try {
                signedInProps.put("SignedIn", true);
                Analytics.INSTANCE.tracker.registerProperties(signedInProps);
            } catch (Exception e) {
                // ignored
            }
        }
        else {
            Analytics ap = Analytics.INSTANCE;
            int lists = ap.getInt("ManyLists");
            if (lists == 2) {
                setContentView(R.layout.first_activity_many_lists);
                setupTableButtons();
            } else {
                // Fixed layout: nine buttons, each bound to one of the preference keys "Table0" to
                // "Table8".
                setContentView(R.layout.first_activity);
                Button list;
                list = findViewById(R.id.buttonlist0);
                setupListButton(list, "Table0");
                list = findViewById(R.id.buttonlist1);
                setupListButton(list, "Table1");
                list = findViewById(R.id.buttonlist2);
                setupListButton(list, "Table2");
                list = findViewById(R.id.buttonlist3);
                setupListButton(list, "Table3");
                list = findViewById(R.id.buttonlist4);
                setupListButton(list, "Table4");
                list = findViewById(R.id.buttonlist5);
                setupListButton(list, "Table5");
                list = findViewById(R.id.buttonlist6);
                setupListButton(list, "Table6");
                list = findViewById(R.id.buttonlist7);
                setupListButton(list, "Table7");
                list = findViewById(R.id.buttonlist8);
                setupListButton(list, "Table8");
            }
        }

        // Hides the large ad area up front for ad-free users; for everyone else onResume fills it.
        RelativeLayout layout = findViewById(R.id.adViewLargeTop);
        if(AdVisibility.isAdFree())
            layout.setVisibility(View.GONE);
        else
            layout.setVisibility(View.VISIBLE);

        authReceiver = new AuthReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("HideTheAds");
        intentFilter.addAction("UserLoggedIn");
        intentFilter.addAction("UserLoggedOut");
        // Registered here and unregistered in onDestroy; authReceiver stays null when onCreate
        // finishes early, and onDestroy checks for that.
        registerReceiver(authReceiver, intentFilter);

        // Registration lets onMessageEvent receive ListEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        new StartupThread(this).start();


        helpText = findViewById(R.id.first_help_text);

        Analytics ap;
        ap = Analytics.INSTANCE;
        {
            // Increments a stored launch counter and shows the rating dialog only on the launch
            // where the count equals remote config "ask_review_rate", using 12 when that value is
            // missing or 0. With the default, the 12th launch shows it and the 11th and 13th do
            // not.
            ap.increment("launch_count_for_app");
            int dsl = ap.getInt("launch_count_for_app");
            long askReviewRate;
            try {
                askReviewRate = AppSettings.INSTANCE.config.getLong("ask_review_rate");
            } catch (Exception e) {
                e.toString();
                askReviewRate = 12;
            }
            int dase = (int) askReviewRate;
            if (dase == 0)
                dase = 12;
            if (dsl == dase) {
                String msg = getString(R.string.rate_app);
                ap = Analytics.INSTANCE;
                int ml = ap.getInt("TotalDaysUsed");
                // English-locale users with more than 3 stored "TotalDaysUsed" get the alternate
                // message: 4 days in "en" switches it, 3 days does not.
                if (ml > 3) {
                    String language = Locale.getDefault().getLanguage();
                    if (language != null && language.compareToIgnoreCase("en") == 0)
                        msg = getString(R.string.rate_app_req_alt);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ratings);
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.rate_app_button, new RateListener(this));
                builder.setNegativeButton(R.string.remind_me_later, new RemindListener());
                RateDismissListener dismissListener = new RateDismissListener();
                // third button: cancel
                builder.setNeutralButton(android.R.string.cancel, dismissListener);
                builder.show();
                Analytics.INSTANCE.tracker.track(null, "RateDialog");
                Analytics.INSTANCE.report(null, "RateDialog");
            }
            ap = Analytics.INSTANCE;
            ap.getInt("launch_count_for_app");
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.first_main_menu, menu);
        if(menu != null) {
            loginItem = menu.findItem(R.id.action_login);
            updateLoginMenuVisibility();
            MenuItem settings = menu.findItem(R.id.action_settings);
            settings.setVisible(false);
            settings.setEnabled(false);
            MenuItem cart = menu.findItem(R.id.action_remove_ads);
            removeAdsItem = cart;
            if(AdVisibility.isAdFree()) {
                cart.setVisible(false);
                cart.setEnabled(false);
            }
            else {
                cart.setVisible(true);
                cart.setEnabled(true);
            }
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(authReceiver != null)
            unregisterReceiver(authReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListEvent listEvent) {
        if(listEvent.type == 1) {
            updateLoginMenuVisibility();
        }
        if(listEvent.type == 2) {
            // listAdapter stays null in the table layouts, so there a type-2 event only hides the
            // progress bar.
            if(listAdapter != null) {
                listAdapter.lists = TodoRepository.INSTANCE.lists;
                listAdapter.notifyDataSetChanged();
                int count = listAdapter.getItemCount();
                // Only when the count grew, e.g. from 3 to 4, does the list scroll to the last index, 3.
                // lastListCount starts at 0, so the first non-empty load qualifies.
                if(count > lastListCount)
                    itemList.scrollToPosition(count - 1);
                lastListCount = count;
            }
            setLoadingVisible(false);
        }
        if(listEvent.type == 4) {
            setupList();
            ListSnapshot l = new ListSnapshot();
            if(listItems != null && listItems.size() != 0 && !ListSnapshot.running) {
                l.items = listItems;
                new ListLoader(l, this).start();
            }
        }
        if(listEvent.type == 5) {
            setupTableButtons();
            setLoadingVisible(false);
        }
    }

    public static MenuItem removeAdsItem;
    public static boolean newInstall;
    public int lastListCount;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_login) {
            Intent intent = new Intent(this, SignInActivity.class);
            startActivity(intent);
        }
        if (id == R.id.action_remove_ads) {
            if(!AdVisibility.isAdFree()) {
                AdVisibility av = new AdVisibility();
                Analytics.INSTANCE.tracker.track(null, "CartClicked");
                AdVisibility.cartClicked = true;
                av.listener = new PurchaseListener(this, av);
                av.activity = this;
            }
        }
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, PrefActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.INSTANCE.trackActivity(this);
        if(firstResume) {
            firstResume = false;
            adLayout = findViewById(R.id.adViewLargeTop);
            if(AdVisibility.isAdFree()) {
                if(adLayout != null)
                adLayout.setVisibility(View.GONE);
            }
            else if(adLayout != null)
                new Handler().postDelayed(new ShowAdRunnable(adLayout, this), 50);
        }
    }

    public static RelativeLayout adLayout;

    /**
     * The Firestore listener is attached only in the cloud layout and with a user. The
     * registration is kept so onStop can remove it, and each start replaces the one attached before.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if(listAdapter != null) {
            TodoRepository t = TodoRepository.INSTANCE;
            if(TodoRepository.getUser() != null) {
                t.listenToLists();
            }
        }
        // Forwards start to the ad zone view with an AdZoneListener over adContainer; onStop
        // forwards the matching stop.
        if(adController != null) {
            AaZoneView adView = adController.zoneView;
            if(adView != null) {
                adView.onStart(new AdZoneListener(adContainer), adController);
            }
        }
    }

    @Override
    public final void onStop() {
        // Removes the repository's list registration so no list updates arrive while the activity
        // is stopped; listRegistration itself keeps its value until the next onStart replaces it.
        super.onStop();
        if(listAdapter != null) {
            TodoRepository t = TodoRepository.INSTANCE;
            if(TodoRepository.getUser() != null) {
                ListenerRegistration reg = t.listRegistration;
                if(reg != null)
                    reg.remove();
            }
        }
        if (adController != null) {
            AaZoneView adView = adController.zoneView;
            if(adView != null)
                adView.onStop(adController);
        }

    }

    /**
     * Shows the keyboard only if the view accepted focus; SHOW_IMPLICIT is a request that the
     * system may decline.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
            getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
