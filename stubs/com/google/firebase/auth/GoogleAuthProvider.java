package com.google.firebase.auth;

/** Stand-in for Firebase's Google provider: wraps the sign-in stand-in's ID token. */
public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
