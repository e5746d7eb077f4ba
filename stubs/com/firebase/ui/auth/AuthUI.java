package com.firebase.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

/** Stand-in for FirebaseUI Auth: signing out signs the Firebase Auth stand-in out. */
public class AuthUI {
    public static AuthUI getInstance() {
        return new AuthUI();
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }
}
