/*
 * Runs the cloud-sync sign-in screen, where a user signs in with email and password through
 * FirebaseUI. onCreate shows the signed-in or signed-out layout based on whether the current
 * Firebase user exists and has a verified email. The sign-in button builds FirebaseUI flow
 * parameters and starts the flow through signInLauncher. Its callback either stores a server
 * timestamp on the user's Firestore document and switches to the signed-in layout, or sends a
 * verification email and shows a dialog while the email is unverified. The options menu shows a
 * logout item only while a user exists, and logging out asks for confirmation first.
 */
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

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.tasks.Task;

import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.SetOptions;

import org.greenrobot.eventbus.EventBus;

import lists.TodoRepository;
import data.UserWriteFailureListener;
import data.UserWriteListener;

import analytics.Analytics;
import analytics.ListEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import xa.BaseActivity;
import ui.LogoutCancelListener;
import ui.LogoutConfirmListener;
import ui.VerificationEmailListener;
import ui.VerifyDialogOkListener;

import util.ShareUtil;

/**
 * The activity is its own click listener for the sign-in button, which showSignedOutState
 * registers.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {

    public static final int SIGN_IN_REQUEST_CODE = 0;

    public Button signInButton;
    /**
     * These views are bound in onCreate after setContentView, so showSignedInState and
     * showSignedOutState must not run before that.
     */
    public TextView connectTitle, connectBody, accountEmail, downloadLink;

    /**
     * Created as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; googleSignIn launches it, and the callback runs when
     * FirebaseUI returns.
     */
    public final ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(new FirebaseAuthUIActivityResultContract(),
            new ActivityResultCallback<FirebaseAuthUIAuthenticationResult>() {
                @Override
                public final void onActivityResult(FirebaseAuthUIAuthenticationResult result) {

                    // Only the failure branch checks this for null before reading its error.
                    IdpResponse response = result.getIdpResponse();

                    // The result code is boxed, so it is unboxed before comparing with RESULT_OK.
                    if (result.getResultCode().intValue() == RESULT_OK) {

                        boolean isNewUser = response.isNewUser();
                        JSONObject registration = new JSONObject();
                        try {
                            // A JSONException is ignored here, so the UserReg event is still
                            // tracked, possibly with an empty object.
                            registration.put("IsNew", isNewUser);
                        } catch (JSONException e) {
                        }
                        Analytics.INSTANCE.tracker.track(registration, "UserReg");

                        // Only a verified email counts as signed in, matching the check in
                        // onCreate, so an unverified account sees the signed-out layout again on
                        // its next visit.
                        if (FirebaseAuth.getInstance().getCurrentUser().isEmailVerified()) {
                            Analytics.INSTANCE.tracker.track(null, "SignIn");
                            JSONObject signedIn = new JSONObject();
                            try {
                                signedIn.put("SignedIn", true);
                                Analytics.INSTANCE.tracker.registerProperties(signedIn);
                            } catch (Exception e) {
                            }

                            // Apply the Firestore settings, then store a timestamp on the user's document.
                            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                            // Firestore accepts settings only before its instance is first used,
                            // so they are applied ahead of the write below.
                            FirebaseFirestoreSettings.Builder settingsBuilder
                                    = new FirebaseFirestoreSettings.Builder();
                            settingsBuilder.setPersistenceEnabled(true);
                            FirebaseFirestoreSettings settings = settingsBuilder.build();
                            firestore.setFirestoreSettings(settings);

                            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                            if (currentUser != null) {
                                String uid = currentUser.getUid();
                                if (uid != null) {
                                    HashMap<String, Object> userData = new HashMap<>();
                                    // The server fills in the timestamp, and merging replaces only
                                    // ts, leaving any other fields of the user's document as they
                                    // are.
                                    userData.put("ts", FieldValue.serverTimestamp());
                                    Task<Void> writeTask = FirebaseFirestore.getInstance().collection("users").document(uid).set(userData, SetOptions.merge());
                                    UserWriteListener writeListener = new UserWriteListener();
                                    writeTask.addOnSuccessListener(writeListener);
                                    // The success and failure listeners are attached separately;
                                    // the failure listener receives the repository singleton.
                                    writeTask.addOnFailureListener(new UserWriteFailureListener(TodoRepository.INSTANCE));
                                }
                            }

                            showSignedInState();
                            // Invalidating the menu makes onPrepareOptionsMenu run again, so
                            // updateLogoutItem now shows the logout item.
                            invalidateOptionsMenu();

                            EventBus.getDefault().post(new ListEvent(4));
                        } else {
                            FirebaseUser user
                                    = FirebaseAuth.getInstance().getCurrentUser();

                            Task<Void> task2
                                    = user.sendEmailVerification();

                            // Passing the activity ties the listener to its lifecycle, so it is
                            // removed when the activity stops.
                            task2.addOnCompleteListener(SignInActivity.this, new VerificationEmailListener(
                                    SignInActivity.this));

                            // Explains that the email must be verified before sync turns on; the
                            // OK button only dismisses the dialog.
                            AlertDialog.Builder builder
                                    = new AlertDialog.Builder(SignInActivity.this);
                            builder.setTitle(R.string.new_account);
                            builder.setMessage(R.string.verify_dialog);
                            builder.setPositiveButton(android.R.string.ok, new VerifyDialogOkListener());
                            builder.show();

                        }
                    } else {
                        // Sign in failed.
                        if (response != null) {

                            // The toast and the SignInFail event both carry the same FirebaseUI
                            // error code.
                            Toast.makeText(
                                    SignInActivity.this,
                                    "Sign In Failed Error " + response.getError().getErrorCode(),
                                    Toast.LENGTH_LONG).show();

                            JSONObject failure = new JSONObject();
                            try {
                                failure.put("Error", response.getError().getErrorCode());
                            } catch (JSONException e) {
                            }
                            Analytics.INSTANCE.tracker.track(failure, "SignInFail");
                        }


                    }
                }

            }




    );


    /**
     * Signs out through AuthUI.
     */
    public final void signOut() {

        // SignOutCallback only reports a failure of the sign-out.
        AuthUI.getInstance().signOut(this)
                .addOnCompleteListener(new SignOutCallback());
    }

    /**
     * Requires a current user, because its email is read without a null check; both callers run it
     * only after a user has been confirmed. A null email leaves the view's previous text in place.
     */
    public final void showSignedInState() {
        connectTitle.setText(R.string.sync_enabled_title);
        connectBody.setText(R.string.sync_enabled_body);
        signInButton.setVisibility(View.GONE);

        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();

        if(email != null) {
            accountEmail.setText(email);
        }

        accountEmail.setVisibility(View.VISIBLE);
        downloadLink.setVisibility(View.VISIBLE);
    }

    /**
     * The click listener is attached only here, so the button is live only in the signed-out
     * layout.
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
        if(v.getId() == R.id.sign_in_button) {
            Analytics.INSTANCE.tracker.track(null, "SignInButClk");

            googleSignIn();
        }
    }

    /**
     * Builds the FirebaseUI flow with email/password as the only provider and launches it through
     * signInLauncher.
     */
    private void googleSignIn() {


        AuthUI.IdpConfig[] providers = new AuthUI.IdpConfig[1];
        Bundle emailParams = new Bundle();
        // The provider is built only if AuthUI knows the "password" id, and it gets an empty
        // parameter bundle.
        if (!AuthUI.SUPPORTED_PROVIDERS.contains("password")
                && !AuthUI.SOCIAL_PROVIDERS.contains("password")) {
            throw new IllegalArgumentException("Unknown provider: password");
        }
        providers[0] = new AuthUI.IdpConfig("password", emailParams);
        List<AuthUI.IdpConfig> providerList = Arrays.asList(providers);


        // Uses FirebaseUI's default Material theme for the sign-in screens.
        int themeId = com.firebase.ui.auth.R.style.FirebaseUI_DefaultMaterialTheme;

        Objects.requireNonNull(providerList, "idpConfigs cannot be null");
        // A list made only of the anonymous provider is rejected; with the single password entry
        // this check passes.
        if (providerList.size() == 1 && (providerList.get(0)).getProviderId().equals("anonymous")) {
            throw new IllegalStateException("Sign in as guest cannot be the only sign in method. In this case, sign the user in anonymously your self; no UI is needed.");
        } else {
            List<AuthUI.IdpConfig> idps = new ArrayList<>();
            idps.clear();
            Iterator<AuthUI.IdpConfig> iterator = providerList.iterator();

            while(iterator.hasNext()) {
                AuthUI.IdpConfig idp = iterator.next();
                // Duplicates are detected with contains, which relies on IdpConfig equality; with
                // one provider, the loop adds it exactly once.
                if (idps.contains(idp)) {
                    throw new IllegalArgumentException("Each provider can only be set once. " + idp.getProviderId() + " was set twice.");
                }

                idps.add(idp);
            }

            // An empty provider list falls back to email/password with default parameters.
            if (idps.isEmpty()) {
                Bundle defaultParams = new Bundle();
                if (!AuthUI.SUPPORTED_PROVIDERS.contains("password")
                        && !AuthUI.SOCIAL_PROVIDERS.contains("password")) {
                    throw new IllegalArgumentException("Unknown provider: password");
                }
                idps.add(new AuthUI.IdpConfig("password", defaultParams));
            }

            // The app name and application context come from the default FirebaseApp, so the flow
            // runs against that app.
            AuthUI authInstance = AuthUI.getInstance(FirebaseApp.getInstance());

            FirebaseApp app = authInstance.getApp();
            Context appContext = app.getApplicationContext();
            String appName = app.getName();

            // Passes the app name, providers, theme, person icon as logo, and the terms and
            // privacy addresses; the remaining flags are all false and the optional values null.
            FlowParameters flowParams = new FlowParameters(appName,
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

            // KickoffActivity reads the flow parameters from the extra; launching it through
            // signInLauncher sends its result to the callback above.
            Intent signInIntent = new Intent(
                    appContext,
                    KickoffActivity.class).putExtra(KickoffActivity.EXTRA_FLOW_PARAMS, flowParams
            );

            signInLauncher.launch(signInIntent);

        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can bind the views below.
        setContentView(R.layout.google_sign_in);

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // The Up button is handled in onOptionsItemSelected, which finishes the activity.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().show();
        this.getSupportActionBar().setTitle(R.string.app_name);

        connectTitle = findViewById(R.id.connect_title);
        connectBody = findViewById(R.id.connect_body);
        signInButton = findViewById(R.id.sign_in_button);
        downloadLink = findViewById(R.id.download_link);
        accountEmail = findViewById(R.id.account_email);

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // Mirrors the check in the sign-in callback: a signed-in but unverified user still sees
        // the sign-in button.
        if (firebaseUser != null && firebaseUser.isEmailVerified()) {
            showSignedInState();
        } else {
            showSignedOutState();
        }

        downloadLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appName = getString(R.string.app_name);

                // The shared text is the app name, a newline, then a share address.
                String body = appName + "\n";

                body += "https://share.example/ckpm";

                final String chooserTitle =
                        getString(R.string.share_dialog_title);

                ShareUtil.share(SignInActivity.this, body);

            }
        });

        Analytics.INSTANCE.tracker.track(null, "SignInActStart");
    }

    public static void updateLogoutItem(Menu menu) {
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_logout);

            // Show the logout item only while a user is signed in.
            FirebaseUser firebaseUser = TodoRepository.getUser();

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

        // Sets the logout item's state when the menu is first built.
        updateLogoutItem(menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Logging out waits for confirmation; LogoutConfirmListener receives this activity.
            case R.id.action_logout:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.sign_out);
                builder.setMessage(R.string.logout_confirm);
                builder.setPositiveButton(android.R.string.yes, new LogoutConfirmListener(this));
                builder.setNegativeButton(android.R.string.no, new LogoutCancelListener());
                builder.show();
                break;
        }

        // Both handled cases still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    finish();

    startActivity(intent);
  }

    @Override
    public final boolean onPrepareOptionsMenu (Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // Runs each time the menu is prepared, including after invalidateOptionsMenu, so the
        // logout item follows the current user.
        updateLogoutItem(menu);

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
