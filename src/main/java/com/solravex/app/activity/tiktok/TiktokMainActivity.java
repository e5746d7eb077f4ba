/*
 * Builds an editable profile-style screen. Each picked image, text, view count and the badge flag
 * has its own SharedPreferences file, and onCreate reads them back into the views. onCreate binds
 * the views first and then calls checkStoragePermission, which sets imageDir and, while the stored
 * guide count is zero, starts a chain of GuidePrompt steps; each tap moves the prompt to the next
 * view. Gallery picks return through onActivityResult, and the edit dialogs update both the views
 * and the preferences on submit. SaveFrame writes the screenshot layout into imageDir as a PNG.
 * SaveFrame and the two OPENFYP handlers show an interstitial from one of three ad networks around
 * opening the next activity, then reload all three into static fields.
 */
package com.solravex.app.activity.tiktok;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aliendroid.twibbonmaker.R;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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

/**
 * Most state belongs to the instance. The picked image files, imageDir, savedImageFile, fypMode
 * and the three interstitial references are static, so they outlive this activity and keep their
 * values across instances.
 */
public class TiktokMainActivity extends AppCompatActivity {

    /**
     * Guide run count, read from key open2 of the MyAwesomeScore file; zero at start means the
     * tour is shown. It is written back only when the tour ends on the layShope step. The else
     * branches that raise it at start change only the in-memory value.
     */
    int guideOpenCount;
    RelativeLayout editLayout;
    LinearLayout viewCounterLayout;
    ImageView profileImage;
    ImageView verifImage;
    ImageView image01View;
    ImageView image02View;
    ImageView image03View;
    ImageView image04View;
    ImageView image05View;
    ImageView image06View;
    TextView userText;
    TextView followingText;
    TextView followerText;
    TextView likesText;
    TextView bioText;
    TextView view01Text;
    TextView view02Text;
    TextView view03Text;
    TextView view04Text;
    TextView view05Text;
    TextView view06Text;
    TextView usernameText;
    /**
     * Request codes for the seven gallery pickers. onActivityResult matches on them to choose the
     * slot, image view and preferences file for a result, so they must stay distinct.
     */
    int pickProfileRequest = 1111;
    int pickImage01Request = 2222;
    int pickImage02Request = 3333;
    int pickImage03Request = 4444;
    int pickImage04Request = 5555;
    int pickImage05Request = 6666;
    int pickImage06Request = 7777;
    /**
     * Last chosen file for each slot, replaced in onCreate from the stored path and in
     * onActivityResult after a pick. When no path is stored, onCreate uses String.valueOf of these
     * fields as the default path.
     */
    public static File profileFile;
    public static File image01File;
    public static File image02File;
    public static File image03File;
    public static File image04File;
    public static File image05File;
    public static File image06File;
	ImageView guideImage;
    boolean guideShown = false;
    /**
     * guide is the prompt currently on screen. guideBuilder is kept in a field because each tour
     * step reuses it, changing the target, title and text before building again.
     */
    private GuidePrompt guide;
    private GuidePrompt.GuidePromptBuilder guideBuilder;
    /**
     * screenshotLayout is the area SaveFrame captures. The other three are tour targets and are
     * looked up in onCreate before any guide can start.
     */
    private RelativeLayout screenshotLayout;
    private RelativeLayout shotLayout;
    private RelativeLayout fypLayout;
    private RelativeLayout shopLayout;



