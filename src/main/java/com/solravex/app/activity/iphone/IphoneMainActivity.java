/*
 * Home-screen mock-up that lets the user pick a wallpaper from the gallery, save the rendered
 * screen as a PNG and open the lock screen. Its static fields are shared with IphoneLockActivity
 * and IphoneImageActivity: the chosen image file, the save folder, the last saved file and one
 * interstitial ad from each of three networks. onCreate binds the views and then requests storage
 * access. Only once access is granted is picturesDir set and, on a first run, the three-step guide
 * shown; finishing that guide stores 1 under "open9". openImage, OPENLOCK and SaveFrame act only
 * while openCount equals 1.
 */
package com.solravex.app.activity.iphone;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.aliendroid.twibbonmaker.R;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ads.AdConfig;
import guide.GuidePrompt;
import guideconfig.Gravity;
import guideconfig.TargetRegion;
import guidelistener.GuideClickListener;
import util.FileUtils;

public class IphoneMainActivity extends AppCompatActivity {
    ImageView touchImage,screenImage;
    RelativeLayout screenLayout;
    /**
     * Request code for the gallery pick in openImage, matched in onActivityResult; 200 is the
     * camera code and 300 the storage permission code.
     */
    int galleryRequestCode= 100;
    LinearLayout photoButton,cameraButton;
    private GuidePrompt.GuidePromptBuilder guideBuilder;
    private GuidePrompt guide;
    /**
     * Set asynchronously by loadInterstitialAds and cleared after use, so null means no AdMob ad
     * is ready to show.
     */
    public static InterstitialAd interstitialAd;
    public static com.facebook.ads.InterstitialAd facebookInterstitialAd ;
    public static  MaxInterstitialAd maxInterstitialAd;
    /**
     * savedFile is reassigned on every SaveFrame, on this screen or IphoneLockActivity, and
     * selectedImage on every successful gallery result; picturesDir is set only after the storage
     * grant and stays null without it.
     */
    public static  File savedFile,selectedImage,picturesDir;
    /**
     * Holds the "open9" count: 0 until the guide is finished, then 1, and the gated actions
     * compare against exactly 1.
     */
    int openCount=0;
    /**
     * Dismisses the guide when photoButton either gains or loses focus; it must be registered
     * after guide is first assigned.
     */
    private void setFocusListener(){
        photoButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                guide.dismiss();

            }
        });
    }
    /**
     * Starts one load per network and returns at once. The AdMob result arrives in the callback,
     * which sets interstitialAd on success and null on failure. The Facebook and MAX fields get
     * new objects at once, so an earlier one is no longer reachable through them. Callers pass
     * their own Activity, which lets the lock screen refill the shared fields too.
     */
    public static void loadInterstitialAds(Activity mainActivity){ AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mainActivity, AdConfig.admobInterstitialAdUnitId,
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                        interstitialAd = interstitial;
                        Log.i("ContentValues", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ContentValues", loadAdError.toString());
                        interstitialAd = null;
                    }
                });
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(mainActivity,AdConfig.facebookInterstitialPlacementId);
        facebookInterstitialAd.loadAd();
        maxInterstitialAd= new MaxInterstitialAd(AdConfig.maxInterstitialAdUnitId,mainActivity );
        maxInterstitialAd.loadAd();
}
    // this is the function call request permission ---------------------------------

    void requestStoragePermission()
    {
        // Without the grant this only asks; the answer comes to onRequestPermissionsResult under
        // code 300, which repeats the granted branch below.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        }
        else
        {
            // From API 30 (Build.VERSION_CODES.R) the public Pictures folder is used; below it,
            // the root of external storage is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                //  this code snippet is using for the path of image save
                picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/");
            }
            else
            {
                //  this code snippet is using for the path of image save
                picturesDir = new File(Environment.getExternalStorageDirectory() + "/");
            }
            if (!picturesDir.exists())
            {
                picturesDir.mkdirs();
            }     



  // The stored count decides the guide: 0 shows it, and otherwise the in-memory count is raised by
  // one. onCreate then reads the stored value again, so that raise does not outlast onCreate.
  SharedPreferences sp = getSharedPreferences("open9", MODE_PRIVATE);
  openCount=sp.getInt("open9",openCount);

  // first launch: walk the user through the screen
  if(openCount==0){

      // Step one targets photoButton; the tapped view's id advances through lnPhoto, then
      // lnCamera, then imgTouch, and a tap on any other view rebuilds and shows the current step
      // again.
      guideBuilder = new GuidePrompt.GuidePromptBuilder(this).setContentText("Buka photo dari galeri untuk mengganti wallpaper home dan lockscreen").setGravity(Gravity.center).setTargetRegion(TargetRegion.anywhere).setTargetView(photoButton).setGuideClickListener(new GuideClickListener() {
            @Override
            public void onGuideClick(View view) {
                
                switch (view.getId()) {
                    case R.id.imgTouch:
                          // Finishing the guide moves the count from 0 to 1 and stores it, which
                          // enables the gated actions at once and on later launches; the return
                          // shows no further prompt.
                          openCount++;
                        SharedPreferences sp = getSharedPreferences("open9", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("open9", openCount);
                        editor.apply();
                        return;

                    case R.id.lnPhoto:
                       
                        // The result of this build is not kept; the prompt shown is the one
                        // rebuilt after the text is set.
                        guideBuilder.setTargetView(cameraButton).build();
                        guideBuilder.setContentText("Simpan tangkapan layar ke galeri");
                        break;
                        
                   case R.id.lnCamera:
                       guideBuilder.setTargetView(touchImage).build();
                       guideBuilder.setContentText("Buka halaman lockscreen");
                       break;

                }


                guide = guideBuilder.build();
                guide.show();
            }
        });
            guide = guideBuilder.build();
            guide.show();
      
      setFocusListener();
      
  }
  else{
      openCount++;
  }
        }

    }
    /**
     * Same media-scan broadcast as in IphoneLockActivity, so the saved PNG shows up in gallery
     * apps.
     */
    public void scanFile(File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        sendBroadcast(scanIntent);
    }
    // this is the result call from intent
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful pick that carries an intent is handled; a cancelled pick leaves
        // screenImage and selectedImage as they were.
        if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK && intent != null)
        {
            Uri uri = intent.getData();
            // The MediaStore DATA column turns the content URI into a file path (without one, a
            // copy of the content), which IphoneLockActivity loads as a File.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            String picturePath = FileUtils.getPath(this, uri, cursor, filePathColumn[0]);
            // The field is set even when the file turns out to be missing; the return then leaves
            // screenImage unchanged.
            selectedImage = new File(picturePath);
            if (!selectedImage.exists()) {
                return;
            }
            // Only the home preview changes here; IphoneLockActivity reads selectedImage when it
            // is next created.
            this.screenImage.setImageBitmap(BitmapFactory.decodeFile(selectedImage.getAbsolutePath()));
        }
        else if (requestCode == 200) {
            // Code 200 shows the Bitmap from the result's "data" extra without setting
            // selectedImage, so the lock screen keeps its previous wallpaper.
            this.screenImage.setImageBitmap((Bitmap) intent.getExtras().get("data"));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // ARGB with alpha 0x44 over black, which gives a translucent dark status bar.
        getWindow().setStatusBarColor(0x44000000);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        final View decorView = getWindow().getDecorView();
        // re-apply the immersive flags whenever the system bars come back
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                    }
                });
        setContentView(R.layout.iphone_activity_main);
        // Views are bound before requestStoragePermission because, when the grant is already held,
        // that call builds the guide around photoButton, cameraButton and touchImage straight
        // away.
        screenImage=(ImageView)findViewById(R.id.imgScreen);
        touchImage=(ImageView)findViewById(R.id.imgTouch);
        screenLayout=(RelativeLayout)findViewById(R.id.layScreen);
        photoButton=(LinearLayout)findViewById(R.id.lnPhoto);
        cameraButton=(LinearLayout)findViewById(R.id.lnCamera);

        requestStoragePermission();
        // Preloads all three ads so that a SaveFrame here or on the lock screen can show one.
        loadInterstitialAds(this);
 
