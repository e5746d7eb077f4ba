// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served):
// getInstance() and the reference by key. What is written is kept in the app's own storage
// (SharedPreferences "firebase_database", one entry per key).
package com.google.firebase.database;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseDatabase {
    private final SharedPreferences store;

    private FirebaseDatabase(SharedPreferences store) {
        this.store = store;
    }

    public static FirebaseDatabase getInstance() {
        try {
            // The real library learns the app's context from its own start-up provider; the
            // stand-in asks the process for its Application.
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return new FirebaseDatabase(app.getSharedPreferences("firebase_database", Context.MODE_PRIVATE));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reference at the given key. */
    public DatabaseReference getReference(String key) {
        return new DatabaseReference(store, key);
    }
}
