// Stand-in for Firebase Realtime Database's DatabaseReference (not served): writing a value under
// its key; the value is kept as its text.
package com.google.firebase.database;

import android.content.SharedPreferences;

public class DatabaseReference {
    private final SharedPreferences store;
    private final String key;

    DatabaseReference(SharedPreferences store, String key) {
        this.store = store;
        this.key = key;
    }

    /** Writes the value under this reference's key. */
    public void setValue(Object value) {
        store.edit().putString(key, String.valueOf(value)).apply();
    }
}
