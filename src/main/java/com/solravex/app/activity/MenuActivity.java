/*
 * Main screen: hosts five fragments in a swipeable pager with icon tabs, and at creation checks
 * for a flexible in-app update, asks for an in-app review, sets up the ad SDKs, and creates the
 * app's storage folders. The folder locations live in public static File fields that other screens
 * use, for example KonversiActivity writes into compressDir. They stay null until write permission
 * is granted, either directly in createAppFolders or later in onRequestPermissionsResult. The
 * update flow uses request code 17326 and shows a restart snackbar once a download is reported.
 * Back presses use a two-step check before the exit panel appears, and the panel's buttons are the
 * public View-argument methods at the end.
 */
package com.solravex.app.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aliendroid.twibbonmaker.R;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.solravex.app.collagemaker.MyAlbumActivity;
import com.solravex.app.fragments.AdminActivity;
import com.solravex.app.fragments.MainQuotesFragment;
import com.solravex.app.fragments.ProfileActivity;
import com.solravex.app.fragments.ProfileActivity2;
import com.solravex.app.fragments.QuotesListFragment;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.enums.Display;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import ads.AdConfig;
import ads.BannerAdLoader;
import ads.InterstitialAdManager;

import app.fragment.MoreFragment;
import app.fragment.SocialFragment;
import app.fragment.ToolsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tabs.TabIconManager;

import static com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED;

public class MenuActivity extends AppCompatActivity
{
    /**
     * Static exit panel: hidden in onCreate, shown by a second back press, and hidden again by
     * closedialog, iqInstall and ratedialog.
     */
    public static RelativeLayout exitLayout;

    MenuActivity activityInstance;
    public static String appFlag = "1";
    public static String licenseKey;

    /**
     * These folder names are joined to a base directory in createAppFolders and
     * onRequestPermissionsResult to build the static File fields below.
     */
    public static String saveFolderName  = "twibbon_save";
    public static String tempFolderName  = "twibbon_tmp";
    public static String removedFolderName = "twibbon_rmv";
    public static File tempDir, saveDir,removedDir, externalStorageDir, downloadDir,compressDir;


    /**
     * The list order is the pager order, and it must match the order of the tabs added to
     * tabHelper: five fragments for five titles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabIconManager tabHelper;
    private String[] tabTitles = {"Frame Pilihan", "Semua Frame", "Frame App","Fitur Tambahan", "App Lainnya"};
    /**
     * Six colours are listed, but onCreate uses only indexes 0 to 4, one for each tab.
     */
    private int[] tabColors = {
            R.color.home,
            R.color.accentColor_pressed,
            R.color.folder,
            R.color.gnt_blue,
            R.color.dark_gray_press,
            R.color.red_press,};

    // App Update
    AppUpdateManager appUpdateManager;
    Task<AppUpdateInfo> appUpdateTask;