    /**
     * Dismisses the guide whenever image01View gains or loses focus. The handler reads the guide
     * field when the event fires, so it closes whichever step is current. It must be bound only
     * after guide has been assigned.
     */
    private void bindFocusListener() {
        image01View.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                guide.dismiss();
            }
        });
    }
    /**
     * One slot per ad network, filled by loadInterstitialAds. The AdMob slot is set in its load
     * callback and cleared on a failed load or after the ad is used, so a null check tells callers
     * whether it is ready.
     */
    public static InterstitialAd adMobInterstitial;
    public static com.facebook.ads.InterstitialAd facebookInterstitial;
    public static MaxInterstitialAd applovinInterstitial;

    /**
     * Starts a fresh load on all three networks on each call. The Facebook and AppLovin objects
     * are replaced at once, before their loads finish, so callers check isAdLoaded or isReady
     * before showing them.
     */
    public static void loadInterstitialAds(Activity activity) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, AdConfig.admobInterstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                adMobInterstitial = interstitialAd;
                Log.i("ContentValues", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("ContentValues", loadAdError.toString());
                adMobInterstitial = null;
            }
        });
        facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, AdConfig.facebookInterstitialPlacementId);
        facebookInterstitial.loadAd();
        applovinInterstitial = new MaxInterstitialAd(AdConfig.maxInterstitialAdUnitId, activity);
        applovinInterstitial.loadAd();
    }
    /**
     * Restarts the tour on demand, whatever guideOpenCount is, with the same steps and English
     * texts as the first-run tour built on the grant path.
     */
    public void GuideTiktok(View view) {
        guideBuilder = new GuidePrompt.GuidePromptBuilder(this);
        guide = guideBuilder.setTitle("Information")
                .setContentText("Guide to using the application")
                .setGravity(Gravity.center)
                .setTargetRegion(TargetRegion.anywhere)
                .setTargetView(guideImage)
                .setGuideClickListener(new GuideClickListener() {
                    @Override
                    public void onGuideClick(View v) {
                        // Each case names the next view to point at. From imgGuide the chain runs
                        // to layEdit, then img01, layViewCOunter, layShot, layFYP and layShope. An
                        // id not listed falls through and shows the last built step again.
                        switch (v.getId()) {
                            case R.id.layShope:
                                // Finishing on the last step raises the count by one. A first run
                                // therefore stores 1, and the start-up paths skip the automatic
                                // tour next time.
                                guideOpenCount++;
                                SharedPreferences.Editor editor = getSharedPreferences("MyAwesomeScore", MODE_PRIVATE).edit();
                                editor.putInt("open2", guideOpenCount);
                                editor.apply();
                                // Returning skips the rebuild below, ending the tour. The raised
                                // count goes to the MyAwesomeScore file, which the start reads.
                                return;
                            case R.id.layEdit:
                                // The prompt built here is not kept. The prompt that is shown
                                // comes from the build after the switch, so the title and text set
                                // next still apply to it.
                                guideBuilder.setTargetView(image01View).build();
                                guideBuilder.setTitle("Edit Images");
                                guideBuilder.setContentText("Change image from gallery");
                                break;
                            case R.id.imgGuide:
                                guideBuilder.setTargetView(editLayout).build();
                                guideBuilder.setTitle("Edit Data");
                                guideBuilder.setContentText("Edit photo profile, following, follower and likes");
                                break;
                            case R.id.layViewCOunter:
                                guideBuilder.setTargetView(shotLayout).build();
                                guideBuilder.setTitle("ScreenShot");
                                guideBuilder.setContentText("Screenshots to save or share.");
                                break;
                            case R.id.layShot:
                                guideBuilder.setTargetView(fypLayout).build();
                                guideBuilder.setTitle("Open Video");
                                guideBuilder.setContentText("Create your FYP video design with drak mode");
                                break;
                            case R.id.layFYP:
                                guideBuilder.setTargetView(shopLayout).build();
                                guideBuilder.setTitle("Open Video");
                                guideBuilder.setContentText("Create your FYP video design with transparent mode");
                                break;
                            case R.id.img01:
                                guideBuilder.setTargetView(viewCounterLayout).build();
                                guideBuilder.setTitle("Edit View");
                                guideBuilder.setContentText("Change total video views");
                                break;
                        }
                        // Reassigning guide lets the focus handler from bindFocusListener dismiss
                        // the new step rather than the old one.
                        guide = guideBuilder.build();
                        guide.show();
                    }
                })
                .build();
        guide.show();
        // Bound after the first show so that guide is already set when a focus change reaches the
        // handler.
        bindFocusListener();


    }


    /**
     * Handles the result of the storage request made by checkStoragePermission under code 114. A
     * grant sets up imageDir and may show the first-run walkthrough. A denial or empty result
     * calls checkStoragePermission again only while the user can still be asked.
     */
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request 114, issued by checkStoragePermission, is handled. Any other code leaves
		// the switch without effect.
		switch (requestCode) {
			case 114:
				// An interrupted request yields an empty grantResults, which takes the same path
				// as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// From API level R (30) the public Pictures folder is used; older versions use
					// the root of external storage. java.io.File drops the trailing slash, so it
					// does not change the path.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/");
					} else {
						imageDir = new File(Environment.getExternalStorageDirectory() + "/");
					}
					// Created here so the folder exists before any save. SaveFrame calls mkdirs
					// again right before writing.
					if (!imageDir.exists()) {
						imageDir.mkdirs();
					}
					SharedPreferences prefs = getSharedPreferences("MyAwesomeScore", MODE_PRIVATE);
					// The field's current value is the default, so on a fresh instance with no
					// stored key the count stays 0 and the tour appears.
					guideOpenCount = prefs.getInt("open2", guideOpenCount);
					if (guideOpenCount == 0) {
						guideBuilder = new GuidePrompt.GuidePromptBuilder(this);
						guide = guideBuilder.setTitle("Information")
								.setContentText("Guide to using the application")
								.setGravity(Gravity.center)
								.setTargetRegion(TargetRegion.anywhere)
								.setTargetView(guideImage)
								.setGuideClickListener(new GuideClickListener() {
									@Override
									public void onGuideClick(View v) {
										switch (v.getId()) {
											case R.id.layShope:
												guideOpenCount++;
												SharedPreferences.Editor editor = getSharedPreferences("MyAwesomeScore", MODE_PRIVATE).edit();
												editor.putInt("open2", guideOpenCount);
												editor.apply();
												return;
											case R.id.layEdit:
												guideBuilder.setTargetView(image01View).build();
												guideBuilder.setTitle("Edit Images");
												guideBuilder.setContentText("Change image from gallery");
												break;
											case R.id.imgGuide:
												guideBuilder.setTargetView(editLayout).build();
												guideBuilder.setTitle("Edit Data");
												guideBuilder.setContentText("Edit photo profile, following, follower and likes");
												break;
											case R.id.layViewCOunter:
												guideBuilder.setTargetView(shotLayout).build();
												guideBuilder.setTitle("ScreenShot");
												guideBuilder.setContentText("Screenshots to save or share.");
												break;
											case R.id.layShot:
												guideBuilder.setTargetView(fypLayout).build();
												guideBuilder.setTitle("Open Video");
												guideBuilder.setContentText("Create your FYP video design with drak mode");
												break;
											case R.id.layFYP:
												guideBuilder.setTargetView(shopLayout).build();
												guideBuilder.setTitle("Open Video");
												guideBuilder.setContentText("Create your FYP video design with transparent mode");
												break;
											case R.id.img01:
												guideBuilder.setTargetView(viewCounterLayout).build();
												guideBuilder.setTitle("Edit View");
												guideBuilder.setContentText("Change total video views");
												break;
										}
										guide = guideBuilder.build();
										guide.show();
									}
								})
								.build();
						guide.show();
						bindFocusListener();


					} else {
						// Raises only the in-memory count. Nothing is written, so the next start
						// reads the same stored value.
						guideOpenCount = guideOpenCount + 1;
					}



				} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					checkStoragePermission();
				}
				break;
		}
	}

	/**
	 * Asks for WRITE_EXTERNAL_STORAGE under code 114 when it is missing, and the answer arrives in
	 * onRequestPermissionsResult. When the permission is already held, the same folder setup and
	 * first-run check run directly here. The tour reads guideImage, image01View and the layouts,
	 * so onCreate calls this only after binding them.
	 */
	void checkStoragePermission() {
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 114);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/");
			} else {
				imageDir = new File(Environment.getExternalStorageDirectory() + "/");
			}
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
			// The count is kept in MyAwesomeScore, as on the grant path and in GuideTiktok.
			SharedPreferences prefs = getSharedPreferences("MyAwesomeScore", MODE_PRIVATE);
			guideOpenCount = prefs.getInt("open2", guideOpenCount);
			if (guideOpenCount == 0) {
				guideBuilder = new GuidePrompt.GuidePromptBuilder(this);
				// This variant has no title, and its texts differ from the other two copies.
				guide = guideBuilder.setContentText("Panduan menggunakan frame Tiktok")
						.setGravity(Gravity.center)
						.setTargetRegion(TargetRegion.anywhere)
						.setTargetView(guideImage)
						.setGuideClickListener(new GuideClickListener() {
							@Override
							public void onGuideClick(View v) {
								switch (v.getId()) {
									case R.id.layShope:
										// Ends this variant's tour the same way, raising and
										// storing open2 so the automatic start is skipped later.
										guideOpenCount++;
										SharedPreferences.Editor editor = getSharedPreferences("MyAwesomeScore", MODE_PRIVATE).edit();
										editor.putInt("open2", guideOpenCount);
										editor.apply();
										return;
									case R.id.layEdit:
										guideBuilder.setTargetView(image01View).build();
										guideBuilder.setContentText("Ubah gambar dari gallery");
										break;
									case R.id.imgGuide:
										guideBuilder.setTargetView(editLayout).build();
										guideBuilder.setContentText("Ubah photo profil, following, follower dan likes");
										break;
									case R.id.layViewCOunter:
										guideBuilder.setTargetView(shotLayout).build();
										guideBuilder.setContentText("Screenshot atau Simpan gambar ke galeri");
										break;
									case R.id.layShot:
										guideBuilder.setTargetView(fypLayout).build();
										guideBuilder.setContentText("Buat video fyp dengan tampilan gelap");
										break;
									case R.id.layFYP:
										guideBuilder.setTargetView(shopLayout).build();
										guideBuilder.setContentText("Buat video fyp dengan tampilan transparan");
										break;
									case R.id.img01:
										guideBuilder.setTargetView(viewCounterLayout).build();
										guideBuilder.setContentText("Atur jumlah video dilihat");
										break;
								}
								guide = guideBuilder.build();
								guide.show();
							}
						})
						.build();
				guide.show();
				bindFocusListener();
			} else {
				// Changes only the in-memory value; the stored count stays as read.
				guideOpenCount = guideOpenCount + 1;
			}
		}
	}

	public void scanMediaFile(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}


	/**
	 * Set to 1 by OPENFYP and to 2 by OPENFYP2 just before TiktokFypActivity is started. It is
	 * public static, so it can be read without an intent extra.
	 */
	public static int fypMode;

	/**
	 * Opens TiktokFypActivity in mode 1 behind an interstitial. AdMob is tried first, and the
	 * screen is opened from its dismiss callback. Otherwise a loaded Facebook ad is shown right
	 * after the activity starts. With neither, the activity opens and an AppLovin ad is shown if
	 * it is ready.
	 */
	public void OPENFYP(View view) {
		if (adMobInterstitial != null) {
			adMobInterstitial.show(TiktokMainActivity.this);
			adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdClicked() {
					// Called when a click is recorded for an ad.
					Log.d("ContentValues", "Ad was clicked.");
				}

				@Override
				public void onAdDismissedFullScreenContent() {
					// Called when ad is dismissed.
					// Set the ad reference to null so you don't show the ad a second time.
					fypMode = 1;
					Intent intent = new Intent(TiktokMainActivity.this, TiktokFypActivity.class);
					startActivity(intent);
					adMobInterstitial = null;
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					// Called when ad fails to show.
					Log.e("ContentValues", "Ad failed to show fullscreen content.");
					adMobInterstitial = null;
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
		} else {
			// Reached when no AdMob ad is loaded. The Facebook reference is checked for null as
			// well as for a loaded ad.
			if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
				fypMode = 1;
				Intent intent = new Intent(TiktokMainActivity.this, TiktokFypActivity.class);
				startActivity(intent);
				facebookInterstitial.show();
			} else {
				fypMode = 1;
				Intent intent = new Intent(TiktokMainActivity.this, TiktokFypActivity.class);
				startActivity(intent);
				if (applovinInterstitial.isReady()) {
					applovinInterstitial.showAd();
				}
			}
		}
		// Starts new loads on every tap, whichever branch ran.
		loadInterstitialAds(TiktokMainActivity.this);
	}

	/**
	 * Same flow and ad order as OPENFYP, but it sets fypMode to 2 before opening
	 * TiktokFypActivity.
	 */
	public void OPENFYP2(View view) {
		if (adMobInterstitial != null) {
			adMobInterstitial.show(TiktokMainActivity.this);
			adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdClicked() {
					// Called when a click is recorded for an ad.
					Log.d("ContentValues", "Ad was clicked.");
				}

				@Override
				public void onAdDismissedFullScreenContent() {
					// Called when ad is dismissed.
					// Set the ad reference to null so you don't show the ad a second time.
					fypMode = 2;
					Intent intent = new Intent(TiktokMainActivity.this, TiktokFypActivity.class);
					startActivity(intent);
					adMobInterstitial = null;
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					// Called when ad fails to show.
					Log.e("ContentValues", "Ad failed to show fullscreen content.");
					adMobInterstitial = null;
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
		} else {
			if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
				fypMode = 2;
				Intent intent = new Intent(TiktokMainActivity.this, TiktokFypActivity.class);
				startActivity(intent);
				facebookInterstitial.show();
			} else {
				fypMode = 2;
				Intent intent = new Intent(TiktokMainActivity.this, TiktokFypActivity.class);
				startActivity(intent);
				if (applovinInterstitial.isReady()) {
					applovinInterstitial.showAd();
				}
			}
		}
		// Starts new loads on every tap, as OPENFYP does.
		loadInterstitialAds(TiktokMainActivity.this);
	}





	/**
	 * Waits three seconds behind a progress dialog, then captures screenshotLayout, writes it as a
	 * PNG into imageDir and moves on to TiktokImageActivity. imageDir is only set by
	 * checkStoragePermission or a granted request 114; while it is null the save fails.
	 */
	public void SaveFrame(View view) {

		android.app.ProgressDialog progressDialog = new ProgressDialog(TiktokMainActivity.this);
		progressDialog.setMessage("Saving images...");
		progressDialog.show();
		// 3000 ms in total with a 1000 ms tick. onTick does nothing, so the capture runs once, in
		// onFinish, about three seconds after the tap while the dialog is shown.
		new CountDownTimer(3000, 1000) {
			public void onTick(long millisUntilFinished) {


			}

			public void onFinish() {
				// The drawing cache must be enabled before getDrawingCache returns a bitmap of the
				// layout.
				screenshotLayout.setDrawingCacheEnabled(true);
				// hh is the 12-hour hour, so a capture at 14:05:09 gives a name whose time part is
				// 020509, followed by .png.
				String timeStamp = new SimpleDateFormat("yyyyMMddhhmmss",
						Locale.getDefault()).format(new Date());
				Bitmap mybitmap = screenshotLayout.getDrawingCache();
				try {
					// Recreates the folder if it was removed since start-up. When imageDir is
					// still null, this call throws and control goes to the catch block.
					imageDir.mkdirs();
					savedImageFile = new File(imageDir, timeStamp + ".png");
					String path = savedImageFile.getAbsolutePath();
					Log.i("Path of saved image.", "" + path);
					System.err.print("Path of saved image." + path);
					FileOutputStream fos = new FileOutputStream(savedImageFile);
					// PNG is lossless, so the quality argument of 100 does not change the output.
					mybitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					// Same ad order as OPENFYP. With AdMob, the saved toast and
					// TiktokImageActivity wait for the dismiss callback.
					if (adMobInterstitial != null) {
						adMobInterstitial.show(TiktokMainActivity.this);
						adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdClicked() {
								// Called when a click is recorded for an ad.
								Log.d("ContentValues", "Ad was clicked.");
							}

							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when ad is dismissed.
								// Set the ad reference to null so you don't show the ad a second time.
								Toast.makeText(getApplicationContext(), timeStamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(TiktokMainActivity.this, TiktokImageActivity.class);
								startActivity(intent);
								adMobInterstitial = null;
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when ad fails to show.
								Log.e("ContentValues", "Ad failed to show fullscreen content.");
								adMobInterstitial = null;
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
					} else {
						if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
							Toast.makeText(getApplicationContext(), timeStamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(TiktokMainActivity.this, TiktokImageActivity.class);
							startActivity(intent);
							facebookInterstitial.show();
						} else {
							Toast.makeText(getApplicationContext(), timeStamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(TiktokMainActivity.this, TiktokImageActivity.class);
							startActivity(intent);
							if (applovinInterstitial.isReady()) {
								applovinInterstitial.showAd();
							}
						}
					}
					// Reached as soon as the ad branch has run, without waiting for an AdMob
					// dismissal. The stream is closed, the file scanned and the dialog dismissed
					// while an ad may still be showing.
					loadInterstitialAds(TiktokMainActivity.this);
					fos.close();
					scanMediaFile(savedImageFile);
					progressDialog.dismiss();
				} catch (Exception e) {
					// Any exception thrown between creating the folder (imageDir still null
					// included) and this point skips the close and the scan above. It lands here,
					// where it is logged, a toast is shown and the dialog is dismissed.
					Toast.makeText(getApplicationContext(), "Failed screenshot", Toast.LENGTH_SHORT).show();
					Log.e("Exception", e.toString());
					progressDialog.dismiss();
				}
			}
		}.start();

	}

	/**
	 * Null until the storage setup in checkStoragePermission or a granted request 114 assigns it.
	 * savedImageFile holds the last PNG that SaveFrame wrote.
	 */
	public static File imageDir;
	public static File savedImageFile;

	/**
	 * Each branch turns the picked content URI into a file path through the DATA column (without
	 * one, a copy of the content), shows the image if that file exists, and stores the path under
	 * its own preferences file and key.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs RESULT_OK and non-null data, so a cancelled picker leaves the views
		// and preferences unchanged.
		if (requestCode == pickProfileRequest && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			// The query asks only for the DATA column, and its cursor and column name are passed
			// to FileUtils.getPath together with the URI.
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			String picturePath = FileUtils.getPath(this, selectedImage, cursor, filePathColumn[0]);
			profileFile = new File(picturePath);
			// The path is stored below even when the file does not exist, so onCreate checks it
			// again on every start.
			if (profileFile.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(profileFile.getAbsolutePath());
				profileImage.setImageBitmap(myBitmap);
			}
			// Key profile in SettingsProfile is the value onCreate reads back for the profile
			// image.
			SharedPreferences.Editor settingsCacheEditor = getSharedPreferences("SettingsProfile", MODE_PRIVATE).edit();
			settingsCacheEditor.putString("profile", picturePath);
			settingsCacheEditor.apply();
		} else if (requestCode == pickImage01Request && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			String picturePath = FileUtils.getPath(this, selectedImage, cursor, filePathColumn[0]);
			image01File = new File(picturePath);

			if (image01File.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(image01File.getAbsolutePath());
				image01View.setImageBitmap(myBitmap);
			}
			SharedPreferences.Editor settingsCacheEditor = getSharedPreferences("SettingsImage01", MODE_PRIVATE).edit();
			settingsCacheEditor.putString("Image01", picturePath);
			settingsCacheEditor.apply();
		} else if (requestCode == pickImage02Request && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			String picturePath = FileUtils.getPath(this, selectedImage, cursor, filePathColumn[0]);
			image02File = new File(picturePath);
			if (image02File.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(image02File.getAbsolutePath());
				image02View.setImageBitmap(myBitmap);
			}
			SharedPreferences.Editor settingsCacheEditor = getSharedPreferences("SettingsImage02", MODE_PRIVATE).edit();
			settingsCacheEditor.putString("Image02", picturePath);
			settingsCacheEditor.apply();
		} else if (requestCode == pickImage03Request && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			String picturePath = FileUtils.getPath(this, selectedImage, cursor, filePathColumn[0]);
			image03File = new File(picturePath);
			if (image03File.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(image03File.getAbsolutePath());
				image03View.setImageBitmap(myBitmap);
			}
			SharedPreferences.Editor settingsCacheEditor = getSharedPreferences("SettingsImage03", MODE_PRIVATE).edit();
			settingsCacheEditor.putString("Image03", picturePath);
			settingsCacheEditor.apply();
		} else if (requestCode == pickImage04Request && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			String picturePath = FileUtils.getPath(this, selectedImage, cursor, filePathColumn[0]);
			image04File = new File(picturePath);
			if (image04File.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(image04File.getAbsolutePath());
				image04View.setImageBitmap(myBitmap);
			}
			SharedPreferences.Editor settingsCacheEditor = getSharedPreferences("SettingsImage04", MODE_PRIVATE).edit();
			settingsCacheEditor.putString("Image04", picturePath);
			settingsCacheEditor.apply();
		} else if (requestCode == pickImage05Request && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			String picturePath = FileUtils.getPath(this, selectedImage, cursor, filePathColumn[0]);
			image05File = new File(picturePath);
			if (image05File.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(image05File.getAbsolutePath());
				image05View.setImageBitmap(myBitmap);
			}
			SharedPreferences.Editor settingsCacheEditor = getSharedPreferences("SettingsImage05", MODE_PRIVATE).edit();
			settingsCacheEditor.putString("Image05", picturePath);
			settingsCacheEditor.apply();
		} else if (requestCode == pickImage06Request && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			String picturePath = FileUtils.getPath(this, selectedImage, cursor, filePathColumn[0]);
			image06File = new File(picturePath);
			if (image06File.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(image06File.getAbsolutePath());
				image06View.setImageBitmap(myBitmap);
			}
			SharedPreferences.Editor settingsCacheEditor = getSharedPreferences("SettingsImage06", MODE_PRIVATE).edit();
			settingsCacheEditor.putString("Image06", picturePath);
			settingsCacheEditor.apply();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiktok_activity_main);
		// The completion callback is empty, and ads are loaded below without waiting for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		// Tour targets are bound first because checkStoragePermission, called at the end, may
		// start the tour on them.
		guideImage = (ImageView) findViewById(R.id.imgGuide);
		editLayout = (RelativeLayout) findViewById(R.id.layEdit);
		viewCounterLayout = (LinearLayout) findViewById(R.id.layViewCOunter);
		fypLayout = (RelativeLayout) findViewById(R.id.layFYP);
		shotLayout = (RelativeLayout) findViewById(R.id.layShot);
		shopLayout = (RelativeLayout) findViewById(R.id.layShope);
		loadInterstitialAds(TiktokMainActivity.this);

		SharedPreferences userDetails = getSharedPreferences("SettingsProfile", MODE_PRIVATE);
		// When nothing is stored and the static field is null, String.valueOf gives the text
		// "null". The File built from it is a relative path of that name, and its exists() check
		// decides whether a bitmap is set.
		String profilePath = userDetails.getString("profile", String.valueOf(profileFile));

		SharedPreferences userDetails02 = getSharedPreferences("SettingsImage01", MODE_PRIVATE);
		String image01Path = userDetails02.getString("Image01", String.valueOf(image01File));
		SharedPreferences userDetails03 = getSharedPreferences("SettingsImage02", MODE_PRIVATE);
		String image02Path = userDetails03.getString("Image02", String.valueOf(image02File));
		SharedPreferences userDetails04 = getSharedPreferences("SettingsImage03", MODE_PRIVATE);
		String image03Path = userDetails04.getString("Image03", String.valueOf(image03File));
		SharedPreferences userDetails05 = getSharedPreferences("SettingsImage04", MODE_PRIVATE);
		String image04Path = userDetails05.getString("Image04", String.valueOf(image04File));
		SharedPreferences userDetails06 = getSharedPreferences("SettingsImage05", MODE_PRIVATE);
		String image05Path = userDetails06.getString("Image05", String.valueOf(image05File));
		SharedPreferences userDetails07 = getSharedPreferences("SettingsImage06", MODE_PRIVATE);
		String image06Path = userDetails07.getString("Image06", String.valueOf(image06File));

		SharedPreferences userDetails08 = getSharedPreferences("SettingsName", MODE_PRIVATE);
		// These defaults are shown until the edit dialog stores a value. An empty submission is
		// stored too, and from then on an empty text is shown instead of the default.
		String name = userDetails08.getString("name", "username");
		SharedPreferences userDetails09 = getSharedPreferences("SettingsFollowing", MODE_PRIVATE);
		String following = userDetails09.getString("following", "1K");
		SharedPreferences userDetails10 = getSharedPreferences("SettingsFollower", MODE_PRIVATE);
		String follower = userDetails10.getString("follower", "1.2M");
		SharedPreferences userDetails11 = getSharedPreferences("SettingsLikes", MODE_PRIVATE);
		String likes = userDetails11.getString("likes", "500K");
		SharedPreferences userDetails12 = getSharedPreferences("SettingsBio", MODE_PRIVATE);
		String bio = userDetails12.getString("Bio", "https://profile.example");


		SharedPreferences userDetails13 = getSharedPreferences("SettingsVerif", MODE_PRIVATE);
		Boolean verified = userDetails13.getBoolean("Verif", false);

		profileImage = (ImageView) findViewById(R.id.imgProfii);
		// Reassigns the static field from the stored path, so it now matches what this screen
		// shows.
		profileFile = new File(profilePath);
		if (profileFile.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(profileFile.getAbsolutePath());
			profileImage.setImageBitmap(myBitmap);
		}

		image01View = (ImageView) findViewById(R.id.img01);
		image01File = new File(image01Path);

		if (image01File.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(image01File.getAbsolutePath());
			image01View.setImageBitmap(myBitmap);
		}
		image02View = (ImageView) findViewById(R.id.img02);
		image02File = new File(image02Path);
		if (image02File.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(image02File.getAbsolutePath());
			image02View.setImageBitmap(myBitmap);
		}
		image03View = (ImageView) findViewById(R.id.img03);
		image03File = new File(image03Path);
		if (image03File.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(image03File.getAbsolutePath());
			image03View.setImageBitmap(myBitmap);
		}
		image04View = (ImageView) findViewById(R.id.img04);
		image04File = new File(image04Path);
		if (image04File.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(image04File.getAbsolutePath());
			image04View.setImageBitmap(myBitmap);
		}
		image05View = (ImageView) findViewById(R.id.img05);
		image05File = new File(image05Path);
		if (image05File.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(image05File.getAbsolutePath());
			image05View.setImageBitmap(myBitmap);
		}
		image06View = (ImageView) findViewById(R.id.img06);
		image06File = new File(image06Path);
		if (image06File.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(image06File.getAbsolutePath());
			image06View.setImageBitmap(myBitmap);
		}
		// The bare name is stored; usernameText shows it with "@", as the edit dialog does.
		usernameText = (TextView) findViewById(R.id.txtUsername);
		usernameText.setText("@" + name);
		userText = (TextView) findViewById(R.id.txtUser);
		userText.setText(name);
		followerText = (TextView) findViewById(R.id.txtFollower);
		followerText.setText(follower);
		followingText = (TextView) findViewById(R.id.txtFollowing);
		followingText.setText(following);
		likesText = (TextView) findViewById(R.id.txtLikes);
		likesText.setText(likes);


		verifImage = (ImageView) findViewById(R.id.imgVerif);
		// false picks tiktok_rd and true picks tiktok_j4; showCustomDialog applies the same
		// mapping on submit.
		if (verified == false) {
			verifImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tiktok_rd));
		} else {
			verifImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tiktok_j4));

		}

		bioText = (TextView) findViewById(R.id.txtBio);
		bioText.setText(bio);

		// Each of the six view counts has its own file and key, SettingsView0N and View0N, which
		// showCustomView0N writes.
		SharedPreferences userDetails14 = getSharedPreferences("SettingsView01", MODE_PRIVATE);
		String view01Count = userDetails14.getString("View01", "1.2M");

		SharedPreferences userDetails15 = getSharedPreferences("SettingsView02", MODE_PRIVATE);
		String view02Count = userDetails15.getString("View02", "2.3M");

		SharedPreferences userDetails16 = getSharedPreferences("SettingsView03", MODE_PRIVATE);
		String view03Count = userDetails16.getString("View03", "100K");

		SharedPreferences userDetails17 = getSharedPreferences("SettingsView04", MODE_PRIVATE);
		String view04Count = userDetails17.getString("View04", "523.4K");

		SharedPreferences userDetails18 = getSharedPreferences("SettingsView05", MODE_PRIVATE);
		String view05Count = userDetails18.getString("View05", "1.0M");

		SharedPreferences userDetails19 = getSharedPreferences("SettingsView06", MODE_PRIVATE);
		String view06Count = userDetails19.getString("View06", "10.4M");


		view01Text = (TextView) findViewById(R.id.txtView01);
		view01Text.setText(view01Count);
		view02Text = (TextView) findViewById(R.id.txtView02);
		view02Text.setText(view02Count);
		view03Text = (TextView) findViewById(R.id.txtView03);
		view03Text.setText(view03Count);
		view04Text = (TextView) findViewById(R.id.txtView04);
		view04Text.setText(view04Count);
		view05Text = (TextView) findViewById(R.id.txtView05);
		view05Text.setText(view05Count);
		view06Text = (TextView) findViewById(R.id.txtView06);
		view06Text.setText(view06Count);
		// Called after the views are bound because the tour it may start points at them.
		checkStoragePermission();
		// Bound after the permission check. SaveFrame reads it only after its three-second delay.
		screenshotLayout =  (RelativeLayout) findViewById(R.id.takeScreen);
	}

	// open a picture from device
	public void openImage(View view) {
		// The seven pickers differ only in request code, which routes the picked image back to its
		// slot in onActivityResult.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, pickProfileRequest);
	}



	// open a picture from device
	public void openImage01(View view) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, pickImage01Request);
	}

	// open a picture from device
	public void openImage02(View view) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, pickImage02Request);
	}


	// open a picture from device
	public void openImage03(View view) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, pickImage03Request);
	}



	// open a picture from device
	public void openImage04(View view) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, pickImage04Request);
	}

	/**
	 * Picker for slot 5; its result lands in the pickImage05Request branch.
	 */
	public void openImage05(View view) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, pickImage05Request);
	}
	/**
	 * Picker for slot 6; its result lands in the pickImage06Request branch.
	 */
	public void openImage06(View view) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, pickImage06Request);
	}

	/**
	 * Edits the name, following, follower, likes, bio and badge together. This code does not fill
	 * the fields or the check box from saved values, so whatever they hold on submit replaces
	 * every stored value, empty text included.
	 */
	public void showCustomDialog(View v) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		dialog.setContentView(R.layout.tiktok_edit_profile);

		final EditText usernameEditText = (EditText) dialog.findViewById(R.id.edtUSername);
		final EditText followingEditText =  (EditText) dialog.findViewById(R.id.edtFollowing);
		final EditText followerEditText =  (EditText) dialog.findViewById(R.id.edtFollower);
		final EditText likesEditText =  (EditText) dialog.findViewById(R.id.edtLikes);
		final EditText bioEditText =  (EditText) dialog.findViewById(R.id.edtDescription);

		final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.terms_cb);


		Button submit_button = (Button) dialog.findViewById(R.id.submit_button);

		submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is stored bare. userText shows it as typed and usernameText shows it
				// with the @ prefix.
				String editText = usernameEditText.getText().toString();
				userText.setText(editText);
				usernameText.setText("@" + editText);
				SharedPreferences.Editor settingsEditor = getSharedPreferences("SettingsName", MODE_PRIVATE).edit();
				settingsEditor.putString("name", editText);
				settingsEditor.apply();

				String editText2 = followingEditText.getText().toString();
				followingText.setText(editText2);
				SharedPreferences.Editor settingsEditor2 = getSharedPreferences("SettingsFollowing", MODE_PRIVATE).edit();
				settingsEditor2.putString("following", editText2);
				settingsEditor2.apply();


				String editText3 = followerEditText.getText().toString();
				followerText.setText(editText3);
				SharedPreferences.Editor settingsEditor3 = getSharedPreferences("SettingsFollower", MODE_PRIVATE).edit();
				settingsEditor3.putString("follower", editText3);
				settingsEditor3.apply();

				String editText4 = likesEditText.getText().toString();
				likesText.setText(editText4);
				SharedPreferences.Editor settingsEditor4 = getSharedPreferences("SettingsLikes", MODE_PRIVATE).edit();
				settingsEditor4.putString("likes", editText4);
				settingsEditor4.apply();

				String editText5 = bioEditText.getText().toString();
				bioText.setText(editText5);
				SharedPreferences.Editor settingsEditor5 = getSharedPreferences("SettingsBio", MODE_PRIVATE).edit();
				settingsEditor5.putString("Bio", editText5);
				settingsEditor5.apply();


				// Stored under Verif in SettingsVerif, which onCreate reads to choose the badge
				// image.
				Boolean checked = checkBox.isChecked();
				SharedPreferences.Editor settingsEditor6 = getSharedPreferences("SettingsVerif", MODE_PRIVATE).edit();
				settingsEditor6.putBoolean("Verif", checked);
				settingsEditor6.apply();

				if (checked == false) {
					verifImage .setImageDrawable(ContextCompat.getDrawable(TiktokMainActivity.this, R.drawable.tiktok_rd));

				} else {
					verifImage .setImageDrawable(ContextCompat.getDrawable(TiktokMainActivity.this, R.drawable.tiktok_j4));
				}

				// Nothing is saved unless submit is pressed. setCancelable(true) lets back close
				// the dialog without any change.
				dialog.dismiss();
			}
		});

		dialog.show();
	}


	/**
	 * Edits one view count, using the same tiktok_edit_view layout as showCustomView02 to 06.
	 * Submitting empty text stores an empty string, which onCreate then shows instead of a default
	 * such as 1.2M.
	 */
	public void showCustomView01(View v) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		dialog.setContentView(R.layout.tiktok_edit_view);

		final EditText viewEditText = (EditText) dialog.findViewById(R.id.edtView);

		Button submit_button = (Button) dialog.findViewById(R.id.submit_button);

		submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String editText = viewEditText.getText().toString();
				view01Text.setText(editText);
				SharedPreferences.Editor settingsEditor = getSharedPreferences("SettingsView01", MODE_PRIVATE).edit();
				settingsEditor.putString("View01", editText);
				settingsEditor.apply();

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Same as showCustomView01, but for view02Text, the SettingsView02 file and key View02.
	 */
	public void showCustomView02(View v) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		dialog.setContentView(R.layout.tiktok_edit_view);

		final EditText viewEditText = (EditText) dialog.findViewById(R.id.edtView);

		Button submit_button = (Button) dialog.findViewById(R.id.submit_button);

		submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String editText = viewEditText.getText().toString();
				view02Text.setText(editText);
				SharedPreferences.Editor settingsEditor = getSharedPreferences("SettingsView02", MODE_PRIVATE).edit();
				settingsEditor.putString("View02", editText);
				settingsEditor.apply();

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Same as showCustomView01, but for view03Text, the SettingsView03 file and key View03.
	 */
	public void showCustomView03(View v) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		dialog.setContentView(R.layout.tiktok_edit_view);

		final EditText viewEditText = (EditText) dialog.findViewById(R.id.edtView);

		Button submit_button = (Button) dialog.findViewById(R.id.submit_button);

		submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String editText = viewEditText.getText().toString();
				view03Text.setText(editText);
				SharedPreferences.Editor settingsEditor = getSharedPreferences("SettingsView03", MODE_PRIVATE).edit();
				settingsEditor.putString("View03", editText);
				settingsEditor.apply();

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Same as showCustomView01, but for view04Text, the SettingsView04 file and key View04.
	 */
	public void showCustomView04(View v) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		dialog.setContentView(R.layout.tiktok_edit_view);

		final EditText viewEditText = (EditText) dialog.findViewById(R.id.edtView);

		Button submit_button = (Button) dialog.findViewById(R.id.submit_button);

		submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String editText = viewEditText.getText().toString();
				view04Text.setText(editText);
				SharedPreferences.Editor settingsEditor = getSharedPreferences("SettingsView04", MODE_PRIVATE).edit();
				settingsEditor.putString("View04", editText);
				settingsEditor.apply();

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Same as showCustomView01, but for view05Text, the SettingsView05 file and key View05.
	 */
	public void showCustomView05(View v) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		dialog.setContentView(R.layout.tiktok_edit_view);

		final EditText viewEditText = (EditText) dialog.findViewById(R.id.edtView);

		Button submit_button = (Button) dialog.findViewById(R.id.submit_button);

		submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String editText = viewEditText.getText().toString();
				view05Text.setText(editText);
				SharedPreferences.Editor settingsEditor = getSharedPreferences("SettingsView05", MODE_PRIVATE).edit();
				settingsEditor.putString("View05", editText);
				settingsEditor.apply();

				dialog.dismiss();
			}
		});

		dialog.show();
	}


	/**
	 * Same as showCustomView01, but for view06Text, the SettingsView06 file and key View06;
	 * onCreate falls back to 10.4M only while no value is stored.
	 */
	public void showCustomView06(View v) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		dialog.setContentView(R.layout.tiktok_edit_view);

		final EditText viewEditText = (EditText) dialog.findViewById(R.id.edtView);

		Button submit_button = (Button) dialog.findViewById(R.id.submit_button);

		submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String editText = viewEditText.getText().toString();
				view06Text.setText(editText);
				SharedPreferences.Editor settingsEditor = getSharedPreferences("SettingsView06", MODE_PRIVATE).edit();
				settingsEditor.putString("View06", editText);
				settingsEditor.apply();

				dialog.dismiss();
			}
		});

		dialog.show();
	}
















}
