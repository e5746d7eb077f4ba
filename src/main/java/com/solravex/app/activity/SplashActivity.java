/*
 * Splash screen that starts loading an app-open ad and, when a network is available, fetches ad
 * settings into static AdConfig fields. onCreate never opens the next screen itself. That happens
 * through the callbacks stored in AlienOpenAds: a failed load, a dismissed ad or a failed show
 * each call openMenuAfterDelay, which waits seven seconds, starts MenuActivity and finishes. The
 * settings request runs asynchronously through Volley and only changes AdConfig.
 */
package com.solravex.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.ads.AlienOpenAds;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ads.AdConfig;
import ads.AdLifecycleCallback;
import ads.AdLoadCallback;
import util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private int counter = 0;

    private void setupAdCallbacks() {
        // Initialize the open ad
        AlienOpenAds.loadAd(AdConfig.admobSecondaryAdUnitId, true);

        // Open the menu once the ad flow ends
        AlienOpenAds.loadCallback = new AdLoadCallback() {
            @Override
            public void onLoadFailed() {
                // Clears the shared isShowingAd flag before scheduling the menu.
                AlienOpenAds.isShowingAd = false;
                openMenuAfterDelay();
            }

            @Override
            public void onLoaded() {
                // A successful load does not open the menu; it only installs lifecycle callbacks,
                // so the menu opens once the ad is dismissed or fails to show.
                AlienOpenAds.lifecycleCallback = new AdLifecycleCallback() {
                    @Override
                    public void onShown() {
                        // Only clears the flag; the menu waits for onDismissed.
                        AlienOpenAds.isShowingAd = false;
                    }

                    @Override
                    public void onDismissed() {
                        openMenuAfterDelay();
                        AlienOpenAds.isShowingAd = false;
                    }

                    @Override
                    public void onShowFailed() {
                        openMenuAfterDelay();
                        AlienOpenAds.isShowingAd = false;
                    }
                };

            }
        };
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // comes first and prevents a NullPointerException.
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable());
    }

    private void fetchAdConfig() {
        String url = AppConfig.serverUrl("https://config.example/projek/Ads.json");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects an object whose "Ads" array holds entries with on_off_inter,
                            // interval and native.
                            JSONArray jsonArray = jsonObject.getJSONArray("Ads");
                            // Each entry overwrites the same three fields, so with two entries the
                            // second one's values remain.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject adObject = jsonArray.getJSONObject(i);
                                String adOn = adObject.getString("on_off_inter");
                                int adInterval = adObject.getInt("interval");
                                String adNetwork = adObject.getString("native");
                                AdConfig.interstitialOnOff = adOn;
                                AdConfig.adFrequency = adInterval;
                                AdConfig.adNetwork = adNetwork;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only a toast appears, and AdConfig keeps its
                        // earlier values.
                        Toast.makeText(SplashActivity.this, "Error" + error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // A new request queue is created for this single request.
        Volley.newRequestQueue(SplashActivity.this).add(stringRequest);
    }

    public void openMenuAfterDelay() {
        // Waits 7000 ms; onTick is empty, so only onFinish acts.
        new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(getBaseContext(), MenuActivity.class);
                startActivity(intent);
                // finish() removes the splash from the back stack, so pressing back in
                // MenuActivity does not return here.
                finish();
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setupAdCallbacks();

        // Without a network the settings fetch is skipped, but the ad callbacks set above still
        // decide when the menu opens.
        if (isNetworkAvailable()) {
            fetchAdConfig();
        }
    }
}
