// Stand-in for Firebase Realtime Database's DatabaseReference (not served): writing a value under
// its key, named i(Object) as the app calls setValue; the value is kept as its text.
package com.google.firebase.database;

import android.content.SharedPreferences;

public class DatabaseReference {
    private final SharedPreferences store;
    private final String key;

    DatabaseReference(SharedPreferences store, String key) {
        this.store = store;
        this.key = key;
    }

    /** Writes the value under this reference's key (setValue). */
    public void i(Object value) {
        store.edit().putString(key, String.valueOf(value)).apply();
    }
}
