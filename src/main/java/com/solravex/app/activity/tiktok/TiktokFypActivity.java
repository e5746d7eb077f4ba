/*
 * Renders a mock short-video feed screen. A video picked from the gallery plays looped and scaled
 * to fill the VideoView, overlaid with editable counters, name, description and song text. The
 * screen also shows a profile picture from TiktokMainActivity.profileFile and a spinning disc
 * image. TiktokMainActivity's statics carry the layout mode, profile file, output folder and
 * interstitial ads. onSaveInstanceState and onCreate keep the mode and profile file across
 * recreation. SaveFrame pauses playback, saves the takeScreen layout as a PNG and opens
 * TiktokImageActivity, and a first-run guide recorded in the open preference points at the search
 * icon and then the profile picture.
 */
package com.solravex.app.activity.tiktok;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.twibbonmaker.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import guide.GuidePrompt;
import guidelistener.GuideClickListener;
import guideconfig.Gravity;
import guideconfig.TargetRegion;
import util.FileUtils;

public class TiktokFypActivity extends AppCompatActivity {
    VideoView videoView;
    DisplayMetrics displayMetrics;
    TextView loveText, commentText, bookmarkText, shareText, videoNameText, descriptionText, songText;
    ImageView profileImage, searchIcon;
    /**
     * Links OPENVIDEO's pick request to the branch in onActivityResult that loads the video.
     */
    private static int videoRequestCode = 2;
    RelativeLayout screenLayout;
    /**
     * Per-instance counter, loaded from the open preference in onCreate. A value of 0 starts the
     * guide.
     */
    int openCount = 0;
    private GuidePrompt.GuidePromptBuilder guideBuilder;
    private GuidePrompt guide;

