package com.google.firebase.auth;

/** Stand-in for a Firebase credential: holds the sign-in stand-in's ID token. */
public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
