/*
 * Drives MainActivity under Robolectric through its ListView screen: adding items, tapping to
 * check them, the long-press menu for edit and delete, clearing checked items and sharing. Each
 * test opens a fresh activity with open and then works it through the static helpers. The helpers
 * idle the main looper before reading the list, so posted adapter updates have been laid out
 * first. setUp resets two static fields and writes the table preferences, so every test starts
 * from the same stored setup. Menu, dialog and chooser handling is borrowed from SortActivityTest.
 */
package com.renlevo.todo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import analytics.Analytics;
import prefs.Prefs;
import xa.AdsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        // Static fields outlive a single activity, so they are reset before each test to keep one
        // test's values out of the next.
        AdController.sharedItems = null;
        AdsManager.INSTANCE.adState.interstitialAd = null;
        Analytics.putInt(1, "SortTest"); // not 2: the home screen opens MainActivity
        // Maps Table3 to the title Chores and marks it as last opened. commit writes
        // synchronously, so both keys are stored before open reads them.
        Prefs.getPreferences().edit().putString("Table3", "Chores").putString("LAST_TABLE_ACCESSED_ID", "Table3").commit();
    }

    /**
     * Builds the activity for one table with colour 0 and runs it through create, start, resume
     * and visible. A null table still puts the extra, with a null value, which is how the fallback
     * to the last table is tested.
     */
    static MainActivity open(String table) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("TableName", table).putExtra("Color", 0);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void add(MainActivity a, String text) {
        a.inputField.setText(text);
        a.sendButton.performClick();
    }

    static View row(MainActivity a, int position) {
        shadowOf(getMainLooper()).idle();
        // ListView only has child views for rows on screen, so the adapter position is shifted by
        // the first visible position. A row off screen gives null.
        return a.listView.getChildAt(position - a.listView.getFirstVisiblePosition());
    }

    static List<String> shown(MainActivity a) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < a.listView.getCount(); i++)
            texts.add(((TextView) row(a, i).findViewById(R.id.mainNote)).getText().toString());
        return texts;
    }

    static void tap(MainActivity a, int position) {
        // Goes through the list's item-click listener with the row view, position and id, as a
        // real tap would.
        a.listView.performItemClick(row(a, position), position, a.listView.getItemIdAtPosition(position));
    }

    /** Long-presses a row: the entries of the context menu it shows. */
    static List<MenuItem> contextMenu(MainActivity a, int position) {
        a.listView.showContextMenuForChild(row(a, position));
        // Robolectric shows the context menu as an alert dialog, and its list adapter holds the
        // menu entries, which the loop casts back to MenuItem.
        android.widget.ListAdapter entries = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < entries.getCount(); i++) items.add((MenuItem) entries.getItem(i));
        return items;
    }

    static void contextPick(MainActivity a, int position, int id) {
        List<MenuItem> items = contextMenu(a, position);
        int i = 0;
        while (items.get(i).getItemId() != id) i++;
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    @Test
    public void sendAddsNewestFirstAndBlankAddsNothing() {
        MainActivity a = open("Table3");
        add(a, "Milk");
        add(a, "Eggs");
        // Whitespace counts as blank: nothing is added, yet the field still ends empty.
        add(a, "  ");
        assertEquals(Arrays.asList("Eggs", "Milk"), shown(a));
        assertEquals("", a.inputField.getText().toString());
        assertEquals(View.GONE, a.helpText.getVisibility());
    }

    @Test
    public void helpTellsThisScreensGesturesAndMoreOptionsIsHidden() {
        MainActivity a = open("Table3");
        assertEquals(a.getString(R.string.main_list_help), a.helpText.getText().toString());
        assertFalse(SortActivityTest.inMenu(a, R.id.action_show_popup));
    }

    @Test
    public void opensTheLastTableWithoutExtra() {
        // The item is added through one activity, and the second, opened without a table, must
        // find it again, so items persist beyond an activity.
        add(open("Table3"), "Milk");
        MainActivity a = open(null);
        assertEquals(Arrays.asList("Milk"), shown(a));
        // The title comes from the Table3-to-Chores mapping written in setUp.
        assertEquals("Chores", a.getSupportActionBar().getTitle());
    }

    @Test
    public void tapChecksThenUnchecksTheRow() {
        MainActivity a = open("Table3");
        add(a, "Milk");
        tap(a, 0);
        assertTrue(((CheckBox) row(a, 0).findViewById(R.id.checkMark)).isChecked());
        tap(a, 0);
        assertFalse(((CheckBox) row(a, 0).findViewById(R.id.checkMark)).isChecked());
    }

    @Test
    public void contextEditSavesNewTextAndIsDisabledOnCheckedItems() {
        MainActivity a = open("Table3");
        add(a, "Milk");
        contextPick(a, 0, R.id.edit_item);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit1)).setText("Oat milk");
        // The edit dialog's edit1 field takes the new text, and the positive button saves it.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("Oat milk"), shown(a));
        // Checking the row must make the edit entry, first in the menu, disabled.
        tap(a, 0);
        MenuItem editEntry = contextMenu(a, 0).get(0);
        assertEquals(R.id.edit_item, editEntry.getItemId());
        assertFalse(editEntry.isEnabled());
    }

    @Test
    public void contextDeleteRemovesTheItem() {
        MainActivity a = open("Table3");
        add(a, "Milk");
        add(a, "Eggs");
        // Rows are newest first, so position 1 is Milk.
        contextPick(a, 1, R.id.delete);
        assertEquals(Arrays.asList("Eggs"), shown(a));
    }

    @Test
    public void clearCheckedAsksAndDeletesOnlyOnYes() {
        MainActivity a = open("Table3");
        add(a, "Milk");
        add(a, "Eggs");
        tap(a, 1);
        // Checks Milk first; the negative answer must leave both items.
        SortActivityTest.choose(a, R.id.action_clear_checked, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Eggs", "Milk"), shown(a));
        SortActivityTest.choose(a, R.id.action_clear_checked, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Eggs"), shown(a));
    }

    @Test
    public void shareSendsListNameThenItemsThroughAChooser() throws Exception {
        MainActivity a = open("Table3");
        add(a, "Milk");
        add(a, "Eggs");
        shadowOf(a).clickMenuItem(R.id.action_share_list);
        Intent send = SortActivityTest.nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the list title, then each item newest first, one per line.
        assertEquals("Chores\nEggs\nMilk", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