    // Bind focus change listener.
    private void bindFocusListener() {
        profileImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                guide.updateLocation();
            }
        });
    }

    /**
     * Sends a media-scanner broadcast for the saved PNG so gallery apps list it.
     */
    public void scanMediaFile(File savedFile) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(savedFile);
        intent.setData(contentUri);
        sendBroadcast(intent);
    }

    public void OPENPROFIL(View view) {
        // Closes this screen and returns to the activity below it on the back stack.
        finish();
    }

    public void OPENVIDEO(View view) {
        // Picks from external video media with no MIME type set. onActivityResult handles the
        // result under request code 2.
        Intent videoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(videoPickerIntent, videoRequestCode);
    }

    public void SaveFrame(View view) {
        // Pausing first keeps the frame still during the 3000 ms wait. This method never restarts
        // playback.
        videoView.pause();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving images...");
        progressDialog.show();

        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                screenLayout.setDrawingCacheEnabled(true);
                Date now = new Date();
                DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                Bitmap bitmap = screenLayout.getDrawingCache();
                try {
                    // Without the storage grant imageDir is null and the save fails below.
                    TiktokMainActivity.imageDir.mkdirs();
                    // The name is now's Date.toString() plus ".png", in the form EEE MMM dd
                    // HH:mm:ss zzz yyyy. It therefore contains spaces and colons.
                    TiktokMainActivity.savedImageFile = new File(TiktokMainActivity.imageDir, now + ".png");
                    String savedImagePath = TiktokMainActivity.savedImageFile.getAbsolutePath();
                    Log.i("Path of saved image.", savedImagePath);
                    System.err.print("Path of saved image." + savedImagePath);
                    FileOutputStream outputStream = new FileOutputStream(TiktokMainActivity.savedImageFile);
                    // PNG is lossless, so the value 100 has no effect. The stream is flushed here
                    // but closed only after the ad branch.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    // Ads are tried in order. A non-null gms interstitial is shown, and the toast
                    // and navigation wait for its dismissal. Otherwise a loaded second
                    // interstitial is shown right after navigating. Otherwise navigation happens
                    // at once, and the applovin interstitial is shown only if ready.
                    if (TiktokMainActivity.adMobInterstitial != null) {
                        TiktokMainActivity.adMobInterstitial.show(TiktokFypActivity.this);
                        TiktokMainActivity.adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("ContentValues", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Toast.makeText(getApplicationContext(), now + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(TiktokFypActivity.this, TiktokImageActivity.class);
                                startActivity(intent);
                                TiktokMainActivity.adMobInterstitial = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("ContentValues", "Ad failed to show fullscreen content.");
                                // A failed show only clears the reference; this path gives no
                                // toast and no navigation.
                                TiktokMainActivity.adMobInterstitial = null;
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
                    } else if (TiktokMainActivity.facebookInterstitial != null && TiktokMainActivity.facebookInterstitial.isAdLoaded()) {
                        Toast.makeText(getApplicationContext(), now + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(TiktokFypActivity.this, TiktokImageActivity.class);
                        startActivity(intent);
                        TiktokMainActivity.facebookInterstitial.show();
                    } else {
                        Toast.makeText(getApplicationContext(), now + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(TiktokFypActivity.this, TiktokImageActivity.class);
                        startActivity(intent);
                        if (TiktokMainActivity.applovinInterstitial.isReady()) {
                            TiktokMainActivity.applovinInterstitial.showAd();
                        }
                    }
                    // The stream is closed before the scan broadcast, and the dialog is dismissed
                    // last on the success path.
                    outputStream.close();
                    scanMediaFile(TiktokMainActivity.savedImageFile);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Any exception from folder creation through the scan ends here. The dialog is
                    // dismissed with a failure toast, and no screen is opened.
                    Toast.makeText(getApplicationContext(), "Failed screenshot", Toast.LENGTH_SHORT).show();
                    Log.e("Exception", e.toString());
                    progressDialog.dismiss();
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, other request codes and a null result intent are all ignored.
        if (requestCode == videoRequestCode && resultCode == RESULT_OK && data != null) {
            // Get the selected video's URI
            Uri selectedVideoUri = data.getData();
            // Maps the content URI to a file path through the MediaStore DATA column (without
            // one, to a copy of the content).
            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedVideoUri, filePathColumn, null, null, null);
            String videoPath = FileUtils.getPath(this, selectedVideoUri, cursor, filePathColumn[0]);
            // Set the selected video as the video source for the VideoView
            Uri uri = Uri.parse(videoPath);
            // The controller is anchored to the VideoView, so its playback controls appear over
            // the video.
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(uri);
            videoView.requestFocus();
            videoView.start();

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // These lines fill the view by stretching one axis. Example: a 1080x1920 video
                    // (0.5625) in a 1080x2340 view (0.4615) gives scale 1.219, so X is stretched.
                    // A 720x1600 video (0.45) gives scale 0.975, so Y is stretched by 1/0.975 =
                    // 1.026.
                    float videoRatio = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                    float screenRatio = (float) videoView.getWidth() / (float) videoView.getHeight();
                    float scale = videoRatio / screenRatio;

                    if (scale >= 1f) {
                        videoView.setScaleX(scale);
                    } else {
                        videoView.setScaleY(1f / scale);
                    }
                    // Looping is turned on once the player is prepared, so the clip restarts by
                    // itself.
                    mp.setLooping(true);
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen recreated in a new process finds TiktokMainActivity's statics empty and takes
        // the mode and the profile picture back from its saved state.
        if (savedInstanceState != null) {
            TiktokMainActivity.fypMode = savedInstanceState.getInt("fypMode");
            TiktokMainActivity.profileFile = (File) savedInstanceState.getSerializable("profileFile");
        }
        // fypMode 1 selects tiktok_activity_fyp. Any other value, including the 0 that getInt
        // returns for a missing key, selects tiktok_activity_fyp2.
        setContentView(TiktokMainActivity.fypMode == 1 ? R.layout.tiktok_activity_fyp : R.layout.tiktok_activity_fyp2);

        searchIcon = findViewById(R.id.imgSearch);
        loveText = findViewById(R.id.txtLove);
        commentText = findViewById(R.id.txtComment);
        bookmarkText = findViewById(R.id.txtBookmark);
        shareText = findViewById(R.id.txtShare);
        videoNameText = findViewById(R.id.txtVideoName);
        descriptionText = findViewById(R.id.txtDesVideo);
        profileImage = findViewById(R.id.imgProfii);

        if (TiktokMainActivity.profileFile.exists()) {
            // Decoded at full size from the shared profile file. If the file is missing, the
            // layout's default image stays.
            Bitmap bitmap = BitmapFactory.decodeFile(TiktokMainActivity.profileFile.getAbsolutePath());
            profileImage.setImageBitmap(bitmap);
        }

        // get the display metrics for the device
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        videoView = findViewById(R.id.videoView);

        // set the height of the VideoView to fill the screen
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        // Dividing by 1 leaves the full display height in pixels as the VideoView's height.
        layoutParams.height = displayMetrics.heightPixels / 1;

        screenLayout = findViewById(R.id.takeScreen);

        songText = findViewById(R.id.txtSong);
        // Selecting the song TextView lets a marquee scroll run, provided its layout sets
        // ellipsize to marquee.
        songText.setSelected(true);

        // Spins the disc image once every 10000 ms around its own center, at constant speed and
        // without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        ImageView imgRotate = findViewById(R.id.imgRotate);
        imgRotate.startAnimation(rotateAnimation);

        // Defaults to the field's 0 when the open key is missing, which starts the guide.
        openCount = getSharedPreferences("open", MODE_PRIVATE).getInt("open", openCount);
        if (openCount == 0) {
            guideBuilder = new GuidePrompt.GuidePromptBuilder(this)
                    .setContentText("Ubah video untuk fyp dari galeri")
                    .setGravity(Gravity.center)
                    .setTargetRegion(TargetRegion.anywhere)
                    .setTargetView(searchIcon)
                    .setGuideClickListener(new GuideClickListener() {
                        @Override
                        public void onGuideClick(View view) {
                            // Guide flow. A tap on imgSearch points the builder at profileImage
                            // with new text, then falls through to build and show a new prompt. A
                            // tap on imgProfii stores openCount plus one in open and returns with
                            // no prompt, which ends the guide. Any other view rebuilds and shows
                            // the prompt unchanged.
                            switch (view.getId()) {
                                case R.id.imgSearch:
                                    guideBuilder.setTargetView(profileImage)
                                            .build();
                                    guideBuilder.setContentText("Ubah loves, comments, bookmarks, share, dan more");
                                    break;
                                case R.id.imgProfii:
                                    openCount++;
                                    SharedPreferences.Editor editor = getSharedPreferences("open", MODE_PRIVATE).edit();
                                    editor.putInt("open", openCount);
                                    editor.apply();
                                    return;
                            }
                            guide = guideBuilder.build();
                            guide.show();
                        }

                    });
            guide = guideBuilder.build();
            guide.show();
            bindFocusListener();
        } else {
            // When the guide is already done, only the in-memory count goes up; this branch writes
            // nothing back to preferences.
            openCount++;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the keys that onCreate reads back when savedInstanceState is non-null. The File
        // is saved as a Serializable.
        outState.putInt("fypMode", TiktokMainActivity.fypMode);
        outState.putSerializable("profileFile", TiktokMainActivity.profileFile);
    }

    public void showCustomDialog(View view) {
        // Create a new dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so pressing back closes the dialog without copying any text.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.tiktok_edit_fyp);

        // Get references to the EditTexts and Button in the dialog layout
        EditText loveEditText = dialog.findViewById(R.id.edtLove);
        EditText commentEditText = dialog.findViewById(R.id.edtComment);
        EditText bookmarkEditText = dialog.findViewById(R.id.edtBookmark);
        EditText shareEditText = dialog.findViewById(R.id.edtShare);
        EditText videoNameEditText = dialog.findViewById(R.id.edtVideoName);
        EditText videoDesEditText = dialog.findViewById(R.id.edtVodeDes);
        EditText songEditText = dialog.findViewById(R.id.edtSong);
        Button submitButton = dialog.findViewById(R.id.submit_button);

        // Set an OnClickListener for the button
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the text from the EditText
                String loveText = loveEditText.getText().toString();

                TiktokFypActivity.this.loveText.setText(loveText);

                String commentsText = commentEditText.getText().toString();

                commentText.setText(commentsText);

                String bookmarkText = bookmarkEditText.getText().toString();

                TiktokFypActivity.this.bookmarkText.setText(bookmarkText);

                String shareText = shareEditText.getText().toString();

                TiktokFypActivity.this.shareText.setText(shareText);

                String videoNameText = videoNameEditText.getText().toString();

                TiktokFypActivity.this.videoNameText.setText(videoNameText);

                String videoDesText = videoDesEditText.getText().toString();

                descriptionText.setText(videoDesText);

                String songText = songEditText.getText().toString();

                TiktokFypActivity.this.songText.setText(songText);

                // Dismiss the dialog
                dialog.dismiss();
            }
        });

        // Show the dialog
        dialog.show();
    }
}
