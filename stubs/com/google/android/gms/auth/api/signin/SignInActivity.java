/*
 * Builds its form in code, without a layout resource, and
 * GoogleSignIn.getSignedInAccountFromIntent reads the result back through the NAME and EMAIL
 * extras.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for Google's account picker: a small screen where the user gives a name and an
 * e-mail; "Sign in" returns them as the result (RESULT_OK), Back cancels.
 */
public class SignInActivity extends Activity {
    static final String NAME = "name";
    static final String EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(this);
        name.setHint("Name");
        name.setTag(NAME);
        EditText email = new EditText(this);
        email.setHint("E-mail");
        email.setTag(EMAIL);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            if (email.getText().toString().trim().isEmpty()) {
                email.setError("E-mail");
                return;
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra(NAME, name.getText().toString().trim())
                    .putExtra(EMAIL, email.getText().toString().trim()));
            finish();
        });
        layout.addView(name);
        layout.addView(email);
        layout.addView(signIn);
        setContentView(layout);
    }
}
