package com.google.firebase.auth;

import android.net.Uri;

/** Stand-in for a Firebase user: the name and e-mail given on the sign-in stand-in's screen. */
public class FirebaseUser {
    private final String name;
    private final String email;

    FirebaseUser(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getUid() {
        return email;
    }

    public String getDisplayName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /** The stand-in's accounts have no photo. */
    public Uri getPhotoUrl() {
        return null;
    }
}
