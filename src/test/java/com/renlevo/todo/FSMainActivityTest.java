/*
 * Robolectric tests of the cloud list screen for list L1, checking both what the rows show and
 * what the store holds. setUp resets the repository singleton so no items, lists or registrations
 * carry over from earlier tests. open() adds items through the repository before starting the
 * screen, and idle() drains the main looper and lays out the RecyclerView so row views exist. Work
 * done on other threads is awaited with a local waitFor that fails the test on timeout.
 */
package com.renlevo.todo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.renlevo.todo.cloud.FSTodoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import i8.ItemComparator;
import lists.TodoRepository;
import za.SwipeCallback;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FSMainActivityTest {
    private ActivityController<FSMainActivity> controller;
    private FSMainActivity activity;

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signInAnonymously();
        TodoRepository repository = TodoRepository.INSTANCE;
        // The repository is a singleton shared by all tests, so its lists, count and listener
        // registrations are cleared here.
        repository.items = new ArrayList<>();
        repository.lists = new ArrayList<>();
        repository.listCount = 0;
        repository.registration = null;
        repository.listRegistration = null;
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.pause().stop().destroy();
    }

    private void open(String... texts) {
        for (String text : texts)
            TodoRepository.INSTANCE.addItem("L1", text);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FSMainActivity.class)
                .putExtra("Listid", "L1").putExtra("Listname", "Groceries");
        controller = Robolectric.buildActivity(FSMainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
        // After each idle the list is measured and placed at 1080 by 1920 pixels, so holders exist
        // for the current data when rows are looked up.
        activity.listView.measure(1080, 1920);
        activity.listView.layout(0, 0, 1080, 1920);
    }

    /** Work handed to threads (sort, share) lands on the main looper a little later. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // Runs up to 300 rounds of a 10 ms sleep followed by an idle, about 3 s. The last result
        // is kept in ok, so the assertion fails the test when the condition never held.
        for (int i = 0; i < 300 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(ok);
    }

    private View row(int position) {
        // Only rows that fit in the laid-out 1920 pixels have holders; a position beyond them
        // makes this line throw.
        return activity.listView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the rows on screen, by adapter position. */
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < activity.listAdapter.getItemCount(); i++)
            texts.add(((TextView) row(i).findViewById(R.id.mainNote)).getText().toString());
        return texts;
    }

    /** What the list holds in the store, by position. */
    private List<String> stored(boolean checkedOnly) {
        // getResult is read right after get, so the query's task must already be complete.
        QuerySnapshot snapshot = TodoRepository.itemsQuery("L1").get().getResult();
        List<String> texts = new ArrayList<>();
        for (QueryDocumentSnapshot doc : snapshot)
            if (!checkedOnly || doc.toObject(FSTodoItem.class).is == 1)
                texts.add(doc.toObject(FSTodoItem.class).it);
        return texts;
    }

    private void type(String text) {
        activity.inputField.setText(text);
        activity.sendButton.performClick();
        idle();
    }

    @Test
    public void openLoadsTheListItems() {
        open("bread", "milk");
        assertEquals(View.GONE, activity.loadingIndicator.getVisibility());
        assertEquals(Arrays.asList("bread", "milk"), shown());
        assertEquals("Groceries", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void addShowsTheNewItemLast() {
        open("bread");
        type("eggs");
        assertEquals(Arrays.asList("bread", "eggs"), shown());
        assertEquals(Arrays.asList("bread", "eggs"), stored(false));
        assertEquals("", activity.inputField.getText().toString());
    }

    @Test
    public void blankInputAddsNothingAndClearsTheField() {
        open("bread");
        type("   ");
        assertEquals(Arrays.asList("bread"), shown());
        assertEquals("", activity.inputField.getText().toString());
    }

    @Test
    public void fullListKeepsTheTextAndSaysSo() {
        // The list is filled to 200 items, the count at which the screen refuses another one: the
        // size stays 200, the typed text stays in the field and the max_items_reached toast is
        // shown.
        String[] texts = new String[200];
        for (int i = 0; i < 200; i++)
            texts[i] = "item " + i;
        open(texts);
        type("one more");
        assertEquals(200, activity.listAdapter.size());
        assertEquals("one more", activity.inputField.getText().toString());
        assertEquals(activity.getString(R.string.max_items_reached), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapChecksAndUnchecksAnItem() {
        open("bread", "milk");
        // A tap on row 1 marks milk as checked in the store, and after idling the rebound row
        // shows its box ticked; a second tap clears it.
        row(1).performClick();
        idle();
        assertEquals(Arrays.asList("milk"), stored(true));
        assertTrue(((CheckBox) row(1).findViewById(R.id.checkMark)).isChecked());
        row(1).performClick();
        idle();
        assertEquals(Collections.emptyList(), stored(true));
    }

    @Test
    public void swipeDeletesTheItem() {
        open("bread", "milk");
        RecyclerView.ViewHolder holder = activity.listView.findViewHolderForAdapterPosition(0);
        // The callback is called directly instead of through a swipe gesture; deleting position 0
        // removes bread from both the rows and the store.
        new SwipeCallback(activity.listAdapter).onSwiped(holder, ItemTouchHelper.LEFT);
        idle();
        assertEquals(Arrays.asList("milk"), shown());
        assertEquals(Arrays.asList("milk"), stored(false));
    }

    @Test
    public void clearCheckedAsksThenDeletesCheckedItems() {
        open("bread", "milk", "eggs");
        // Rows 0 and 2, bread and eggs, are checked, so confirming the clear-checked dialog leaves
        // only milk.
        row(0).performClick();
        row(2).performClick();
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_clear_checked);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("milk"), shown());
        assertEquals(Arrays.asList("milk"), stored(false));
    }

    @Test
    public void popupSortOrdersAndSavesByText() throws InterruptedException {
        open("pear", "Apple", "banana");
        Thread[] sortedOn = new Thread[1];
        // The shared item list is replaced by one that records the thread its sort runs on, so the
        // test can check that the sort happens on the main thread.
        TodoRepository.INSTANCE.items = new ArrayList<FSTodoItem>(TodoRepository.INSTANCE.items) {
            @Override
            public void sort(Comparator<? super FSTodoItem> comparator) {
                sortedOn[0] = Thread.currentThread();
                super.sort(comparator);
            }
        };
        shadowOf(activity).clickMenuItem(R.id.action_show_popup);
        idle();
        ListView popup = null;
        // The popup is a window of its own, so each window root is searched until a ListView turns
        // up; the first entry of that ListView is then clicked.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews())
            if (popup == null)
                popup = findList(root);
        popup.performItemClick(popup.getChildAt(0), 0, 0);
        List<String> sorted = Arrays.asList("Apple", "banana", "pear");
        // The sort and the save complete asynchronously, so the test waits until both the store
        // and the rows read Apple, banana, pear.
        waitFor(() -> stored(false).equals(sorted) && shown().equals(sorted));
        // The screen reads the shared list on the main thread, so it is sorted there too.
        assertEquals(getMainLooper().getThread(), sortedOn[0]);
    }

    /**
     * Depth-first search that returns the first ListView it finds, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void comparatorOrdersByTextIgnoringCase() {
        List<FSTodoItem> items = new ArrayList<>();
        for (String text : new String[] {"pear", "apple", "Banana"}) {
            FSTodoItem item = new FSTodoItem();
            item.it = text;
            items.add(item);
        }
        // Ignoring case matters here: plain String order would put Banana first, since uppercase B
        // (66) sorts before lowercase a (97).
        Collections.sort(items, new ItemComparator(2));
        assertEquals(Arrays.asList("apple", "Banana", "pear"),
                Arrays.asList(items.get(0).it, items.get(1).it, items.get(2).it));
    }

    @Test
    public void shareSendsTheNameAndItems() throws InterruptedException {
        open("bread", "milk");
        shadowOf(activity).clickMenuItem(R.id.action_share_list);
        Intent[] started = new Intent[1];
        // The share intent arrives after work on another thread, so the test polls for it. It is a
        // chooser wrapping a send intent whose text is the list name followed by each item on its
        // own line.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Groceries\nbread\nmilk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backLeavesTheScreen() {
        open("bread");
        activity.onBackPressed();
        // With no interstitial loaded, back finishes the screen at once.
        assertNull(xa.AdsManager.INSTANCE.adState.interstitialAd);
        assertTrue(activity.isFinishing());
    }
}
