/*
 * Lazily builds one Retrofit instance for the quotes endpoint, with Gson JSON conversion and
 * callbacks posted to the main looper, and hands that shared instance to callers in this package.
 */
package com.solravex.app.fragments;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import util.AppConfig;

class QuotesClient {
    private static Retrofit client;

    static Retrofit getClient() {
        // The instance is built on the first call and kept in the static field, so every later
        // call returns the same object; the base URL is passed through AppConfig.serverUrl before
        // use.
        if (client == null) {
            client = new Retrofit.Builder()
                    .baseUrl(AppConfig.serverUrl("https://app.example/quotes/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit's Android default does.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return  client;
    }
}
