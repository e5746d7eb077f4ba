/*
 * Entry screen for the Twitter section: it starts ad loading, makes sure a storage directory is
 * set, then forwards to AccountActivity and closes itself. onCreate calls setupStorageDir. If
 * write permission is already held, that method sets the static storageDir at once. Otherwise it
 * asks for the permission, and onRequestPermissionsResult finishes the work and does the forward.
 * The fields are public statics, so other screens reach them through the class;
 * TwitterImageActivity reads and restores imageFile this way. The other public methods are click
 * handlers that open screens or the store page.
 */
package com.solravex.app.activity.twitter;

import static android.content.ContentValues.TAG;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aliendroid.twibbonmaker.R;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

import ads.AdConfig;
import ads.BannerAdLoader;

public class TwitterMainMenuActivity extends AppCompatActivity {

    /**
     * Request code that routes the permission result to the PERMISSION_WRITE case below; it only
     * has to differ from this screen's other request codes.
     */
    private static final int PERMISSION_WRITE = 300;

    /**
     * Stays null until setupStorageDir or the permission callback assigns it; onCreate treats null
     * as the sign that a permission request is still open.
     */
    public static File storageDir;
    /**
     * Not assigned in this class; TwitterImageActivity reads it and puts it back from saved state.
     */
    public static File imageFile;

    //Setup Admob Interstitial Ad
    public static InterstitialAd interstitialAd;

    //Setup Facebook Interstitial Ad
    public static com.facebook.ads.InterstitialAd facebookInterstitialAd;

    //Setup AppLovin Interstitial Ad
    public static MaxInterstitialAd appLovinInterstitialAd;

    //load interstitial ads
    public static void loadInterstitialAds(Activity activity) {
        // The three interstitials load side by side. The AdMob one arrives through the callback,
        // so interstitialAd keeps its previous value until onAdLoaded runs and is set to null on
        // failure. The other two fields are replaced at once with new objects whose loadAd starts
        // loading in the background, so each call drops the earlier Facebook and AppLovin objects.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load an ad.
        InterstitialAd.load(activity,
                AdConfig.admobInterstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        TwitterMainMenuActivity.interstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(TAG, loadAdError.toString());
                        TwitterMainMenuActivity.interstitialAd = null;
                    }
                });

        // Load Facebook Interstitial Ad
        TwitterMainMenuActivity.facebookInterstitialAd = new com.facebook.ads.InterstitialAd(activity, AdConfig.facebookInterstitialPlacementId);
        TwitterMainMenuActivity.facebookInterstitialAd.loadAd();

        // Load AppLovin Interstitial Ad
        TwitterMainMenuActivity.appLovinInterstitialAd = new MaxInterstitialAd(AdConfig.maxInterstitialAdUnitId, activity);
        TwitterMainMenuActivity.appLovinInterstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_activity_main_menu);

        //Initialize ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Setup ads
        RelativeLayout layAds = (RelativeLayout) findViewById(R.id.layAds);
        BannerAdLoader.loadBanner(this, layAds);

        //Load interstitial ads
        loadInterstitialAds(TwitterMainMenuActivity.this);

        //Setup storage directory
        setupStorageDir();

        // finish() drops this screen from the back stack, so Back from AccountActivity does not
        // return here. While the storage request is open, the hand-off waits for its result.
        if (storageDir != null) {
            Intent i = new Intent(this, AccountActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only PERMISSION_WRITE is handled; any other request code leaves this method without
        // action.
        switch(requestCode) {
            case PERMISSION_WRITE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                    // Permission is granted. Continue the action or workflow in your app.

                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                        // The directory is chosen by Android version, and mkdirs below creates it
                        // along with any missing parent directories.
                        storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/");
                    }
                    else {
                        storageDir = new File(Environment.getExternalStorageDirectory() + "/");
                    }

                    if(!storageDir.exists()) {
                        storageDir.mkdirs();
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Permission denied: ask again while the user can still be asked
                    setupStorageDir();
                    // Returning keeps this screen open while the new request is pending; its
                    // answer comes back into this method, so the user is asked again until they
                    // grant or can no longer be asked.
                    return;
                }
                // Reached on a grant and on a denial that can no longer be asked about again, so
                // the forward happens even when storageDir is still null.
                Intent i = new Intent(this, AccountActivity.class);
                startActivity(i);
                finish();
                return;
        }
    }

    /**
     * Unlike the automatic forward in onCreate, this does not call finish(), so Back returns to
     * this menu.
     */
    public void openAccount(View v) {
        Intent i = new Intent(this, AccountActivity.class);
        startActivity(i);
    }

    public void openTweet(View v) {
        Intent i = new Intent(this, TwitterTweetActivity.class);
        startActivity(i);
    }

    public void rateUs(View v) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.twibbonmaker");
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);

        // ACTION_VIEW on the listing address lets the store app or a browser open it.
        startActivity(rateIntent);
    }

    /**
     * Either sets storageDir synchronously or shows the permission dialog and returns with
     * storageDir unchanged, so callers must check storageDir afterwards, as onCreate does.
     */
    void setupStorageDir() {
        //Setup screenshot directory
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PERMISSION_GRANTED) {
            //ask permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_WRITE);
        }
        else {
            // For example, SDK 31 (S) gives the public Pictures directory and SDK 33 gives the
            // root of external storage; the trailing "/" does not change the File, because
            // java.io.File drops trailing separators.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
                storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/");
            }
            else {
                storageDir = new File(Environment.getExternalStorageDirectory() + "/");
            }

            if(!storageDir.exists()) {
                storageDir.mkdirs();
            }
        }
    }
}
