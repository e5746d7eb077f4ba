package com.solravex.app.ads;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OneSignal;

public class MyApplication extends Application {

    private static AlienOpenAds openAds;

    @Override
    public void onCreate() {
        super.onCreate();

        // The first level sets OneSignal's log output and the second sets its on-screen alerts,
        // which NONE turns off.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Held in a static field so the helper lives as long as the process; its constructor
        // receives the Application.
        openAds = new AlienOpenAds(this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            builder.detectFileUriExposure();
            // setVmPolicy replaces any VM policy set earlier in the process with this one.
            StrictMode.setVmPolicy(builder.build());
        }
    }
}
