/*
 * Shows and edits one to-do list stored in a database table. The table name comes from the
 * launching intent's "TableName" extra, or else from a saved preference, and without either the
 * screen closes. onCreate opens a ListDatabase for that table and binds its query cursor to an
 * ItemCursorAdapter on the list view. Adds, state changes and deletes each write to the table,
 * re-query it and swap the adapter's cursor, so the list always mirrors the database. Ads appear
 * as an interstitial or a banner depending on settings. Leaving the screen may go through an
 * interstitial first.
 */
package com.renlevo.todo;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veldarix.android.sdk.ui.view.AaZoneView;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import xa.ActivityCallback;
import xa.AdsManager;
import xa.BaseActivity;
import common.CancelClickListener;
import common.CancelListener;
import common.ClearListener;
import common.DismissListener;
import common.EditItemListener;
import common.ItemSyncTask;
import common.ListFilterProvider;
import common.NoClearListener;
import common.RefreshReceiver;
import common.ReminderListener;
import prefs.Prefs;
import analytics.Analytics;
import analytics.AppSettings;

public class MainActivity
extends BaseActivity
implements ActivityCallback
{
	public static final int INITIAL_VALUE = 0;
	
	/**
	 * Stays null when onCreate finishes early for lack of a table name, which is why onDestroy
	 * checks it before closing the helper.
	 */
	public ListDatabase listDb;
	public ItemCursorAdapter adapter;
	public AdController adController;
	public RelativeLayout adView;
	public ImageButton sendButton;
	public EditText inputField;
	public ListView listView;
	public String tableName;
	public TextView helpText;
	public RefreshReceiver refreshReceiver;
	/**
	 * Set to true just before the "EndAct" interstitial is shown in place of finishing on a back
	 * or home press.
	 */
	public boolean pendingExit;
	
	// Adds the typed text as a new item and clears the input field
	public static void submitInput(MainActivity activity) {
		String text = activity.inputField.getText().toString();
		// Blank or whitespace-only text adds nothing, but the field is still cleared at the end.
		if (text != null && !text.trim().equalsIgnoreCase("")) {
			// The list is about to hold at least one item, so the empty-list help text is hidden.
			activity.showHelpText(false);
			String note = activity.inputField.getText().toString();
			// New items get state 0 and color "Blue"; addItem uses the same call with "Michigan".
			activity.listDb.insertItem(note, 0, "Blue");
			// Re-querying and swapping the cursor is how the list view sees the new row;
			// setSelection(0) then scrolls to the first row.
			Cursor newc = activity.listDb.queryItems();
			activity.adapter.changeCursor(newc);
			activity.adapter.notifyDataSetChanged();
			activity.listView.setSelection(0);
			// The sync task starts only after the local insert and refresh have finished.
			new ItemSyncTask(activity, note).start();
		}
		activity.inputField.setText("");
	}
	
	@Override
	public final void onBannerTwoB() {
		RelativeLayout adView = this.adView;
		BannerHelper.showBanner(adView, "BannerTwoB");
	}
	
	@Override
	public final void addItem(String note) {
		this.listDb.insertItem(note, 0, "Michigan");
		Cursor newc = this.listDb.queryItems();
		this.adapter.changeCursor(newc);
		this.adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}

	/**
	 * Used after changes made outside this class's own insert and update paths, such as clearing a
	 * reminder.
	 */
	public final void refreshList() {
		Cursor newc = this.listDb.queryItems();
		this.adapter.changeCursor(newc);
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * A null helpText makes this a no-op.
	 */
	public final void showHelpText(boolean visible) {
		TextView viewtwo = this.helpText;
		if (viewtwo != null) {
			if (visible) {
				viewtwo.setVisibility(View.VISIBLE);
				return;
			}
			// GONE rather than INVISIBLE, so the hidden text takes no layout space.
			viewtwo.setVisibility(View.GONE);
		}
	}
	
	// Lets the user pick a reminder time for the given item
	public final void showReminderPicker(String name, long id) {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		View createview = this.getLayoutInflater().inflate(R.layout.timepicker_dialog, (ViewGroup)null);
		SingleDateAndTimePicker singledateandtimepicker = (SingleDateAndTimePicker)createview.findViewById(R.id.timepicker);
		// Past times are allowed, and minutes move in 5-minute steps.
		singledateandtimepicker.setMustBeOnFuture(false);
		singledateandtimepicker.setStepMinutes(5);
		// 22sp becomes pixels; at a scaled density of 2.0 that is 44
		// px.
		singledateandtimepicker.setTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, this.getResources().getDisplayMetrics()));
		d.setView(createview);
		// ReminderListener receives the picker itself, so it can read the chosen time at the
		// moment OK is clicked.
		AlertDialog.Builder alertdialog = d
				.setPositiveButton("OK", new ReminderListener(this, singledateandtimepicker, id, name))
				.setOnDismissListener(new DismissListener())
				.setNegativeButton((int)android.R.string.cancel, new CancelClickListener());
		alertdialog.create();
		alertdialog.show();
	}
	
	/**
	 * Writes the new state to one row, clears its color and stamps the current local time as
	 * "yyyy-MM-dd HH:mm:ss". It then refreshes the list.
	 */
	public final void setItemState(int value, long id) {
		ListDatabase dbm = this.listDb;
		// The long id is joined straight into the clause; for example, id 7 gives "_id=7".
		String whereClause = "_id" + "=" + id;
		ContentValues cv = new ContentValues();
		cv.put("itemstate", Integer.valueOf(value));
		cv.put("itemcolor", "");
		cv.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
		dbm.db.update(dbm.tableName, cv, whereClause, null);
		Cursor newc = this.listDb.queryItems();
		this.adapter.changeCursor(newc);
		this.adapter.notifyDataSetChanged();
	}
	
	@Override
	public final void onBackPressed() {
		AdsManager ads = AdsManager.INSTANCE;
		if (ads.adState.interstitialAd != null) {
			boolean checkStatus = true;
			this.pendingExit = checkStatus;
			ads.showInterstitial(this, "EndAct");
			return;
		}
		this.finish();
	}
	
	@Override
	public final boolean onContextItemSelected(MenuItem menuItem) {
		// The menu info holds the long-pressed row's id and its view, from which the reminder row
		// and note text are read.
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
		long id = acmi.id;
		LinearLayout lLayout = acmi.targetView.findViewById(R.id.reminderRow);
		CharSequence textplace = ((TextView)acmi.targetView.findViewById(R.id.mainNote)).getText();
		// The text is made a String, with "" for null, so the reminder case below can cast it.
		if (textplace != null) {
			textplace = textplace.toString();
		} else {
			textplace = "";
		}

		switch(menuItem.getItemId()) {
			case R.id.edit_item: {
				long itemId = acmi.id;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View dialogView = this.getLayoutInflater().inflate(R.layout.edit_item_dialog, (ViewGroup)null);
				builder.setView(dialogView);
				EditText editText = (EditText)dialogView.findViewById(R.id.edit1);
				// Clearing the field and then appending leaves the cursor after the existing note
				// text.
				editText.setText("");
				editText.append(textplace);
				builder.setTitle(R.string.edit_item);
				builder.setPositiveButton(R.string.done, new EditItemListener(this, editText, itemId));
				builder.setNegativeButton((int)android.R.string.cancel, new CancelListener());
				builder.create().show();
				Analytics.INSTANCE.logEvent(null, "Edit");
				break;
			}
			case R.id.delete: {
				long itemId = acmi.id;
				ListDatabase database = this.listDb;
				String[] whereArgs;
				(whereArgs = new String[1])[0] = String.valueOf(itemId);
				// Deletes by a bound argument rather than by string concatenation.
				database.db.delete(database.tableName, "_id=?", whereArgs);
				Cursor newc = this.listDb.queryItems();
				this.adapter.changeCursor(newc);
				this.adapter.notifyDataSetChanged();
				Analytics.INSTANCE.logEvent(null, "Delete");
				break;
			}
			// Closes the menu with no action, yet still reports the item as handled.
			case R.id.cancel: {
				break;
			}
			case R.id.reminder: {
				// A visible reminder row means a reminder is set, so this choice clears it;
				// otherwise it opens the picker to set one.
				if (lLayout.getVisibility() == View.VISIBLE) {
					long itemId = acmi.id;
					this.listDb.setReminder(itemId, null);
					this.refreshList();
				} else {
					long itemId = acmi.id;
					this.showReminderPicker((String)textplace, itemId);
				}
				break;
			}
			default:
				// Unrecognised items go to the superclass, and its result is returned instead of
				// true.
				return super.onContextItemSelected(menuItem);
		}
		return true;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.content_main);
		Analytics analytics = Analytics.INSTANCE;
		// The screen stays on while this window is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.listView = findViewById(R.id.listView1);
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		this.registerForContextMenu(this.listView);
		this.sendButton = findViewById(R.id.button_send);
		this.inputField = findViewById(R.id.edittext_send);
		// Dims the send button to 0.25 alpha while the field is empty and restores 1.0 once it has
		// text. The button stays clickable, and submitInput ignores blank input.
		this.inputField.addTextChangedListener(new TextWatcher() {
			
				public void afterTextChanged(Editable editable) {
					if (MainActivity.this.inputField.getText().toString().length() > 0) {
						MainActivity.this.sendButton.setAlpha(1.0F);
						return;
					}
					MainActivity.this.sendButton.setAlpha(0.25F);
				}
				
				public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
				}
				
				public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
				}
			});
		this.inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					boolean value = false;
					// Returning true consumes the Done action.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						MainActivity.submitInput(MainActivity.this);
						value = true;
					}
					return value;
				}
			});
		// The field starts empty, so the button starts dimmed to match the watcher.
		this.sendButton.setAlpha(0.25F);
		this.sendButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MainActivity.submitInput(MainActivity.this);
				}
			});
		Intent intent = this.getIntent();
		this.tableName = intent.getStringExtra("TableName");
		if (this.tableName == null) {
			this.tableName = Prefs.getString("LAST_TABLE_ACCESSED_ID", null);
		}
		String calltxt = this.tableName;
		// With no table name, the screen logs "OnCTableNull" and finishes. The early return skips
		// all setup below, leaving listDb and adController null.
		if (calltxt == null) {
			analytics.tracker.track(null, "OnCTableNull");
			this.finish();
			return;
		}
		// The list's display name is stored under the table name as key, with "" when absent, and
		// becomes the action-bar title.
		String listName = Prefs.getString(calltxt, "");
		this.listDb = new ListDatabase(this, this.tableName);
		ListDatabase dBm = this.listDb;
		// The helper must exist before the writable database is opened, and the database must be
		// open before queryItems below.
		dBm.helper = dBm.new DbHelper(this);
		dBm.db = dBm.helper.getWritableDatabase();
		// On first run an "EmptyStart" property of 0 is registered; any failure is ignored.
		if (Prefs.getFlag("FirstRun")) {
			JSONObject params = new JSONObject();
			try {
				params.put("EmptyStart", 0);
				analytics.tracker.registerProperties(params);
			} catch (Exception exc) {
			}
		}
		Cursor cursor = this.listDb.queryItems();
		// The adapter takes ownership of this cursor; later refreshes replace it through
		// changeCursor.
		this.adapter = new ItemCursorAdapter(this, cursor);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new ItemClickListener(this));
		this.adapter.setFilterQueryProvider(new ListFilterProvider(this));
		this.adView = this.findViewById(R.id.adView);
		Button vButton = (Button)((RelativeLayout)View.inflate(this, R.layout.remove_ads, null)).findViewById(R.id.native_cta_button_for_content);
		this.helpText = this.findViewById(R.id.second_help_text_view);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().show();
        this.getSupportActionBar().setTitle(listName);
        int listColor = intent.getIntExtra("Color", 0);
        // Either show the interstitial right away or only preload it
        int showAdNow = (!Analytics.isAdTime() || FirstActivity.newInstall && AppSettings.INSTANCE.getVariant() != 1L) ? 0 : 1;
		if (showAdNow != 0) {
			AdsManager ads = AdsManager.INSTANCE;
			ads.showInterstitial(this, "OnMainCreate");
		} else {
			AdsManager ads = AdsManager.INSTANCE;
			ads.preload(this);
		}
        RelativeLayout adView = this.adView;
		this.adController = new AdController();
		// Ad-free users and disabled banners hide the container. Otherwise the zone banner goes
		// through the AdController, or "BannerTwoA" is shown directly.
		if (AdVisibility.isAdFree()) {
			adView.setVisibility(View.GONE);
		} else {
			if (!AdsManager.bannersEnabled()) {
				adView.setVisibility(View.GONE);
				analytics.trackEvent(null, "ScreenTwoAdHidden");
			} else if (AdsManager.useZoneBanner()) {
				this.adController.attach(adView, this);
			} else {
				BannerHelper.showBanner(adView, "BannerTwoA");
			}
		}
		// Listens for list refreshes, logout and interstitial close; onDestroy must unregister it.
		refreshReceiver = new RefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_LIST");
		filter.addAction("USER_LOGGED_OUT");
		filter.addAction("INTERSTITIAL_CLOSED");
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(contextMenu, v, menuInfo);
		// Builds the menu only for the list view. The reminder item is always hidden, and Edit is
		// disabled for rows whose check box is ticked.
		if (v.getId() == R.id.listView1) {
			this.getMenuInflater().inflate(R.menu.list_menu, contextMenu);
			contextMenu.findItem(R.id.reminder).setVisible(false);
			MenuItem editItem = contextMenu.findItem(R.id.edit_item);
			if (((CheckBox)((AdapterView.AdapterContextMenuInfo)menuInfo).targetView.findViewById(R.id.checkMark)).isChecked()) {
				editItem.setEnabled(false);
			} else {
				editItem.setEnabled(true);
			}
		}
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_main, menu);
		if (menu != null) {
			// Hides buy, search, view-ad and sort, and shows clear-checked and share on this
			// screen.
			menu.findItem(R.id.action_buy_paid).setVisible(false);
			menu.findItem(R.id.action_buy_paid).setEnabled(false);
			menu.findItem(R.id.action_search).setVisible(false);
			menu.findItem(R.id.action_search).setEnabled(false);
			menu.findItem(R.id.action_view_ad).setVisible(false);
			menu.findItem(R.id.action_view_ad).setEnabled(false);
			menu.findItem(R.id.action_clear_checked).setVisible(true);
			menu.findItem(R.id.action_clear_checked).setEnabled(true);
			menu.findItem(R.id.action_share_list).setVisible(true);
			menu.findItem(R.id.action_share_list).setEnabled(true);
			menu.findItem(R.id.action_sort_list).setVisible(false);
			menu.findItem(R.id.action_sort_list).setEnabled(false);
			// Keeps these two actions in the bar.
			menu.findItem(R.id.action_clear_checked).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.findItem(R.id.action_share_list).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		AdController adController = this.adController;
		if (adController != null) {
			// The static reference is cleared only when it still points to this instance, so
			// another activity's registration survives.
			if (this == AdController.currentActivity) {
				AdController.currentActivity = null;
			}
			adController.active = false;
			adController.loaded = false;
			adController.host = null;
		}
		RefreshReceiver refreshreceiver = refreshReceiver;
		if (refreshreceiver != null) {
			this.unregisterReceiver(refreshreceiver);
		}
		// listDb is null when onCreate stopped early.
		if (listDb != null) listDb.helper.close();
	}
	
	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The screen finishes and restarts with the new intent instead of reusing itself, so
		// onCreate reads the new table name.
		this.finish();
		this.startActivity(intent);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();
		// The up arrow follows the same interstitial-or-finish rule as back.
		if (id == android.R.id.home) {
			AdsManager ads = AdsManager.INSTANCE;
			if (ads.adState.interstitialAd != null) {
				boolean c = true;
				this.pendingExit = c;
				ads.showInterstitial(this, "EndAct");
			} else {
				this.finish();
			}
		}
		if (id == R.id.action_clear_checked) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.clean_list);
			dialog.setMessage(R.string.clean_dialog);
			dialog.setPositiveButton((int)android.R.string.yes, new ClearListener(this));
			dialog.setNegativeButton((int)android.R.string.no, new NoClearListener());
			dialog.show();
		}
		if (id == R.id.action_share_list) {
			new ShareListTask(this).start();
		}
		// Every item, handled or not, is still passed to the superclass, and its result is
		// returned.
		return super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		Analytics.INSTANCE.trackActivity(this);
		// The container is hidden again in case the user became ad-free while away.
		if (AdVisibility.isAdFree()) {
			RelativeLayout view = this.adView;
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
		ListView lView = this.listView;
		if (lView == null) {
			this.showHelpText(false);
			return;
		}
		if (lView.getAdapter() == null) {
			this.showHelpText(false);
			return;
		}
		// Help text appears only when an adapter exists and holds zero rows.
		if (this.listView.getAdapter().getCount() == 0) {
			this.showHelpText(true);
			return;
		}
		this.showHelpText(false);
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		AdController adController = this.adController;
		if (adController != null) {
			// The ad controller is started each time the screen becomes visible.
			adController.start();
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		AdController adController = this.adController;
		if (adController != null) {
			// Marked not loaded on stop, and the zone view is told to stop with the controller.
			adController.loaded = false;
			AaZoneView aaZoneView = adController.zoneView;
			if (aaZoneView != null) {
				aaZoneView.onStop(adController);
			}
		}
	}

}
