package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a Google account: its ID token is the stand-in's own, the e-mail and the name on
 * two lines, which the Firebase Auth stand-in reads back.
 */
public class GoogleSignInAccount {
    private final String name;
    private final String email;

    GoogleSignInAccount(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getIdToken() {
        return email + "\n" + name;
    }
}
