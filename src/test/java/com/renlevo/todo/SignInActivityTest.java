/*
 * Exercises SignInActivity's account screen in its signed-out, signed-in, unverified and failed
 * states, plus logout and sharing the download link. signIn runs the round trip by hand. It clicks
 * the button, builds the KickoffActivity the screen launched for a result, fills and submits its
 * form, and passes the result back through receiveResult. FirebaseAuth.getInstance() is shared
 * across tests, so each one starts signed out and signs in itself when it needs a user. The looper
 * is idled before the menu is read, because menu visibility follows posted work.
 */
package com.renlevo.todo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import analytics.ListEvent;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(ListEvent event) { types.add(event.type); }
    }

    @Before
    public void signedOut() {
        // A user left signed in by an earlier test would otherwise still be current here.
        FirebaseAuth.getInstance().signOut();
    }

    private SignInActivity open() {
        return Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private String text(SignInActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean shown(SignInActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean logoutShown(SignInActivity a) {
        // Idles so a menu rebuild queued on the looper has run before visibility is read.
        shadowOf(getMainLooper()).idle();
        Toolbar bar = a.findViewById(R.id.action_bar);
        return bar.getMenu().findItem(R.id.action_logout).isVisible();
    }

    /** Taps sign-in, fills the stand-in screen it launched and hands its result back. */
    static void signIn(SignInActivity a, String email, boolean confirmed) {
        a.findViewById(R.id.sign_in_button).performClick();
        // The launched intent identifies the request, so the same intent is later handed to
        // receiveResult to match its request code.
        Intent launched = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(KickoffActivity.class.getName(), launched.getComponent().getClassName());
        KickoffActivity kickoff = Robolectric.buildActivity(KickoffActivity.class, launched).setup().get();
        ((TextView) kickoff.findViewById(R.id.kickoff_email)).setText(email);
        ((CheckBox) kickoff.findViewById(R.id.kickoff_confirmed)).setChecked(confirmed);
        kickoff.findViewById(R.id.kickoff_sign_in).performClick();
        // Delivers the form screen's result code and data to the sign-in screen's
        // onActivityResult.
        shadowOf(a).receiveResult(launched, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        // Runs the work that handling the result posted, so callers can check the updated views.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void signedOutScreenOffersSignIn() {
        SignInActivity a = open();
        assertEquals(a.getString(R.string.cloud_title), text(a, R.id.connect_title));
        assertEquals(a.getString(R.string.cloud_body), text(a, R.id.connect_body));
        assertTrue(shown(a, R.id.sign_in_button));
        assertFalse(shown(a, R.id.account_email));
        assertFalse(shown(a, R.id.download_link));
        assertFalse(logoutShown(a));
    }

    @Test
    public void verifiedSignInTurnsSyncOn() {
        Events events = new Events();
        // Registered before open, so events from creation and sign-in are caught. The finally
        // block unregisters it, so the shared default bus keeps no subscriber into later tests.
        EventBus.getDefault().register(events);
        try {
            SignInActivity a = open();
            signIn(a, "ann@example.com", true);
            assertEquals(a.getString(R.string.sync_enabled_title), text(a, R.id.connect_title));
            assertEquals(a.getString(R.string.sync_enabled_body), text(a, R.id.connect_body));
            assertEquals("ann@example.com", text(a, R.id.account_email));
            assertFalse(shown(a, R.id.sign_in_button));
            assertTrue(shown(a, R.id.download_link));
            // Only checks that type 4 is among the posted event types.
            assertTrue(events.types.contains(4));
            assertTrue(logoutShown(a));
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            DocumentSnapshot user = null;
            // Scans the users collection for the document whose id is the signed-in uid. getResult
            // is read at once, so the query task must already be complete. If nothing matches,
            // user stays null and the ts check fails.
            for (DocumentSnapshot doc : FirebaseFirestore.getInstance().collection("users").get().getResult())
                if (doc.getId().equals(uid)) user = doc;
            assertNotNull(user.get("ts"));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void unverifiedUserIsAskedToVerifyAndFailureShowsError() {
        SignInActivity a = open();
        signIn(a, "bob@example.com", false);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // An unconfirmed sign-in must send a verification and show the verify dialog, while the
        // screen keeps its signed-out title.
        assertTrue(user.verificationSent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.verify_dialog),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(a.getString(R.string.cloud_title), text(a, R.id.connect_title));

        // Signs out so the unverified user from the first attempt is not current during the
        // second.
        FirebaseAuth.getInstance().signOut();
        // A blank email must fail with ERROR_NO_EMAIL, shown as a toast, and leave no user.
        signIn(a, " ", false);
        assertEquals("Sign In Failed Error " + KickoffActivity.ERROR_NO_EMAIL, ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void logoutAsksThenSignsOut() {
        // Signs in before open, so the screen starts in its signed-in state with logout offered.
        FirebaseAuth.getInstance().signInWithEmail("ann@example.com", true);
        SignInActivity a = open();

        // Logout asks first; the negative button must keep the user signed in.
        shadowOf(a).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        shadowOf(a).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so work posted by the confirmed logout has run before the checks.
        shadowOf(getMainLooper()).idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        boolean told = false;
        // Any recorded broadcast with action UserLoggedOut sets told.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            told |= "UserLoggedOut".equals(sent.getAction());
        assertTrue(told);
        assertEquals(a.getString(R.string.cloud_title), text(a, R.id.connect_title));
        assertTrue(shown(a, R.id.sign_in_button));
        assertFalse(logoutShown(a));
    }

    @Test
    public void downloadLinkSharesThroughChooser() throws Exception {
        // Signed in, so the download link is shown and can be clicked.
        FirebaseAuth.getInstance().signInWithEmail("ann@example.com", true);
        SignInActivity a = open();
        a.findViewById(R.id.download_link).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the app name, a newline, then the download link.
        assertEquals(a.getString(R.string.app_name) + "\nhttps://share.example/ckpm",
                send.getStringExtra(Intent.EXTRA_TEXT));

        IntentSender done = null; // the chooser result sender; its extra name varies by SDK
        for (String key : chooser.getExtras().keySet())
            if (chooser.getExtras().get(key) instanceof IntentSender) done = (IntentSender) chooser.getExtras().get(key);
        // Firing the chooser's result sender with an empty intent acts as the user completing the
        // share. After idling, a Tracker log entry starting with ShareComplete must appear. If no
        // IntentSender extra was found, done is null and this call throws.
        done.sendIntent(a, 0, new Intent(), null, null);
        shadowOf(getMainLooper()).idle();
        boolean finished = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker"))
            finished |= item.msg.startsWith("ShareComplete");
        assertTrue(finished);
    }
}