    /**
     * The install listener is registered before the info query, so a download started by the
     * flexible flow is reported through installStateListener. A flexible flow starts only when an
     * update is available and the flexible type is allowed; an update already in progress goes
     * straight to the restart snackbar.
     */
    private void checkForAppUpdate(){
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(installStateListener);
        appUpdateTask = appUpdateManager.getAppUpdateInfo();
        appUpdateTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Log.d("appUpdateInfo :", "packageName :"+appUpdateInfo.packageName() +", availableVersionCode :"+appUpdateInfo.availableVersionCode()
                        +", updateAvailability :" +appUpdateInfo.updateAvailability()
                        +", installStatus :" +appUpdateInfo.installStatus());

                if (appUpdateInfo.updateAvailability()==UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)){
                    startUpdateFlow(appUpdateInfo);
                }else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    Log.d("Update", "3");
                    showUpdateDownloadedSnackbar();
                }
                else {
                    Log.d("NoUpdateAvailable", "update is not there ");
                }
            }
        });
    }
    /**
     * Acts only on the DOWNLOADED status; downloading, failed and the other states are ignored.
     */
    InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED){
                Log.d("InstallDownloded", "InstallStatus sucsses");
                showUpdateDownloadedSnackbar();
            }
        }
    };

    /**
     * The snackbar is anchored to the swipeRefresh view and stays until it is dismissed or its
     * action is tapped. completeUpdate installs the downloaded flexible update, which restarts the
     * app.
     */
    private void showUpdateDownloadedSnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.swipeRefresh), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }


    /**
     * The 17326 request code is the one onActivityResult checks. checkInstallStatus runs right
     * after the flow starts so that an update already downloaded also gets the restart snackbar.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 17326);
            checkInstallStatus();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }
    /**
     * A fresh info query, separate from appUpdateTask, so it reads the install status at the
     * moment it is called.
     */
    private void checkInstallStatus() {

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED)
                    showUpdateDownloadedSnackbar();

            }
        });
    }

    // in-App Review
    ReviewManager reviewManager;
    ReviewInfo reviewInfo;

    /**
     * Requests review info and launches the flow only if that request succeeds. Every failure
     * listener is empty, so a failed request or launch is dropped without any message.
     */
    private void requestInAppReview(){
        reviewManager = ReviewManagerFactory.create(this);

        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(MenuActivity.this, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Only results for the update request code 17326 are handled here; other codes go only to
     * super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17326){
            String test = "";
            switch (resultCode){
                case RESULT_OK:{
                    if (resultCode != RESULT_OK){
                        Toast.makeText(this,"RESULT_OK" +resultCode,Toast.LENGTH_LONG).show();
                        test = "";
                        Log.d("RESULT_OK  :",test+resultCode);
                    }
                    break;
                }
                case RESULT_CANCELED:{
                    if (resultCode != RESULT_CANCELED){
                        Toast.makeText(this,"RESULT_CANCELED" +resultCode,Toast.LENGTH_LONG).show();
                        test = "";
                        Log.d("RESULT_CANCELED  :",test+resultCode);
                    }
                    break;
                }
                case RESULT_IN_APP_UPDATE_FAILED:{
                    if (resultCode != RESULT_IN_APP_UPDATE_FAILED){
                        Toast.makeText(this,"RESULT_IN_APP_UPDATE_FAILED" +resultCode,Toast.LENGTH_LONG).show();
                        test = "";
                        Log.d("RESULT_IN_APP_FAILED:",test+resultCode);
                    }
                    break;
                }
            }

            // On success with a content URI, keeps access to that URI across restarts. The mask
            // keeps only the read and write grant bits of the returned flags; for example, flags
            // that carry only the read grant give takeFlags equal to
            // FLAG_GRANT_READ_URI_PERMISSION.
            if (resultCode == RESULT_OK && data != null && data.getData() != null){
                Uri uri =data.getData();
                final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Log.i("TAG", "takePersistableUriPermission: "+ uri);
                getContentResolver().takePersistableUriPermission(uri,takeFlags);
            }
        }
    }


    /**
     * True for 2 seconds after a first back press; a second press in that window shows the exit
     * panel.
     */
    boolean exitPending = false;
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back alone never closes this screen. Leaving
        // goes through the exit panel instead.
        if(exitPending)
        {
            exitLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            exitPending = true;
            Toast.makeText(this, "Klik sekali lagi untuk keluar App", Toast.LENGTH_SHORT).show();
            // Clears the flag on the main thread after 2000 ms, so a press after that counts as a
            // first press again.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000L);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        // The static panel is assigned here, before any back press or button callback can use it.
        exitLayout = (RelativeLayout)findViewById(R.id.layExit);
        exitLayout.setVisibility(View.GONE);


        // update app
        checkForAppUpdate();

        // ulasan aplikasi
        requestInAppReview();

        // The license checker is built and run only when AdConfig.adsEnabled is true.
        if (AdConfig.adsEnabled) {
            PiracyChecker checker = new PiracyChecker(this)
                    .r(AdConfig.publicKey)
                    .t()
                    .p(Display.DIALOG)
                    .s(InstallerID.GOOGLE_PLAY, InstallerID.AMAZON_APP_STORE, InstallerID.GALAXY_APPS)
                    .w("my_app_preferences", "valid_license");
            checker.y();
        }


        fragments.add(new MainQuotesFragment());
        fragments.add(new QuotesListFragment());
        fragments.add(new SocialFragment());
        fragments.add(new ToolsFragment());
        fragments.add(new MoreFragment());

        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        TextView titleView = (TextView) findViewById(R.id.textView8);
        // Returns the instances that were built ahead of time, so getItem always gives the same
        // object for a position and getCount is 5.
        final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public androidx.fragment.app.Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        pager.setAdapter(adapter);

        final TabLayout tabs = (TabLayout)findViewById(R.id.tabLayout);
        tabs.setupWithViewPager(pager);

        tabHelper = new TabIconManager(tabs);
        tabHelper.addTab(tabTitles[0], R.drawable.ic_baseline_filter_frames_24, tabColors[0]);
        tabHelper.addTab(tabTitles[1], R.drawable.ic_baseline_border_all_24, tabColors[1]);
        tabHelper.addTab(tabTitles[2], R.drawable.ic_baseline_imagesearch_roller_24, tabColors[2]);

        tabHelper.addTab(tabTitles[3], R.drawable.ic_baseline_dashboard_24, tabColors[3]);
        tabHelper.addTab(tabTitles[4], R.drawable.ic_baseline_apps_24, tabColors[4]);

        tabHelper.setDefaultColor(Color.BLACK);
        tabHelper.selectTab(0);

        // The tab manager is also a page change listener, so swiping the pager updates the tab
        // state it keeps.
        pager.addOnPageChangeListener(tabHelper);

        // Once initialization finishes, logs the name, description and latency of each mediation
        // adapter.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(),
                            status.getLatency()));
                }
            }
        });

        com.facebook.ads.AdSettings.setDataProcessingOptions(new String[0]);
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        com.applovin.sdk.AppLovinSdkSettings sdkSettings = AppLovinSdk.getInstance(this).getSettings();
        sdkSettings.setMuted(!sdkSettings.isMuted());

        com.facebook.ads.AdSettings.setDataProcessingOptions(new String[0]);
        InterstitialAdManager.loadInterstitial(this);
        BannerAdLoader.loadBanner(this, (RelativeLayout) findViewById(R.id.layAds));
        // Marks the user as age-restricted in the AppLovin privacy settings.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(true, this);

        // This runs last in onCreate. Without permission, it only sends the request, and the
        // folders are made in onRequestPermissionsResult.
        createAppFolders();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Each known item opens one screen and returns true to consume the click; any other item goes
     * to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        if (id == R.id.action_save)
        {
            Intent intentFollowMe = new Intent(MenuActivity.this, LocalActivity.class);
            startActivity(intentFollowMe);
            return true;
        }
        else if (id == R.id.action_more)
        {
            Intent intentFollowMe = new Intent(MenuActivity.this, PesanFrameActivity.class);
            startActivity(intentFollowMe);
            return true;
        }

        else if (id == R.id.action_baru)
        {
            Intent intentFollowMe = new Intent(MenuActivity.this, MyAlbumActivity.class);
            startActivity(intentFollowMe);
            return true;
        }
        else if (id == R.id.action_profile)
        {
            Intent intentFollowMe = new Intent(MenuActivity.this, ProfileActivity.class);
            startActivity(intentFollowMe);
            return true;
        }
        else if (id == R.id.action_profile_quotes)
        {
            Intent intentFollowMe = new Intent(MenuActivity.this, ProfileActivity2.class);
            startActivity(intentFollowMe);
            return true;
        }else if (id == R.id.action_admin)
        {
            try {
                // Admin access depends only on the static email in ProfileActivity matching one
                // fixed value. If that field is null, the equals call throws, and the catch shows
                // the same refusal toast.
                if (ProfileActivity.userEmail.equals("admin@mail.example")) {
                    // Admin Actions - super user
                    Intent intentFeedback = new Intent(MenuActivity.this, AdminActivity.class);
                    startActivity(intentFeedback);
                } else {
                    Toast.makeText(MenuActivity.this, "Kamu harus login sebagai Admin", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(MenuActivity.this, "Kamu harus login sebagai Admin", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

            return true;
        }
        else if (id == R.id.action_more_app)
        {
            Intent intentFollowMe = new Intent(MenuActivity.this, MoreAppActivity.class);
            startActivity(intentFollowMe);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 114 matches the request in createAppFolders. On denial, createAppFolders runs again and
        // requests permission once more, while the user can still be asked.
        if(requestCode==114)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // On Android 11 (API 30) and later, the folders go under the public Documents
                // directory; on older versions they go under the external storage root. The
                // download path is built by appending the string resource directly, with no
                // separator added between the two parts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" +saveFolderName);
                    compressDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" +"Kompres Gambar");
                    tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" +tempFolderName);
                    removedDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" +removedFolderName);
                    downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getResources().getString(R.string.download_folder_path).toString());
                }
                else
                {
                    externalStorageDir = Environment.getExternalStorageDirectory();
                    tempDir = new File(externalStorageDir + "/" + tempFolderName);
                    saveDir = new File(externalStorageDir + "/" + saveFolderName);
                    removedDir = new File(externalStorageDir + "/" + removedFolderName);
                    compressDir = new File(externalStorageDir + "/" + "Kompres Gambar");
                    downloadDir = new File(externalStorageDir + getResources().getString(R.string.download_folder_path).toString());
                }


                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                if(!tempDir.exists())
                {
                    tempDir.mkdirs();
                }

                if(!removedDir.exists())
                {
                    removedDir.mkdirs();
                }

                // mkdir creates only the last path level, unlike the mkdirs calls above, so it
                // makes nothing if a parent is missing.
                if (!compressDir.exists()) {
                    compressDir.mkdir();
                }

                if(!downloadDir.exists())
                {
                    downloadDir.mkdir();
                }


            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                createAppFolders();
            }
        }
    }

    /**
     * Requests write permission with code 114 when it is missing and returns without building any
     * paths, so the static folders stay null until the callback. When permission is already held,
     * it builds the same paths and creates the same folders as the callback does.
     */
    void createAppFolders() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 114);

        } else {
            // The API-level split matches the one in onRequestPermissionsResult, so both paths
            // give the same locations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" +saveFolderName);
                compressDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" +"Kompres Gambar");
                tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" +tempFolderName);
                removedDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" +removedFolderName);
                downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getResources().getString(R.string.download_folder_path).toString());
            } else {
                externalStorageDir = Environment.getExternalStorageDirectory();
                tempDir = new File(externalStorageDir + "/" + tempFolderName);
                saveDir = new File(externalStorageDir + "/" + saveFolderName);
                removedDir = new File(externalStorageDir + "/" + removedFolderName);
                compressDir = new File(externalStorageDir + "/" + "Kompres Gambar");
                downloadDir = new File(externalStorageDir + getResources().getString(R.string.download_folder_path).toString());
            }


            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }

            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            if (!removedDir.exists()) {
                removedDir.mkdirs();
            }

            if (!compressDir.exists()) {
                compressDir.mkdir();
            }

            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }
        }
    }


    private ClipboardManager clipboardManager;

    @Override
    public void onResume() {
        super.onResume();
        // activityInstance and clipboardManager are refreshed each time the screen comes to the
        // foreground.
        activityInstance = this;

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    /**
     * This and the methods below take a View, the signature needed for layout XML onClick
     * handlers.
     */
    public void closedialog(View view) {
        exitLayout.setVisibility(View.GONE);
    }

    /**
     * finishAffinity closes this task's activities, then System.exit(0) ends the whole process.
     */
    public void exitdialog(View view) {

        MenuActivity.this.finishAffinity();
        System.exit(0);
    }

    /**
     * Opens a store listing in a viewer app and hides the exit panel.
     */
    public void iqInstall(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.prayerapp")));
        exitLayout.setVisibility(View.GONE);
    }

    /**
     * Opens this app's store listing so the user can rate it, then hides the exit panel.
     */
    public void ratedialog(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.twibbonapp")));
        exitLayout.setVisibility(View.GONE);
    }

    /**
     * Shares the shareit text plus the store link as plain text. Unlike the buttons above, it
     * leaves the exit panel showing.
     */
    public void shareialog(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareit) + " https://play.google.com/store/apps/details?id=com.example.twibbonapp");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
}
