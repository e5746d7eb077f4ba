/*
 * Builds a mock lock screen over a blurred wallpaper, showing the current time and date. The user
 * can reveal preset notification cards one tap at a time, pick a cover picture from the gallery,
 * and save the lock-screen view as a PNG. On first use, onCreate runs a two-step guide that ends
 * by storing openCount as 1 in the open6 preference. COUNTERVIEW and SaveFrame do nothing until
 * that happens. SaveFrame writes through IphoneMainActivity's shared statics for folder, file and
 * interstitial ads, then reaches IphoneImageActivity by one of three ad paths.
 */
package com.solravex.app.activity.iphone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.RequestOptions;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import guide.GuidePrompt;
import guidelistener.GuideClickListener;
import guideconfig.Gravity;
import guideconfig.TargetRegion;
import jp.wasabeef.glide.transformations.BlurTransformation;
import util.FileUtils;

public class IphoneNotifActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it and it outlives a finished activity. onCreate overwrites
     * it from the open6 preference, and the guide's last step raises it from 0 to 1.
     */
    public static int openCount = 0;
    CardView notifCard, shotCard;
    /**
     * Links openImage's pick request to the branch in onActivityResult that loads the cover image.
     */
    int galleryRequestCode = 100;
    /**
     * Static, so the last picked cover file stays reachable after this activity is gone.
     */
    public static File coverFile;
    ImageView coverImage;
    /**
     * Static handle to the view that SaveFrame captures; each onCreate rebinds it to the new
     * layout.
     */
    public static RelativeLayout lockScreen;
    /**
     * Position in the reveal sequence, from 0 to 4. Being static, it is not reset when a new
     * instance inflates a fresh layout.
     */
    public static int notifStep = 0;
    private GuidePrompt.GuidePromptBuilder guideBuilder;
    private GuidePrompt guide;

    // Bind focus change listener.
    private void bindFocusListener() {
        notifCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                guide.updateLocation();
            }
        });
    }

    /**
     * Sends a media-scanner broadcast for the file URI so gallery apps index the new PNG.
     */
    public void scanMediaFile(File savedFile) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(savedFile);
        intent.setData(contentUri);
        sendBroadcast(intent);
    }

    // Each tap reveals the next notification step; the last step resets the sequence.
    public void COUNTERVIEW(View view) {
        // Tap trace with openCount at 1. Tap one (step 0) shows layNotif with only cdInsta and
        // hides layMusic. Tap two adds cdmessages, and tap three adds cdmail. Tap four hides
        // layNotif and shows layMusic with cdInsta2 hidden. Tap five shows cdInsta2 and sets the
        // step to 0, so tap six starts over. Any other step value returns without changes.
        if (openCount == 1) {
            if (notifStep == 0) {
                findViewById(R.id.layNotif).setVisibility(View.VISIBLE);
                findViewById(R.id.layMusic).setVisibility(View.GONE);
                findViewById(R.id.cdInsta).setVisibility(View.VISIBLE);
                findViewById(R.id.cdmail).setVisibility(View.GONE);
                findViewById(R.id.cdmessages).setVisibility(View.GONE);
            } else if (notifStep == 1) {
                findViewById(R.id.cdmessages).setVisibility(View.VISIBLE);
            } else if (notifStep == 2) {
                findViewById(R.id.cdmail).setVisibility(View.VISIBLE);
            } else if (notifStep == 3) {
                findViewById(R.id.layNotif).setVisibility(View.GONE);
                findViewById(R.id.layMusic).setVisibility(View.VISIBLE);
                findViewById(R.id.cdInsta2).setVisibility(View.GONE);
            } else if (notifStep == 4) {
                findViewById(R.id.cdInsta2).setVisibility(View.VISIBLE);
                notifStep = 0;
                return;
            } else {
                return;
            }
            // Only steps 0 to 3 get here, so the counter runs 0, 1, 2, 3, 4.
            notifStep++;
        }
    }

    /**
     * Shows a progress dialog, then captures lockScreen after a 3000 ms countdown. The 1000 ms
     * ticks do nothing, so the work happens only in onFinish.
     */
    public void SaveFrame(View view) {
        if (openCount == 1) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Saving images...");
            progressDialog.show();
            new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    lockScreen.setDrawingCacheEnabled(true);
                    // hh is the 12-hour hour field, so a capture at 14:05:09 ends its name in
                    // 020509.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault());
                    final String timestamp = simpleDateFormat.format(new Date());

                    // If the drawing cache comes back null, compress throws and the catch below
                    // shows the failure toast.
                    Bitmap bitmap = lockScreen.getDrawingCache();
                    try {
                        // Creates the pictures folder if it is absent, and the PNG is named after
                        // the timestamp inside it. Without the storage grant picturesDir is null
                        // and the save fails below.
                        IphoneMainActivity.picturesDir.mkdirs();
                        IphoneMainActivity.savedFile = new File(IphoneMainActivity.picturesDir, timestamp + ".png");

                        String savedImagePath = IphoneMainActivity.savedFile.getAbsolutePath();
                        Log.i("Path of saved image.", savedImagePath);
                        System.err.print("Path of saved image." + savedImagePath);

                        FileOutputStream outputStream = new FileOutputStream(IphoneMainActivity.savedFile);
                        // PNG is lossless, so the quality value 100 has no effect. The data is
                        // flushed before any ad shows, but the stream stays open until after the
                        // ad branch.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                        // Ads are tried in order. A non-null gms interstitial is shown, and the
                        // toast and navigation wait for its dismissal. Otherwise a loaded second
                        // interstitial is shown right after navigating. Otherwise navigation
                        // happens at once, and the max interstitial is shown only if ready.
                        if (IphoneMainActivity.interstitialAd != null) {
                            IphoneMainActivity.interstitialAd.show(IphoneNotifActivity.this);
                            // The callback is attached after show(). On dismissal it toasts the
                            // timestamp and opens IphoneImageActivity.
                            IphoneMainActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    Log.d("ContentValues", "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    Toast.makeText(getApplicationContext(), timestamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(IphoneNotifActivity.this, IphoneImageActivity.class);
                                    startActivity(intent);
                                    IphoneMainActivity.interstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.e("ContentValues", "Ad failed to show fullscreen content.");
                                    // A failed show only clears the reference; this path gives no
                                    // toast and no navigation.
                                    IphoneMainActivity.interstitialAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    Log.d("ContentValues", "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.d("ContentValues", "Ad showed fullscreen content.");
                                }
                            });
                        } else if (IphoneMainActivity.facebookInterstitialAd != null && IphoneMainActivity.facebookInterstitialAd.isAdLoaded()) {
                            Toast.makeText(getApplicationContext(), timestamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(IphoneNotifActivity.this, IphoneImageActivity.class);
                            startActivity(intent);
                            IphoneMainActivity.facebookInterstitialAd.show();
                        } else {
                            Toast.makeText(getApplicationContext(), timestamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(IphoneNotifActivity.this, IphoneImageActivity.class);
                            startActivity(intent);
                            if (IphoneMainActivity.maxInterstitialAd.isReady()) {
                                IphoneMainActivity.maxInterstitialAd.showAd();
                            }
                        }
                        // Requests fresh interstitials for the next save once this one has been
                        // shown or skipped.
                        IphoneMainActivity.loadInterstitialAds(IphoneNotifActivity.this);
                        // The stream is closed before the scan request is sent, and the dialog is
                        // dismissed last on the success path.
                        outputStream.close();
                        scanMediaFile(IphoneMainActivity.savedFile);
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        // Any exception from folder creation through the scan ends here. The
                        // dialog is dismissed with a failure toast, and no screen is opened.
                        Toast.makeText(getApplicationContext(), "Failed screenshot", Toast.LENGTH_SHORT).show();
                        Log.e("Exception", e.toString());
                        progressDialog.dismiss();
                    }
                }
            }.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. data must be non-null because
        // getData is read from it.
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // Resolves the content URI to a file path through the MediaStore DATA column (without
            // one, to a copy of the content), then decodes that file at full size.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
            String picturePath = FileUtils.getPath(this, selectedImage, cursor, filePath[0]);
            // Kept in the static coverFile, which outlives this instance.
            coverFile = new File(picturePath);
            // If no file exists at the resolved path, the cover view keeps whatever it showed
            // before.
            if (coverFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
                coverImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These calls set up full-screen immersive mode. The later setSystemUiVisibility call
        // replaces the first one's flags, hiding the navigation bar in sticky immersive mode. The
        // status bar colour 0x44000000 is black at alpha 0x44.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(0x44000000);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever a visibility change arrives without the fullscreen bit, the immersive
                // flags are applied again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
        setContentView(R.layout.iphone_activity_notif);

        notifCard = findViewById(R.id.cdNotif);
        shotCard = findViewById(R.id.cdShot);

        ImageView imgLock = findViewById(R.id.imgLock);
        // The wallpaper is IphoneMainActivity.selectedImage if one is set, or else the bundled
        // ios_14 drawable. Either is center-cropped and blurred with radius 10 at sampling 1.
        if (IphoneMainActivity.selectedImage == null) {
            Glide.with(this).load(R.drawable.ios_14).centerCrop().apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 1))).into(imgLock);
        } else {
            Glide.with(this).load(IphoneMainActivity.selectedImage).centerCrop().apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 1))).into(imgLock);
        }
        lockScreen = findViewById(R.id.lockScreen);
        coverImage = findViewById(R.id.cdCoverImage);

        TextView textTime = findViewById(R.id.txtTime);
        TextView textDate = findViewById(R.id.txtDate);

        // HH is the 24-hour field, so the clock shows 14:05 rather than 02:05.
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String convertTime = formatTime.format(new Date());
        SimpleDateFormat formatDate = new SimpleDateFormat("EEE dd MMM ", Locale.getDefault());
        String convertDay = formatDate.format(new Date());

        textTime.setText(convertTime);
        // Expands English short names to full ones, so "Fri 09 Oct " becomes "Friday 09 October ".
        // "May" maps to itself. Under a locale with other abbreviations, nothing matches and the
        // short form stays.
        textDate.setText(convertDay.replace("Oct", "October"
        ).replace("Jan", "January"
        ).replace("Feb", "February"
        ).replace("Mar", "March"
        ).replace("Apr", "April"
        ).replace("May", "May"
        ).replace("Jun", "June"
        ).replace("Jul", "July"
        ).replace("Aug", "August"
        ).replace("Sep", "September"
        ).replace("Nov", "November"
        ).replace("Dec", "December"
        ).replace("Mon", "Monday"
        ).replace("Tue", "Tuesday"
        ).replace("Wed", "Wednesday"
        ).replace("Thu", "Thursday"
        ).replace("Fri", "Friday"
        ).replace("Sat", "Saturday"
        ).replace("Sun", "Sunday"
        ));

        // Defaults to the in-memory static when the open6 key is missing. A value of 0 means the
        // guide is still pending.
        openCount = getSharedPreferences("open6", MODE_PRIVATE).getInt("open6", openCount);
        if (openCount == 0) {
            guideBuilder = new GuidePrompt.GuidePromptBuilder(this)
                    .setContentText("Tambah notifikasi Instagram, WhatsApp, Messages dan Music")
                    .setGravity(Gravity.center)
                    .setTargetRegion(TargetRegion.anywhere)
                    .setTargetView(notifCard)
                    .setGuideClickListener(new GuideClickListener() {
                        @Override
                        public void onGuideClick(View view) {
                            // Guide flow. A tap on cdNotif points the builder at shotCard with new
                            // text and shows a fresh prompt. A tap on cdShot stores openCount plus
                            // one in open6 and shows nothing more, which ends the guide. Any other
                            // view shows a new prompt from the builder's current settings.
                            switch (view.getId()) {
                                case R.id.cdNotif:
                                    guideBuilder.setTargetView(shotCard)
                                            .build();
                                    guideBuilder.setContentText("Simpan tangkapan layar ke galeri");
                                    guide = guideBuilder.build();
                                    guide.show();
                                    break;
                                case R.id.cdShot:
                                    openCount++;
                                    SharedPreferences.Editor editor = getSharedPreferences("open6", MODE_PRIVATE).edit();
                                    editor.putInt("open6", openCount);
                                    // apply() writes in the background, but openCount already
                                    // holds 1 in memory, so COUNTERVIEW and SaveFrame respond at
                                    // once.
                                    editor.apply();
                                    break;
                                default:
                                    guide = guideBuilder.build();
                                    guide.show();
                                    break;
                            }
                        }

                    });
            guide = guideBuilder.build();
            guide.show();
            // Bound only when a guide exists, since the listener calls guide.updateLocation.
            bindFocusListener();
        }
    }

    public void openImage(View view) {
        // Opens a picker over external image media. The result comes back to onActivityResult
        // under galleryRequestCode.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, galleryRequestCode);
    }

}