// HH is the 24-hour field, so 2:05 in the afternoon shows as 14:05; the text is set once and does
// not update.
SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
String format = sdf.format(new Date());
((TextView)findViewById(R.id.txtTimes)).setText(format);

  // Reads the count again after requestStoragePermission, so openCount equals the stored 0 or 1
  // whichever branch ran there.
  SharedPreferences sp = getSharedPreferences("open9", MODE_PRIVATE);
  openCount=sp.getInt("open9",openCount);

        
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 300)
        {
            // An empty result array, as from an interrupted request, counts as a denial. A denial
            // asks again only while the user can still be asked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Same folder choice as in requestStoragePermission; the guide setup below repeats
                // its granted branch but without raising openCount.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/");
                }
                else
                {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + "/");
                }
                if (!picturesDir.exists())
                {
                    picturesDir.mkdirs();
                }



   SharedPreferences sp = getSharedPreferences("open9", MODE_PRIVATE);
   openCount=sp.getInt("open9",openCount);

   if(openCount==0){

       guideBuilder = new GuidePrompt.GuidePromptBuilder(this).setContentText("Buka photo dari galeri untuk mengganti wallpaper home dan lockscreen").setGravity(Gravity.center).setTargetRegion(TargetRegion.anywhere).setTargetView(photoButton).setGuideClickListener(new GuideClickListener() {
            @Override
            public void onGuideClick(View view) {
                
                switch (view.getId()) {
                    case R.id.imgTouch:
                          openCount++;
                        SharedPreferences sp = getSharedPreferences("open9", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("open9", openCount);
                        editor.apply();
                        return;

                    case R.id.lnPhoto:
                       
                        guideBuilder.setTargetView(cameraButton).build();
                        guideBuilder.setContentText("Simpan tangkapan layar ke galeri");
                        break;
                        
                   case R.id.lnCamera:
                       guideBuilder.setTargetView(touchImage).build();
                       guideBuilder.setContentText("Buka halaman lockscreen");
                       break;

                }


                guide = guideBuilder.build();
                guide.show();
            }
        });
            guide = guideBuilder.build();
            guide.show();
      
      setFocusListener();
      
  }
            }
            else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                requestStoragePermission();
            }
        }
        else if (requestCode == 200)
        {
            String text = (grantResults[0] == PackageManager.PERMISSION_GRANTED) ?  "camera permission granted" :  "camera permission denied";
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }



    public void OPENCAMREA(View view){
        
        

    }

    /**
     * Opens the lock screen only after the guide is done; that screen relies on the statics this
     * screen has set.
     */
    public void OPENLOCK(View view){
        if(openCount==1) {
            Intent intent = new Intent(IphoneMainActivity.this, IphoneLockActivity.class);
            startActivity(intent);
        }
        }
     /**
      * Same save flow as IphoneLockActivity.SaveFrame, but it captures screenLayout: after the
      * 3000 ms timer it writes the stamped PNG into picturesDir, shows the first ready ad, opens
      * IphoneImageActivity, reloads the ads and scans the file.
      */
     public void SaveFrame(View view){
        if(openCount==1){
          final ProgressDialog progressDialog = new ProgressDialog(IphoneMainActivity.this);
          progressDialog.setMessage("Saving images...");
          progressDialog.show();
            new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                    
                }

                public void onFinish() {
        screenLayout.setDrawingCacheEnabled(true);
        // hh is the 12-hour field, so a save at 14:05:09 gives a name ending in 020509.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault());
        String timeStamp = sdf.format(new Date());

        Bitmap bt = screenLayout.getDrawingCache();
        try {
            // picturesDir is null without the storage grant; that save fails in the catch below.
            picturesDir.mkdirs();

            savedFile = new File(picturesDir, timeStamp + ".png");
            String savedImagePath = savedFile.getAbsolutePath();
            Log.i("Path of saved image.", savedImagePath);
            System.err.print("Path of saved image." + savedImagePath);
            FileOutputStream fout = new FileOutputStream(savedFile);
            bt.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            
           // The AdMob case defers the toast and the image screen to
           // onAdDismissedFullScreenContent; if the ad fails to show, neither appears.
           if (interstitialAd != null) {



                interstitialAd.show(IphoneMainActivity.this);
              interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Code to be executed when a click is recorded for an ad.
               Log.d("ContentValues", "Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Code to be executed when the ad finishes
                // showing full screen content.
                  Toast.makeText(getApplicationContext(),timeStamp+" Saved in pictures folder", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(IphoneMainActivity.this, IphoneImageActivity.class);
                startActivity(intent);
                // Cleared after use; the load started by loadInterstitialAds below may set a new
                // one.
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                // Code to be executed when the ad fails
                // to show full screen content.
                 Log.e("ContentValues", "Ad failed to show fullscreen content.");
                interstitialAd = null;
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                 Log.d("ContentValues", "Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Code to be executed when the ad shows
                // full screen content.
                Log.d("ContentValues", "Ad showed fullscreen content.");
            }
            
        });
                


              
          } 
          else if ( facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()

            ) {
               Toast.makeText(getApplicationContext(),timeStamp+" Saved in pictures folder", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(IphoneMainActivity.this, IphoneImageActivity.class);
                startActivity(intent);
              facebookInterstitialAd.show();


          }
          else {

           Toast.makeText(getApplicationContext(),timeStamp+" Saved in pictures folder", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(IphoneMainActivity.this, IphoneImageActivity.class);
                startActivity(intent);
              if (maxInterstitialAd.isReady()) {
                maxInterstitialAd.showAd();
            }


          }
          // The reload runs after every branch and replaces the Facebook and MAX objects.
          loadInterstitialAds(IphoneMainActivity.this);

            // Closing the stream before scanFile lets the scanner read the finished PNG.
            fout.close();
            scanFile(savedFile);
           progressDialog.dismiss();
        }

        catch (Exception e) {
            // Failures inside the try end with a toast, a log line and the dialog dismissed.
            Toast.makeText(IphoneMainActivity.this.getApplicationContext(), "Failed screenshot", Toast.LENGTH_SHORT).show();
            Log.e("Exception", e.toString());
            progressDialog.dismiss();
        }

                }

            }.start();

 
        }
    }

    /**
     * Only after the guide is done, opens the gallery picker for images; the result returns to
     * onActivityResult under galleryRequestCode.
     */
    public void openImage(View view){
        if(openCount==1) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, galleryRequestCode);
        }
    }


}
