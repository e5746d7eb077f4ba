package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Auth: signed out at first; a Google credential from the sign-in
 * stand-in makes its account the current user, kept in the app's SharedPreferences until
 * sign-out. Listeners hear of each change, and once when they are added.
 */
public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;
    private static Context instanceContext;
    private final List<AuthStateListener> listeners = new ArrayList<>();

    public static FirebaseAuth getInstance() {
        if (instance == null || instanceContext != FirebaseInitProvider.context) {
            instance = new FirebaseAuth();
            instanceContext = FirebaseInitProvider.context;
        }
        return instance;
    }

    private SharedPreferences store() {
        return instanceContext.getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        String email = store().getString("email", null);
        return email == null ? null : new FirebaseUser(store().getString("name", ""), email);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Unlike Firebase, which verifies the credential with its servers and completes the task
        // later, this stub checks nothing, stores the token's first line as e-mail and the rest as
        // name, and returns a finished task.
        String[] token = credential.idToken.split("\n", 2);
        store().edit().putString("email", token[0]).putString("name", token.length > 1 ? token[1] : "").apply();
        notifyListeners();
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        store().edit().clear().apply();
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }
}
