package com.renlevo.todo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import b5.c0_2;

import b6.w_2;

import b8.q_2;
import b8.z0_2;

import c8.s0_2;

import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import d5.e0_2;

import data.TodoRepository;
import data.UserWriteFailureListener;
import data.UserWriteListener;

import g6.a0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ui.BaseActivity;
import ui.LogoutCancelListener;
import ui.LogoutConfirmListener;
import ui.VerificationEmailListener;
import ui.VerifyDialogOkListener;

import util.Analytics;
import util.ListEvent;
import util.ShareUtil;

/**
 * Screen for turning cloud sync on. It switches its views between a signed-out prompt and a
 * signed-in summary, and launches the sign-in flow.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {

    public static final int SIGN_IN_REQUEST_CODE = 0;

    public Button signInButton;
    public TextView connectTitle, connectBody, accountEmail, downloadLink;

    /**
     * Registered as a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    public final g.c_2<Intent> signInLauncher = registerForActivityResult(new o2.e_2(),
            new g.b_2() {
                @Override
                public final void a(Object o) {

                    p2.b_2 result = (p2.b_2) o;

                    o2.h_2 response = result.a;

                    // Any result other than RESULT_OK goes to the failure branch below.
                    if (result.b.intValue() == RESULT_OK) {
                        q_2 firebaseUser = FirebaseAuth.getInstance().f;

                        firebaseUser.H0();
                        firebaseUser.B0();

                        // The registration event is sent on every successful result, whether or
                        // not the next check passes.
                        boolean isNewUser = response.w;
                        JSONObject registration = new JSONObject();
                        try {
                            registration.put("IsNew", isNewUser);
                        } catch (JSONException e) {
                        }
                        Analytics.INSTANCE.tracker.l(registration, "UserReg");

                        // This is the same check onCreate uses to decide whether to show the
                        // signed-in state.
                        if (((s0_2) FirebaseAuth.getInstance().f).t.z) {
                            Analytics.INSTANCE.tracker.l(null, "SignIn");
                            JSONObject signedIn = new JSONObject();
                            try {
                                signedIn.put("SignedIn", true);
                                Analytics.INSTANCE.tracker.h(signedIn);
                            } catch (Exception e) {
                            }

                            // Apply the Firestore settings, then store a timestamp on the user's document.
                            FirebaseFirestore firestore = FirebaseFirestore.b();
                            com.google.firebase.firestore.c_2.a_2 settingsBuilder
                                    = new com.google.firebase.firestore.c_2.a_2();
                            settingsBuilder.c = true;
                            com.google.firebase.firestore.c_2 settings = settingsBuilder.a();
                            // A started instance rejects settings that differ from its current
                            // ones. Equal settings pass, so signing in again does not throw.
                            synchronized (firestore.b) {
                                if (firestore.i != null && !firestore.h.equals(settings)) {
                                    throw new IllegalStateException("FirebaseFirestore has already been started and its settings can no longer be changed. You can only call setFirestoreSettings() before calling any other methods on a FirebaseFirestore object.");
                                }
                                firestore.h = settings;
                            }

                            // The timestamp write is skipped when there is no current user or its
                            // id is null.
                            q_2 currentUser = FirebaseAuth.getInstance().f;
                            if (currentUser != null) {
                                String uid = currentUser.H0();
                                if (uid != null) {
                                    currentUser.B0();
                                    HashMap<String, Object> userData = new HashMap<>();
                                    userData.put("ts", b9.j.b);
                                    g6.i_2<Void> writeTask = FirebaseFirestore.b().a().a(uid).d(userData, b9.q_2.c);
                                    UserWriteListener writeListener = new UserWriteListener();
                                    a0_2<Void> writeTaskImpl = (a0_2) writeTask;
                                    writeTaskImpl.g(g6.k_2.a, writeListener);
                                    writeTaskImpl.u(new UserWriteFailureListener(TodoRepository.INSTANCE));
                                }
                            }

                            // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the
                            // logout item appears right after sign-in.
                            showSignedInState();
                            invalidateOptionsMenu();

                            zc.b_2.b().e(new ListEvent(4));
                        } else {
                            // The user did not pass the check above. The chained task's outcome
                            // goes to VerificationEmailListener, and a dialog shows the
                            // verify_dialog text.
                            q_2 user
                                    = FirebaseAuth.getInstance().f;

                            g6.i_2 task2
                                    = FirebaseAuth.getInstance(user.K0())
                                    .k(user, false)
                                    .j(new z0_2(user));

                            task2.b(SignInActivity.this, new VerificationEmailListener(
                                    SignInActivity.this));

                            androidx.appcompat.app.b_2.a_2 builder
                                    = new androidx.appcompat.app.b_2.a_2(SignInActivity.this);
                            builder.e(R.string.new_account);
                            builder.b(R.string.verify_dialog);
                            builder.d(android.R.string.ok, new VerifyDialogOkListener());
                            builder.f();

                        }
                    } else {
                        // Sign in failed.
                        if (response != null) {

                            Toast.makeText(
                                    SignInActivity.this,
                                    "Sign In Failed Error " + response.x.s,
                                    Toast.LENGTH_LONG).show();

                            JSONObject failure = new JSONObject();
                            try {
                                failure.put("Error", response.x.s);
                            } catch (JSONException e) {
                            }
                            Analytics.INSTANCE.tracker.l(failure, "SignInFail");
                        }


                    }
                }

            }




    );


    /**
     * Both branches below set disableTask, so the combined task always waits on two tasks.
     */
    public final void requestCredentialHint() {

        // Combines the optional credentials task with the AuthUI task and reports failures.
        com.firebase.ui.auth.a_2 auth = com.firebase.ui.auth.a_2.a(t7.e_2.d());


        a0_2 disableTask;
        if (v2.a_2.b(this)) {
            a5.d_2 credentialsClient = v2.a_2.a(this);
            c0_2 apiClient = credentialsClient.h;
            d5.o_2.i(apiClient, "client must not be null");
            q5.l_2 request = new q5.l_2(apiClient);
            apiClient.b.c(1, request);
            w_2 resultConverter = new w_2();
            g6.j completionSource = new g6.j<>();
            request.b(new e0_2(request, completionSource, resultConverter));
            disableTask = completionSource.a;
        } else {
            disableTask = g6.l_2.e(null);
        }

        disableTask.h(new o2.b_2(0));


        // SignOutCallback only reports a failure of the combined task.
        g6.l_2.g(com.firebase.ui.auth.a_2.b(this), disableTask).h(
                new o2.c_2(0, auth)).c(new SignOutCallback());
    }

    /**
     * Precondition: a user is signed in, because the current user is dereferenced without a check.
     * If the email is null, accountEmail is still shown with whatever text it already had.
     */
    public final void showSignedInState() {
        connectTitle.setText(R.string.sync_enabled_title);
        connectBody.setText(R.string.sync_enabled_body);
        signInButton.setVisibility(View.GONE);

        String email = FirebaseAuth.getInstance().f.B0();

        if(email != null) {
            accountEmail.setText(email);
        }

        accountEmail.setVisibility(View.VISIBLE);
        downloadLink.setVisibility(View.VISIBLE);
    }

    /**
     * The click listener is attached only here. The button is hidden in the signed-in state, so it
     * needs no listener there.
     */
    public final void showSignedOutState() {
        connectTitle.setText(R.string.cloud_title);
        connectBody.setText(R.string.cloud_body);
        signInButton.setVisibility(View.VISIBLE);
        signInButton.setOnClickListener(this);
        accountEmail.setVisibility(View.GONE);
        downloadLink.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the sign-in button is routed here.
        if(v.getId() == R.id.sign_in_button) {
            Analytics.INSTANCE.tracker.l(null, "SignInButClk");

            googleSignIn();
        }
    }

    /**
     * Builds the sign-in flow parameters with email/password as the only provider and launches it
     * through signInLauncher.
     */
    private void googleSignIn() {


        com.firebase.ui.auth.a_2.a_3[] providers = new com.firebase.ui.auth.a_2.a_3[1];
        Bundle emailParams = new Bundle();
        // Throws if "password" is in neither provider set.
        if (!com.firebase.ui.auth.a_2.c_4.contains("password")
                && !com.firebase.ui.auth.a_2.d.contains("password")) {
            throw new IllegalArgumentException("Unknown provider: password");
        }
        providers[0] = new com.firebase.ui.auth.a_2.a_3("password", emailParams);
        List<com.firebase.ui.auth.a_2.a_3> providerList = Arrays.asList(providers);


        int themeId = com.firebase.ui.auth.R.style.FirebaseUI_DefaultMaterialTheme;

        v2.b_2.a(providerList, "idpConfigs cannot be null");
        // A flow whose only provider is "anonymous" is rejected.
        if (providerList.size() == 1 && (providerList.get(0)).s.equals("anonymous")) {
            throw new IllegalStateException("Sign in as guest cannot be the only sign in method. In this case, sign the user in anonymously your self; no UI is needed.");
        } else {
            // Providers must be unique. With a single entry this check and the empty fallback
            // below cannot trigger.
            List<com.firebase.ui.auth.a_2.a_3> idps = new ArrayList<>();
            idps.clear();
            Iterator<com.firebase.ui.auth.a_2.a_3> iterator = providerList.iterator();

            while(iterator.hasNext()) {
                com.firebase.ui.auth.a_2.a_3 idp = iterator.next();
                if (idps.contains(idp)) {
                    throw new IllegalArgumentException("Each provider can only be set once. " + idp.s + " was set twice.");
                }

                idps.add(idp);
            }

            if (idps.isEmpty()) {
                Bundle defaultParams = new Bundle();
                if (!com.firebase.ui.auth.a_2.c_4.contains("password")
                        && !com.firebase.ui.auth.a_2.d.contains("password")) {
                    throw new IllegalArgumentException("Unknown provider: password");
                }
                idps.add(new com.firebase.ui.auth.a_2.a_3("password", defaultParams));
            }

            // The app is read twice, and a() is called before each field is used.
            com.firebase.ui.auth.a_2 authInstance = com.firebase.ui.auth.a_2.a(t7.e_2.d());

            t7.e_2 contextApp = authInstance.a;
            contextApp.a();
            Context appContext = contextApp.a;
            t7.e_2 nameApp = authInstance.a;
            nameApp.a();
            String appName = nameApp.b;

            // The same terms URL is passed for both URL parameters. All boolean flags are false.
            p2.c_2 flowParams = new p2.c_2(appName,
                    idps,
                    null,
                    themeId,
                    R.drawable.baseline_person_24,
                    "https://terms.example/tos/tos.html",
                    "https://terms.example/tos/tos.html",
                    false, false, false,
                    false, false, null,
                    null,
                    null);

            // The intent starts KickoffActivity. Its result comes back in the signInLauncher
            // callback.
            Intent signInIntent = r2.c_2.H(
                    appContext,
                    KickoffActivity.class, flowParams
            );

            signInLauncher.a(signInIntent);

        }
    }


    /**
     * Views are bound before the state is chosen because both show methods write to them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_sign_in);

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        this.getSupportActionBar().n(true);
        this.getSupportActionBar().o();
        this.getSupportActionBar().r(R.string.app_name);

        connectTitle = findViewById(R.id.connect_title);
        connectBody = findViewById(R.id.connect_body);
        signInButton = findViewById(R.id.sign_in_button);
        downloadLink = findViewById(R.id.download_link);
        accountEmail = findViewById(R.id.account_email);

        // A null user counts as signed out.
        q_2 firebaseUser = FirebaseAuth.getInstance().f;

        if (firebaseUser != null && ((s0_2) firebaseUser).t.z) {
            showSignedInState();
        } else {
            showSignedOutState();
        }

        downloadLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is the app name, a newline, then the link.
                final String appName = getString(R.string.app_name);

                String body = appName + "\n";

                body += "https://share.example/ckpm";

                final String chooserTitle =
                        getString(R.string.share_dialog_title);

                ShareUtil.share(SignInActivity.this, body);

            }
        });

        // Sent on every onCreate, including recreation after a configuration change.
        Analytics.INSTANCE.tracker.l(null, "SignInActStart");
    }

    /**
     * A null menu is ignored. Otherwise the menu must contain action_logout, because findItem
     * returns null for a missing item.
     */
    public static void updateLogoutItem(Menu menu) {
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_logout);

            // Show the logout item only while a user is signed in.
            q_2 firebaseUser = TodoRepository.getUser();

            if (firebaseUser == null) {
                item.setEnabled(false);
                item.setVisible(false);
            } else {
                item.setEnabled(true);
                item.setVisible(true);
            }
        }
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sign_in_menu, menu);

        updateLogoutItem(menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()) {
            // Home closes this screen.
            case android.R.id.home:
                finish();
                break;
            // Logout only opens a confirmation dialog. Signing out is left to
            // LogoutConfirmListener.
            case R.id.action_logout:

                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this);
                builder.e(R.string.sign_out);
                builder.b(R.string.logout_confirm);
                builder.d(android.R.string.yes, new LogoutConfirmListener(this));
                builder.c(android.R.string.no, new LogoutCancelListener());
                builder.f();
                break;
        }

        // Super is called even for items handled above.
        return super.onOptionsItemSelected(item);
    }

  /**
   * This instance is finished and a new one is started with the new intent, so onCreate runs
   * against it.
   */
  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    finish();

    startActivity(intent);
  }

    /**
     * The logout item is re-evaluated every time the menu is prepared, so it follows sign-in
     * changes.
     */
    @Override
    public final boolean onPrepareOptionsMenu (Menu menu) {

        super.onPrepareOptionsMenu(menu);

        updateLogoutItem(menu);

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
