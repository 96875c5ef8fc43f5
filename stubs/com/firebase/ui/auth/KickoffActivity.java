// Stand-in for FirebaseUI Auth's sign-in screen (not served here): a plain email form, no server.
// The checkbox stands for the address having been confirmed from its inbox; an address not yet
// confirmed is taken as a new account. A blank address fails the sign-in.
package com.firebase.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.firebase.auth.FirebaseAuth;

public class KickoffActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_FLOW_PARAMS = "extra_flow_params";
    public static final int ERROR_NO_EMAIL = 1;

    private EditText email;
    private CheckBox confirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlowParameters params = (FlowParameters) getIntent().getSerializableExtra(EXTRA_FLOW_PARAMS);
        setTheme(params.themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kickoff_activity);
        setTitle(params.appName);
        ((ImageView) findViewById(R.id.kickoff_logo)).setImageResource(params.logoId);
        email = findViewById(R.id.kickoff_email);
        confirmed = findViewById(R.id.kickoff_confirmed);
        findViewById(R.id.kickoff_sign_in).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String address = email.getText().toString().trim();
        if (address.isEmpty()) {
            setResult(RESULT_CANCELED, new IdpResponse(false,
                    new FirebaseUiException(ERROR_NO_EMAIL, "No email address")).toIntent());
        } else {
            FirebaseAuth.getInstance().signInWithEmail(address, confirmed.isChecked());
            setResult(RESULT_OK, new IdpResponse(!confirmed.isChecked(), null).toIntent());
        }
        finish();
    }
}
