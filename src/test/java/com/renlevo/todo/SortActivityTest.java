/*
 * Drives SortActivity, the RecyclerView list screen, through adding by button and keyboard action,
 * checking, swiping items away, clearing checked items, sorting and sharing. Each test opens
 * Table0 after setUp resets static fields and writes the stored preferences. The helpers are
 * static because MainActivityTest reuses them. nextStarted polls for the chooser a share thread
 * starts, inMenu reads action bar entries, and choose clicks a menu entry and then a button of the
 * dialog it opens. rows idles the main looper and orders the RecyclerView's children by their top
 * edge, so lists read as they appear on screen.
 */
package com.renlevo.todo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import analytics.Analytics;
import prefs.Prefs;
import xa.AdsManager;
import za.LocalSwipeCallback;

@RunWith(RobolectricTestRunner.class)
public class SortActivityTest {
    @Before
    public void setUp() {
        AdController.sharedItems = null;
        AdsManager.INSTANCE.adState.interstitialAd = null;
        Analytics.putInt(2, "SortTest"); // as the home screen stores it on a new install
        // Every open uses Table0, so the share text starts with its name, Groceries.
        Prefs.getPreferences().edit().putString("Table0", "Groceries").putString("LAST_TABLE_ACCESSED_ID", "Table0").commit();
    }

    static SortActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortActivity.class)
                .putExtra("TableName", "Table0").putExtra("Color", 0);
        return Robolectric.buildActivity(SortActivity.class, intent).setup().get();
    }

    static void add(SortActivity a, String text) {
        a.inputEditText.setText(text);
        a.sendButton.performClick();
    }

    /** Waits for a screen's share thread to start the chooser. */
    static Intent nextStarted(Activity a) throws InterruptedException {
        Intent started = null;
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all. Each pass idles the
        // looper, so a start posted from the share thread can run. On timeout it returns null, and
        // the caller's next use fails.
        for (int i = 0; started == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            started = shadowOf(a).getNextStartedActivity();
        }
        return started;
    }

    /** The rows on screen, top to bottom. */
    static List<View> rows(SortActivity a) {
        shadowOf(getMainLooper()).idle(); // posted work, the layout pass included
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < a.recyclerView.getChildCount(); i++) rows.add(a.recyclerView.getChildAt(i));
        // RecyclerView's child order need not follow screen order, so rows are sorted by their top
        // edge.
        rows.sort((x, y) -> x.getTop() - y.getTop());
        return rows;
    }

    static List<String> shown(SortActivity a) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(a)) texts.add(((TextView) row.findViewById(R.id.mainNote)).getText().toString());
        return texts;
    }

    /** Whether the action bar shows the given menu entry. */
    static boolean inMenu(Activity a, int menuId) {
        shadowOf(getMainLooper()).idle();
        // findItem returns null for an id not in the menu, so menuId must be one the screen
        // inflates.
        return ((Toolbar) a.findViewById(R.id.action_bar)).getMenu().findItem(menuId).isVisible();
    }

    static void choose(Activity a, int menuId, int button) {
        shadowOf(a).clickMenuItem(menuId);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void sendAndDoneAddItemsNewestOnTopAndClearTheField() {
        SortActivity a = open();
        add(a, "Milk");
        a.inputEditText.setText("Eggs");
        // Fires the editor action listener as the keyboard's Done key would.
        a.inputEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("Eggs", "Milk"), shown(a));
        assertEquals("", a.inputEditText.getText().toString());
    }

    @Test
    public void blankInputAddsNothingButClearsTheField() {
        SortActivity a = open();
        add(a, "   ");
        add(a, "");
        // Both the whitespace-only entry and the empty entry must leave the adapter empty.
        assertEquals(0, a.adapter.getItemCount());
        assertEquals("", a.inputEditText.getText().toString());
    }

    @Test
    public void tapChecksThenUnchecksTheRow() {
        SortActivity a = open();
        add(a, "Milk");
        // rows is read again after each click, since rebinding may replace the row views.
        rows(a).get(0).performClick();
        assertTrue(((CheckBox) rows(a).get(0).findViewById(R.id.checkMark)).isChecked());
        rows(a).get(0).performClick();
        assertFalse(((CheckBox) rows(a).get(0).findViewById(R.id.checkMark)).isChecked());
    }

    @Test
    public void swipeDeletesTheItem() {
        SortActivity a = open();
        add(a, "Milk");
        add(a, "Eggs");
        View eggs = rows(a).get(0);
        // Calls onSwiped directly with the row's holder, skipping the touch gesture. The left
        // swipe on the top row must remove Eggs.
        new LocalSwipeCallback(a.adapter).onSwiped(a.recyclerView.getChildViewHolder(eggs), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("Milk"), shown(a));
    }

    @Test
    public void clearCheckedAsksAndDeletesOnlyOnYes() {
        SortActivity a = open();
        add(a, "Milk");
        add(a, "Eggs");
        rows(a).get(1).performClick(); // checks Milk
        choose(a, R.id.action_clear_checked, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Eggs", "Milk"), shown(a));
        choose(a, R.id.action_clear_checked, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Eggs"), shown(a));
    }

    @Test
    public void sortAsksThenOrdersByTextAndNewItemsGoOnTop() throws Exception {
        // Turns on the confirmation dialog, so sorting waits for an answer.
        Prefs.getPreferences().edit().putBoolean("ShowSortDialog", true).commit();
        SortActivity a = open();
        for (String text : new String[] {"b", "a", "c"}) add(a, text);
        shadowOf(a).clickMenuItem(R.id.action_sort_list);
        assertEquals(Arrays.asList("c", "a", "b"), shown(a)); // nothing sorted before the answer
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Rows are read anew on each pass of the loop until they reach text order or the polls run
        // out.
        List<String> sorted = Arrays.asList("a", "b", "c"), rows = null;
        for (int i = 0; i < 500 && !sorted.equals(rows = shown(a)); i++) Thread.sleep(10); // sort thread
        assertEquals(sorted, rows);
        // An item added after sorting is placed at the top.
        add(a, "0");
        assertEquals(Arrays.asList("0", "a", "b", "c"), shown(a));
    }

    @Test
    public void shareSendsListNameThenItemsThroughAChooser() throws Exception {
        SortActivity a = open();
        add(a, "Milk");
        add(a, "Eggs");
        shadowOf(a).clickMenuItem(R.id.action_share_list);
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the title, then the items newest first, joined by newlines.
        assertEquals("Groceries\nEggs\nMilk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpShowsOnEmptyListAndHidesOnAdd() {
        SortActivity a = open();
        // An empty list shows the help text, and adding the first item hides it.
        assertEquals(View.VISIBLE, a.helpTextView.getVisibility());
        assertFalse(inMenu(a, R.id.action_show_popup));
        add(a, "Milk");
        assertEquals(View.GONE, a.helpTextView.getVisibility());
    }
}
