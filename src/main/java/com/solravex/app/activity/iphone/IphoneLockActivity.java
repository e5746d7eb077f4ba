/*
 * Full-screen lock-screen mock-up that shows a blurred wallpaper, runs a one-time two-step guide
 * and saves the rendered layout as a PNG. The wallpaper, the save folder, the last saved file and
 * the three interstitial ads all live in static fields of IphoneMainActivity, so that screen's
 * onCreate and storage setup must have run first. Guide progress is an int in the "open7"
 * preferences, and OPENNOTIF and SaveFrame act only when it equals 1, which happens after the user
 * taps through both guide steps. A save writes the file, shows whichever ad is ready, opens
 * IphoneImageActivity in most paths and reloads the ads.
 */
package com.solravex.app.activity.iphone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.RequestOptions;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;
import guide.GuidePrompt;
import guideconfig.Gravity;
import guideconfig.TargetRegion;
import guidelistener.GuideClickListener;

public class IphoneLockActivity extends AppCompatActivity {
    ImageView unlockImage;
    RelativeLayout lockScreenLayout;
    CardView screenshotCard;
    /**
     * The builder is kept as a field so the click listener can retarget it and build the next
     * step; guide holds the prompt currently shown, which the focus listener dismisses.
     */
    private GuidePrompt.GuidePromptBuilder guideBuilder;
    private GuidePrompt guide;
    /**
     * Dismisses the current prompt when unlockImage either gains or loses focus, since the boolean
     * is ignored; guide must already be assigned, so this is registered only after the first show.
     */
    private void setFocusListener(){
        unlockImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
               guide.dismiss();

            }
        });
    }
    /**
     * Mirrors the "open7" count: 0 while the guide is unfinished, 1 once the last step is tapped,
     * which unlocks OPENNOTIF and SaveFrame.
     */
    int openCount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      // The color is ARGB, with alpha 0x44 (68 of 255, about 27% opaque) over black, which gives a
      // translucent dark status bar.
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
        setContentView(R.layout.iphone_activity_lock);

       unlockImage=(ImageView)findViewById(R.id.imgUnlock);
       screenshotCard=(CardView)findViewById(R.id.cdScreenshot);

        // The key is also the preferences file name; when nothing is stored yet the default is the
        // field's initial 0, so a first visit shows the guide.
        SharedPreferences sp = getSharedPreferences("open7", MODE_PRIVATE);
        openCount=sp.getInt("open7",openCount);

        // first visit: walk the user through the screen
        if(openCount==0){

            // Step one points at unlockImage, and the listener advances by the tapped view's id;
            // an id that matches neither case falls through to rebuild and show the same step
            // again.
            guideBuilder = new GuidePrompt.GuidePromptBuilder(this).setContentText("Buka halaman notifikasi").setGravity(Gravity.center).setTargetRegion(TargetRegion.anywhere).setTargetView(unlockImage).setGuideClickListener(new GuideClickListener() {
                @Override
                public void onGuideClick(View view) {

                    switch (view.getId()) {
                        // Final step: the count goes from 0 to 1 and is written asynchronously
                        // with apply, and the early return skips showing another prompt.
                        case R.id.cdScreenshot:
                              openCount++;
                             SharedPreferences sp = getSharedPreferences("open7", MODE_PRIVATE);
                             SharedPreferences.Editor editor = sp.edit();
                             editor.putInt("open7", openCount);
                             editor.apply();
                             return;

                        case R.id.imgUnlock:
                            // Step two retargets the builder to the screenshot card; the prompt
                            // actually shown is the one built after both setters, below the
                            // switch.
                            guideBuilder.setTargetView(screenshotCard).build();
                            guideBuilder.setContentText("Simpan tangkapan layar ke galeri");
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

      lockScreenLayout=(RelativeLayout)findViewById(R.id.lockScreen);
      ImageView lockScreen=(ImageView)findViewById(R.id.imgLock);

      // selectedImage stays null until a gallery pick in IphoneMainActivity assigns it, so the
      // bundled ios_14 drawable is the fallback; both paths center-crop and blur with radius 10
      // and sampling 1.
      if(IphoneMainActivity.selectedImage==null) {
            Glide.with(IphoneLockActivity.this)
          .load(R.drawable.ios_14)
              .centerCrop()
              .apply(RequestOptions.bitmapTransform(new BlurTransformation(10,1)))
              .into(lockScreen);
      }
      else{
                Glide.with(IphoneLockActivity.this)
                 .load(IphoneMainActivity.selectedImage)
                 .centerCrop()
                 .apply(RequestOptions.bitmapTransform(new BlurTransformation(10,1)))
                 .into(lockScreen);
       }
    }


 /**
  * Sends the media scanner broadcast for the file so gallery apps can list the new PNG.
  */
 public void scanFile(File file) {
  Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
  scanIntent.setData(Uri.fromFile(file));
  sendBroadcast(scanIntent);
 }

    /**
     * Opens the notification screen only after the guide is done; while openCount is 0 the tap
     * does nothing.
     */
    public void OPENNOTIF(View view){
        if(openCount==1) {
            Intent intent = new Intent(IphoneLockActivity.this, IphoneNotifActivity.class);
            startActivity(intent);
        }


        }
        /**
         * Captures lockScreenLayout after a fixed wait: the timer runs 3000 ms with an empty
         * onTick, and onFinish does all the work on the main thread while the progress dialog
         * stays up.
         */
        public void SaveFrame(View view){
            if(openCount==1) {
                final ProgressDialog progressDialog = new ProgressDialog(IphoneLockActivity.this);
                progressDialog.setMessage("Saving images...");
                progressDialog.show();
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {

                        // Enabling the drawing cache makes getDrawingCache below return a bitmap
                        // of the layout's current content.
                        lockScreenLayout.setDrawingCacheEnabled(true);
                        // hh is the 12-hour field, so saves at 14:05:09 and 02:05:09 both end in
                        // 020509; the file name is the 14-digit stamp plus .png.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault());
                        String timeStamp = sdf.format(new Date());

                        Bitmap bt = lockScreenLayout.getDrawingCache();
                        try {
                            // Recreates the folder in case it was removed after the permission
                            // step; without the grant picturesDir is null and the save fails below.
                            IphoneMainActivity.picturesDir.mkdirs();

                            IphoneMainActivity.savedFile = new File(IphoneMainActivity.picturesDir, timeStamp + ".png");
                            String savedImagePath = IphoneMainActivity.savedFile.getAbsolutePath();
                            Log.i("Path of saved image.", savedImagePath);
                            System.err.print("Path of saved image." + savedImagePath);
                            // Opening the stream creates or truncates the file, and quality 100
                            // has no effect for PNG, which is lossless.
                            FileOutputStream fout = new FileOutputStream(IphoneMainActivity.savedFile);
                            bt.compress(Bitmap.CompressFormat.PNG, 100, fout);
                            fout.flush();

                            // The ad is chosen in a fixed order: a loaded AdMob ad first, then a
                            // loaded Facebook ad, else MAX if it is ready. In the AdMob case the
                            // toast and the image screen wait until the ad is dismissed, and if
                            // the ad fails to show, neither appears.
                            if (IphoneMainActivity.interstitialAd != null) {


                                IphoneMainActivity.interstitialAd.show(IphoneLockActivity.this);
                                IphoneMainActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Code to be executed when a click is recorded for an ad.
                                        Log.d("ContentValues", "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Code to be executed when the ad finishes
                                        // showing full screen content.
                                        Toast.makeText(getApplicationContext(), timeStamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(IphoneLockActivity.this, IphoneImageActivity.class);
                                        startActivity(intent);
                                        // Clearing the static keeps a later save from reusing this
                                        // ad; the load started by loadInterstitialAds below sets a
                                        // fresh one when it completes.
                                        IphoneMainActivity.interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                        // Code to be executed when the ad fails
                                        // to show full screen content.
                                        Log.e("ContentValues", "Ad failed to show fullscreen content.");
                                        IphoneMainActivity.interstitialAd = null;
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


                            } else if (IphoneMainActivity.facebookInterstitialAd != null && IphoneMainActivity.facebookInterstitialAd.isAdLoaded()

                            ) {
                                // Unlike the AdMob path, the toast and the image screen come
                                // before the ad is shown.
                                Toast.makeText(getApplicationContext(), timeStamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(IphoneLockActivity.this, IphoneImageActivity.class);
                                startActivity(intent);
                                IphoneMainActivity.facebookInterstitialAd.show();


                            } else {

                                Toast.makeText(getApplicationContext(), timeStamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(IphoneLockActivity.this, IphoneImageActivity.class);
                                startActivity(intent);
                                // maxInterstitialAd is the instance made by the last
                                // loadInterstitialAds call; when it is not ready the user sees
                                // only the image screen.
                                if (IphoneMainActivity.maxInterstitialAd.isReady()) {
                                    IphoneMainActivity.maxInterstitialAd.showAd();
                                }


                            }
                            // Reloads all three networks after every save, replacing the Facebook
                            // and MAX instances, so the next save can show a fresh ad.
                            IphoneMainActivity.loadInterstitialAds(IphoneLockActivity.this);

                            // The scan runs after the stream is closed, so the scanner reads the
                            // finished PNG.
                            fout.close();
                            scanFile(IphoneMainActivity.savedFile);
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            // Failures inside the try end here with a toast, a log line and the
                            // dialog dismissed, so the user is not left on the progress dialog.
                            Toast.makeText(IphoneLockActivity.this.getApplicationContext(), "Failed screenshot", Toast.LENGTH_SHORT).show();
                            Log.e("Exception", e.toString());
                            progressDialog.dismiss();
                        }
                    }

                }.start();


            }
        }

}
