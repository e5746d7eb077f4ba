package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

/** Stand-in for Google Sign-In's client: its sign-in intent opens the stand-in's screen. */
public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class);
    }
}
