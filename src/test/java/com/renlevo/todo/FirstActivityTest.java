/*
 * Robolectric tests of the home screen: naming and opening local tables from its grid or add
 * button, managing cloud lists, copying saved tables to the cloud, the login and remove-ads menu
 * items, and the rate dialog. setUp starts each test signed out with an empty repository list, and
 * open() records every controller for tearDown. name(), click() and started() drive dialogs and
 * read the next launched intent. Analytics and preference values are set before open() so the
 * screen sees them when it starts.
 */
package com.renlevo.todo;

import static com.renlevo.todo.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.renlevo.todo.cloud.FSListInfo;
import com.renlevo.todo.cloud.FSTodoItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import analytics.Analytics;
import analytics.ListEvent;
import lists.TodoRepository;
import prefs.Prefs;
import touch.ListTouchCallback;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private final ArrayList<ActivityController<?>> controllers = new ArrayList<>();
    private FirstActivity home;

    @Before
    public void setUp() {
        // Each test starts signed out, with cloudLoading off and no cached cloud lists; tests that
        // need a user or cloud loading change this before open().
        FirebaseAuth.getInstance().signOut();
        FirstActivity.cloudLoading = false;
        TodoRepository.INSTANCE.lists = new ArrayList<>();
        TodoRepository.INSTANCE.listCount = 0;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers)
            controller.pause().stop().destroy();
    }

    private FirstActivity open() {
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        controllers.add(controller);
        home = controller.get();
        return home;
    }

    /** Types a name into the latest name dialog and presses Done. */
    private static void name(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(text);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the press lets the dialog's handler, and anything it posts, run before the
        // test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Robolectric hands out each started intent once, so a second call returns the next one or
        // null; null means nothing new was started.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void oldInstall(int manyLists) {
        // Marks the install as not new and sets ManyLists; gridNames passes 0 to get the table
        // buttons.
        Prefs.getPreferences().edit().putBoolean("NewInstall", false).commit();
        Analytics.putInt(manyLists, "ManyLists");
    }

    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = home.findViewById(R.id.item_list);
        // The list is laid out at 1080 by 1920 pixels so that the holder for the position exists.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void gridNamesOpensAndRenamesTables() {
        oldInstall(0);
        open();
        Button table = home.findViewById(R.id.buttonlist0);
        // An unnamed table button shows ..., and an empty name in the dialog leaves it that way
        // and opens nothing.
        assertEquals("...", table.getText().toString());

        table.performClick();
        name("");
        assertEquals("...", table.getText().toString());
        assertNull(started());

        table.performClick();
        name("Chores");
        assertEquals("Chores", table.getText().toString());
        Intent intent = started();
        // Naming the table opens MainActivity for Table0 and records it as the last table
        // accessed.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Table0", intent.getStringExtra("TableName"));
        assertEquals("Table0", Prefs.getString("LAST_TABLE_ACCESSED_ID", null));

        // With SortTest set to 2, the same named button opens SortActivity instead, without asking
        // for a name.
        Analytics.putInt(2, "SortTest");
        table.performClick();
        assertEquals(SortActivity.class.getName(), started().getComponent().getClassName());

        // A long click only renames: the new name is stored under the Table0 key and no screen
        // starts.
        table.performLongClick();
        name("Home");
        assertEquals("Home", Prefs.getString("Table0", null));
        assertNull(started());
    }

    @Test
    public void manyListsAddCreatesSavesAndOpensTable() {
        FirstActivity.cloudLoading = true;
        open();
        home.findViewById(R.id.button_add).performClick();
        name("Groceries");

        Intent intent = started();
        assertEquals(SortActivity.class.getName(), intent.getComponent().getClassName());
        String key = intent.getStringExtra("TableName");
        // A table added from the button gets a key that begins with TableName, has its name stored
        // under that key and takes the first place in the list. The saved list of names is written
        // later, so the test waits for it.
        assertTrue(key.startsWith("TableName"));
        assertEquals("Groceries", Prefs.getString(key, null));
        assertEquals(key, home.listItems.get(0).key);
        waitFor(() -> Prefs.getString("ShoppingNamesList", "").contains(key));
        assertTrue(Prefs.getString("ShoppingNamesList", "").contains("Groceries"));
    }

    @Test
    public void cloudListsAddRenameSwipeAndLimit() {
        FirebaseAuth.getInstance().signInWithEmail("ann@example.com", true);
        open();
        home.findViewById(R.id.button_add).performClick();
        name("Work");
        Intent intent = started();
        assertEquals(FSMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Work", intent.getStringExtra("Listname"));
        // For an email user, the add button creates a cloud list whose id starts with L and opens
        // FSMainActivity for it; the loading bar is hidden once the list shows.
        assertTrue(intent.getStringExtra("Listid").startsWith("L"));
        waitFor(() -> home.listAdapter.getItemCount() == 1);
        assertEquals(View.GONE, home.findViewById(R.id.indeterminateBar).getVisibility());

        row(0).itemView.performClick();
        assertEquals(intent.getStringExtra("Listid"), started().getStringExtra("Listid"));

        row(0).itemView.performLongClick();
        name("Office");
        waitFor(() -> "Office".equals(TodoRepository.INSTANCE.lists.get(0).ln));
        assertEquals("Office", ((TextView) row(0).itemView.findViewById(R.id.list_name)).getText().toString());

        // Swiping the row deletes the list from the repository and from the master list document,
        // whose mlst ends up empty.
        new ListTouchCallback(home.listAdapter).onSwiped(row(0), ItemTouchHelper.LEFT);
        waitFor(() -> TodoRepository.INSTANCE.lists.isEmpty());
        assertEquals(0, TodoRepository.getListsCollection().get().getResult().getDocuments().get(0)
                .toObject(com.renlevo.todo.cloud.FSMasterList.class).mlst.size());

        // 100 placeholder lists in the adapter reach the limit, so add shows the max_lists_reached
        // toast and opens no new dialog.
        for (int i = 0; i < 100; i++)
            home.listAdapter.lists.add(new FSListInfo());
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        home.findViewById(R.id.button_add).performClick();
        assertEquals(home.getString(R.string.max_lists_reached), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void signOutShowsTheNewAnonymousUsersLists() {
        open();
        ActivityController<?> controller = controllers.get(0);
        waitFor(() -> home.listAdapter != null);
        // Home is stopped while the other screen signs in and restarted afterwards, as when the
        // user leaves and comes back.
        controller.pause().stop();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        SignInActivityTest.signIn(signIn, "ann@example.com", true);
        controller.restart().resume();
        home.findViewById(R.id.button_add).performClick();
        name("Work");
        waitFor(() -> home.listAdapter.getItemCount() == 1);

        controller.pause().stop();
        shadowOf(signIn).clickMenuItem(R.id.action_logout);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Logging out replaces the user, so the test waits until a user exists again; the new user
        // has no email and none of the previous user's lists.
        waitFor(() -> TodoRepository.getUser() != null);
        controller.restart().resume();
        waitFor(() -> home.listAdapter.getItemCount() == 0);
        assertEquals(0, home.listAdapter.getItemCount());
        assertNull(TodoRepository.getUser().getEmail());

        home.findViewById(R.id.button_add).performClick();
        name("Home");
        waitFor(() -> home.listAdapter.getItemCount() == 1);
        row(0).itemView.performLongClick();
        name("House");
        waitFor(() -> "House".equals(TodoRepository.INSTANCE.lists.get(0).ln));
        assertEquals("House", ((TextView) row(0).itemView.findViewById(R.id.list_name)).getText().toString());

        controller.pause().stop();
        // The list is deleted while home is stopped, and the repository's lists keep the entry,
        // which shows that stopping home ended its lists listener.
        TodoRepository.INSTANCE.deleteList(TodoRepository.INSTANCE.lists.get(0));
        waitFor(() -> true);
        assertEquals("no lists listener outlives home's stop", 1, TodoRepository.INSTANCE.lists.size());
    }

    @Test
    public void savedTablesAreCopiedToCloudListsOnce() throws InterruptedException {
        // An older install with ManyLists set to 2 and one saved table, Table7 named Old, holding
        // milk with state 1.
        oldInstall(2);
        Prefs.getPreferences().edit().putString("ShoppingNamesList",
                new Gson().toJson(Arrays.asList(new FirstScreenListItem("Table7", "Old")))).commit();
        ListDatabase database = new ListDatabase(RuntimeEnvironment.getApplication(), "Table7");
        database.helper = database.new DbHelper(RuntimeEnvironment.getApplication());
        database.db = database.helper.getWritableDatabase();
        database.addItem("milk", 1, "Blue");

        open();
        // Opening home copies the table into one cloud list with the same name, the item's text
        // and its checked state, and sets TablesCopied.
        waitFor(() -> TodoRepository.INSTANCE.lists.size() == 1 && Prefs.getBoolean("TablesCopied"));
        FSListInfo copied = TodoRepository.INSTANCE.lists.get(0);
        assertEquals("Old", copied.ln);
        FSTodoItem item = TodoRepository.itemsQuery(copied.lid).get().getResult().getDocuments().get(0).toObject(FSTodoItem.class);
        assertEquals("milk", item.it);
        assertEquals(1, item.is);

        // Posting ListEvent 4 again and giving threads 200 ms must not copy the table a second
        // time.
        EventBus.getDefault().post(new ListEvent(4));
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(1, TodoRepository.INSTANCE.lists.size());
    }

    @Test
    public void menuLoginFollowsRuleAndRemoveAdsStaysUnpaid() {
        FirstActivity.cloudLoading = true;
        open();
        waitFor(() -> home.loginItem != null);
        assertTrue(home.loginItem.isVisible());
        // The login item is shown and opens SignInActivity; once CloudTest is 0 and ListEvent 1
        // has been posted, the item is hidden.
        shadowOf(home).clickMenuItem(R.id.action_login);
        assertEquals(SignInActivity.class.getName(), started().getComponent().getClassName());

        Analytics.putInt(0, "CloudTest");
        EventBus.getDefault().post(new ListEvent(1));
        waitFor(() -> !home.loginItem.isVisible());

        // Choosing remove ads without a purchase leaves ads on: the menu item stays visible and
        // the top ad stays shown.
        shadowOf(home).clickMenuItem(R.id.action_remove_ads);
        assertFalse(AdVisibility.isAdFree());
        assertTrue(FirstActivity.removeAdsItem.isVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adViewLargeTop).getVisibility());
    }

    @Test
    public void rateDialogOnTheConfiguredLaunch() {
        oldInstall(0);
        // On an older install with the launch count at 11, the rate dialog shows at start, and its
        // positive button opens the app's store page with ACTION_VIEW.
        Analytics.putInt(11, "launch_count_for_app");
        open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.renlevo.todo", store.getDataString());

        Analytics.putInt(11, "launch_count_for_app");
        open();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // The negative button resets the launch count to 0, so the next start shows no new dialog.
        assertEquals(0, Analytics.getInt("launch_count_for_app"));

        open();
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        Analytics.putInt(11, "launch_count_for_app");
        open();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button only closes the dialog.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
    }
}
