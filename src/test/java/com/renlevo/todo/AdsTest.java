/*
 * Robolectric tests for how banners, the interstitial and the app's broadcasts behave on the list
 * and home screens. Each test opens activities through open(), which records every controller so
 * tearDown can destroy them. Shared state that the tests change (owned purchases, the loaded
 * interstitial and the banner zone setting) is reset after every test. Remote config is driven
 * through its defaults, and broadcasts and posted work are drained with AppStartTest.waitFor
 * before each check.
 */
package com.renlevo.todo;

import static com.renlevo.todo.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renlevo.todo.cloud.FSListInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import adnetwork.BannerView;
import adnetwork.InterstitialAd;
import analytics.Analytics;
import billing.Billing;
import xa.AdsManager;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final ArrayList<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signInAnonymously();
        FirstActivity.cloudLoading = true;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers)
            controller.pause().stop().destroy();
        // Static state would otherwise leak into the next test: a bought SKU would hide banners, a
        // leftover interstitial would delay exits, and a changed zone would switch placements.
        Billing.owned.clear();
        AdsManager.INSTANCE.adState.interstitialAd = null;
        config("zone_banner", 0);
    }

    private static void config(String key, long value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        // Sets a single remote config default; tearDown calls this with 0 to restore the zone the
        // other tests expect.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        // With a condition that is already true the wait loop does not run, so this only idles the
        // main looper once to finish posted setup work.
        waitFor(() -> true);
        return controller.get();
    }

    private <T extends Activity> T list(Class<T> screen) {
        // One intent carries the extras of both kinds of list, a table name and a cloud list id
        // and name, so the same helper can open SortActivity, MainActivity or FSMainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("TableName", "Table1").putExtra("Listid", "L1").putExtra("Listname", "Trip");
        return open(screen, intent);
    }

    private static RelativeLayout banner(Activity screen) {
        return screen.findViewById(R.id.adView);
    }

    private static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        // Receivers run on the main looper, so it is idled after sending and before the test
        // checks their effect.
        waitFor(() -> true);
    }

    @Test
    public void listScreensShowBannerUnlessAdFree() {
        // With the default zone 0, each of the three list screens shows its container with a
        // BannerView of placement BannerTwoA as its first child.
        for (Class<? extends Activity> screen : new Class[] {SortActivity.class, MainActivity.class, FSMainActivity.class}) {
            RelativeLayout container = banner(list(screen));
            assertEquals(View.VISIBLE, container.getVisibility());
            assertEquals("BannerTwoA", ((BannerView) container.getChildAt(0)).placement);
        }
        Billing.owned.add(AdVisibility.SKU);
        for (Class<? extends Activity> screen : new Class[] {SortActivity.class, MainActivity.class, FSMainActivity.class})
            assertEquals(View.GONE, banner(list(screen)).getVisibility());
    }

    @Test
    public void emptyZoneFallsBackToBannerTwoB() {
        config("zone_banner", 1);
        for (Class<? extends Activity> screen : new Class[] {SortActivity.class, MainActivity.class, FSMainActivity.class})
            assertEquals("BannerTwoB", ((BannerView) banner(list(screen)).getChildAt(0)).placement);
    }

    @Test
    public void transitionScreenOpensTheGivenTableOrList() {
        FirstActivity home = open(FirstActivity.class, new Intent());
        Analytics.putInt(2, "launch_count_for_app");
        home.openTable("Table3");
        Intent transition = shadowOf(home).getNextStartedActivity();
        // With the launch count at 2, opening a table goes through IntTransitionActivity instead
        // of straight to the table screen; that screen finishes and starts SortActivity with the
        // table name.
        assertEquals(IntTransitionActivity.class.getName(), transition.getComponent().getClassName());
        IntTransitionActivity screen = open(IntTransitionActivity.class, transition);
        waitFor(screen::isFinishing);
        Intent table = shadowOf(screen).getNextStartedActivity();
        assertEquals(SortActivity.class.getName(), table.getComponent().getClassName());
        assertEquals("Table3", table.getStringExtra("TableName"));

        // Once an email user is signed in, opening a cloud list through the same transition screen
        // reaches FSMainActivity with the list's id and name.
        FirebaseAuth.getInstance().signInWithEmail("ann@example.com", true);
        home = open(FirstActivity.class, new Intent());
        FSListInfo list = new FSListInfo();
        list.lid = "L9";
        list.ln = "Trip";
        home.openList(list);
        screen = open(IntTransitionActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(screen::isFinishing);
        Intent cloud = shadowOf(screen).getNextStartedActivity();
        assertEquals(FSMainActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals("L9", cloud.getStringExtra("Listid"));
        assertEquals("Trip", cloud.getStringExtra("Listname"));

        IntTransitionActivity.tableName = null;
        IntTransitionActivity.listId = null;
        // With both static targets null, the transition screen finishes at once and starts
        // nothing.
        screen = open(IntTransitionActivity.class, new Intent());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backAndUpFinishOrWaitForTheInterstitial() {
        SortActivity sort = list(SortActivity.class);
        sort.onBackPressed();
        assertTrue(sort.isFinishing());

        // A loaded interstitial changes how the screen exits: Up sets pendingExit and the activity
        // stays open until the ad flow ends, after which it finishes and the interstitial is
        // cleared.
        AdsManager.INSTANCE.adState.interstitialAd = new InterstitialAd();
        MainActivity main = list(MainActivity.class);
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(main.pendingExit);
        assertFalse(main.isFinishing());
        assertNull(main.getSupportParentActivityIntent()); // AppCompat would navigate Up on its own
        waitFor(main::isFinishing);
        assertTrue(main.isFinishing());
        assertNull(AdsManager.INSTANCE.adState.interstitialAd);

        AdsManager.INSTANCE.adState.interstitialAd = new InterstitialAd();
        FSMainActivity cloud = list(FSMainActivity.class);
        cloud.onBackPressed();
        assertTrue(cloud.endingActivity);
        waitFor(cloud::isFinishing);
        assertTrue(cloud.isFinishing());
    }

    @Test
    public void receiversRefreshHideAdsAndCloseCloudList() {
        SortActivity sort = list(SortActivity.class);
        FSMainActivity cloud = list(FSMainActivity.class);
        FirstActivity home = open(FirstActivity.class, new Intent());
        // The home screen's static menu item and ad layout are set up asynchronously, and the
        // checks below read them, so the test waits until both exist.
        waitFor(() -> FirstActivity.removeAdsItem != null && FirstActivity.adLayout != null);

        // Writing straight to the database does not update the adapter; only the REFRESH_LIST
        // broadcast makes it read again, which takes the count from 0 to 1.
        sort.database.addItem("tea", 0, "Blue");
        assertEquals(0, sort.adapter.getItemCount());
        broadcast("REFRESH_LIST");
        assertEquals(1, sort.adapter.getItemCount());

        broadcast("HideTheAds");
        assertEquals(View.GONE, sort.adContainer.getVisibility());
        assertEquals(View.GONE, cloud.adContainer.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adViewLargeTop).getVisibility());
        assertFalse(FirstActivity.removeAdsItem.isVisible());

        // USER_LOGGED_OUT closes the cloud list only; the local sort screen stays open.
        assertFalse(cloud.isFinishing());
        broadcast("USER_LOGGED_OUT");
        assertTrue(cloud.isFinishing());
        assertFalse(sort.isFinishing());
    }
}
