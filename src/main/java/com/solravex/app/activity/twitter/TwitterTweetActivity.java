/*
 * Builds an editable mock-up of a tweet with up to three replies on one screen, then saves that
 * screen as a PNG image. onCreate binds every view, hides the optional parts, seeds default text,
 * checks storage access and may start a first-run tour. After that, public methods taking a View
 * act as handlers: they open image pickers, date and time pickers and edit dialogs that write into
 * the bound views, and the tweet box and three reply boxes recolour '#' and '@' words on every
 * change. SaveFrame waits three seconds, captures screenLayout into
 * TwitterMainMenuActivity.storageDir, shows whichever interstitial is ready and moves on to
 * TwitterImageActivity. State shared beyond this instance sits in static fields: the picked image
 * files here, and the storage directory, saved file and ad objects on TwitterMainMenuActivity.
 */
package com.solravex.app.activity.twitter;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aliendroid.twibbonmaker.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import ads.BannerAdLoader;
import guide.GuidePrompt;
import guideconfig.Gravity;
import guideconfig.TargetRegion;
import guidelistener.GuideClickListener;
import util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity holding references to the main tweet block and three reply blocks; every view field is
 * assigned in onCreate, so each handler below relies on onCreate having run first.
 */
@SuppressLint("RestrictedApi")
public class TwitterTweetActivity extends AppCompatActivity {

    /**
     * Root layout captured by SaveFrame; only what is drawn inside it ends up in the saved PNG.
     */
    LinearLayout screenLayout;
    /**
     * Month abbreviation chosen in getDate; it is a field because the anonymous date listener
     * cannot assign a captured local, which Java requires to be effectively final.
     */
    String monthName;
    /**
     * Text views for the main tweet (name, username, retweet and like counts, client label, date,
     * time), three mainNameView copies kept in step with the main username, and name, username and
     * count views for each reply; the dialogs below write into them.
     */
    TextView nameView, usernameView, mainNameView, tweetsView, likesView, osView, dateView, timeView
            , mainNameView2, mainNameView3, nameReplyView, tweetsReplyView, likesReplyView,
            usernameReplyView, nameReplyView2, tweetsReplyView2, likesReplyView2,
            usernameReplyView2, nameReplyView3, tweetsReplyView3, likesReplyView3,
            usernameReplyView3;
    /**
     * Verified badges and profile pictures for the tweet and each reply, the add-image button that
     * serves as a tour target, and postImage, which shows the picture attached to the tweet.
     */
    ImageView verifiedBadge, profileImage, verifiedBadgeReply, profileImageReply,
            addImageButton, verifiedBadgeReply2, profileImageReply2,
            verifiedBadgeReply3, profileImageReply3, postImage;
    /**
     * One builder reused across the tour: each step retargets it and changes its text, then a
     * fresh GuidePrompt is built from it.
     */
    private GuidePrompt.GuidePromptBuilder tooltipBuilder;
    /**
     * Prompt currently on screen; null until the tour starts and replaced at every step.
     */
    private GuidePrompt tooltip;
    /**
     * Files last picked for each image slot; being static they belong to the class rather than to
     * this instance, and each is overwritten by the next successful pick for its slot.
     */
    public static File pickedImage, pickedImageReply, pickedImageReply2, pickedImageReply3, pickedImage01;
    /**
     * Tour counter read from and written to the "open5" preferences; 0 means the tour has not been
     * finished, and only 0 starts it.
     */
    int openCount;
    /**
     * Request codes for the five pickers (100, 110, 120, 130, 140); onActivityResult tells the
     * slots apart only by these values, so they must stay distinct.
     */
    int requestImage = 100;
    int requestImage01 = 110;
    int requestImageReply = 120;
    int requestImageReply2 = 130;
    int requestImageReply3 = 140;
    /**
     * Number of COUNTERREP calls; values 1 to 3 reveal one reply block each, higher values only
     * raise a toast. Nothing in this class lowers it.
     */
    int replyCount = 0;
    /**
     * The three reply blocks start hidden; repLayout is the last tour target, and imagePostLayout
     * becomes visible once a post-image pick returns.
     */
    RelativeLayout reply1Layout, reply2Layout, reply3Layout, repLayout, imagePostLayout;
    /**
     * Time picker from the latest showTimeDialog call; each call replaces it.
     */
    private TimePickerDialog timePicker;
    /**
     * The tweet box and three reply boxes, each given a watcher in onCreate that reapplies link
     * colouring.
     */
    EditText tweetEdit, replyEdit, replyEdit2, replyEdit3;
    /**
     * Start values for the date picker, reset to today on each getDate call, so the dialog opens
     * on today rather than on the last chosen date.
     */
    private int selectedDay;
    private int selectedYear;
    private int selectedMonth;

    /**
     * Scans fullText once, opening a word at the latest '#' or '@' and closing it at the next
     * space or at the end, then puts a clickable light-blue span over each word. For "hi #tag x":
     * '#' at 3 opens, the space at 7 closes, and the span covers "#tag". A second sign before a
     * space moves the start, so "#a#b" colours only "#b"; a sign as the very last character gets
     * no span; and only a space ends a word, so "#tag," keeps the comma inside.
     */
    private void applyHashtagLinks(TextView textView, String fullText) {
        SpannableString spannableString = new SpannableString(fullText);
        // -1 means no word is open.
        int startIndex = -1;

        for (int i = 0; i < fullText.length(); i++) {
            if (fullText.charAt(i) == '#' || fullText.charAt(i) == '@') {
                startIndex = i;
            } else if (fullText.charAt(i) == ' '
                    || (i == fullText.length() - 1 && startIndex != -1)) {
                if (startIndex != -1) {
                    int endIndex = i;
                    // At the last index that character belongs to the word, so the end moves one
                    // past it; at a space the end stops before the space. For "a #b": start 2, i 3
                    // is last, end 4, span "#b".
                    if (i == fullText.length() - 1) {
                        endIndex++;
                    }

                    String hashtagWithSign = fullText.substring(startIndex, endIndex);
                    // The click handler does nothing; the span exists for its colour and so that
                    // taps land on it through LinkMovementMethod.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {

                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Replaces the default link colour and drops the underline link spans
                            // would otherwise draw.
                            ds.setColor(Color.parseColor("#33b5e5"));
                            ds.setUnderlineText(false);
                        }
                    };

                    // Exclusive at both ends, so text typed right against a word does not join the
                    // span before the next rebuild.
                    spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Closing the word stops a later space from spanning it again.
                    startIndex = -1;
                }
            }
        }

        // LinkMovementMethod is what makes ClickableSpans respond to touch; setText then swaps in
        // the whole rebuilt text, so spans from any earlier pass are gone.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);

    }

    /**
     * Dismisses the current tour prompt whenever the profile image gains or loses focus. It is
     * only called right after a prompt has been built and shown, so tooltip is set by the time the
     * listener can fire.
     */
    private void setupFocusListener() {
        profileImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tooltip.dismiss();
            }
        });

    }

    /**
     * Without the write-storage grant, asks for it with request code 300 and stops;
     * onRequestPermissionsResult carries on from there. With the grant, picks
     * TwitterMainMenuActivity.storageDir, creates it if needed and starts the tour when the stored
     * count is 0. It must run after the views are bound, since the tour points at them.
     */
    void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(TwitterTweetActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        } else {
            // API 30 (R) and later use the public Pictures directory, earlier versions the root of
            // external storage; SaveFrame writes its PNG directly into whichever is chosen.
            TwitterMainMenuActivity.storageDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ?
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/") :
                    new File(Environment.getExternalStorageDirectory() + "/");
            // SaveFrame calls mkdirs again before each write, so a directory removed later is
            // recreated then.
            if (!TwitterMainMenuActivity.storageDir.exists()) {
                TwitterMainMenuActivity.storageDir.mkdirs();
            }
            SharedPreferences mPrefs;
            // Preference file and key are both "open5", the same pair the last tour step writes.
            mPrefs = getSharedPreferences("open5", MODE_PRIVATE);
            // The permission-result path keeps the same count under "open5".
            openCount = mPrefs.getInt("open5", openCount);
            // The count reaches 1 only when the last step is clicked, so a tour left unfinished
            // starts again on the next launch.
            if (openCount == 0) {
                // First step: the profile image, with centred gravity and the whole screen as the
                // click region passed to GuidePrompt.
                tooltipBuilder = new GuidePrompt.GuidePromptBuilder(this)
                        .setTitle("Profile")
                        .setContentText("Change photo profile")
                        .setGravity(Gravity.center)
                        .setTargetRegion(TargetRegion.anywhere)
                        .setTargetView(profileImage)
                        .setGuideClickListener(new GuideClickListener() {
                            @Override
                            public void onGuideClick(View view) {
                                // The switch is keyed by the id of the view just clicked, not by a
                                // step number, so the steps run profile image, name, tweet box,
                                // add-image button, time, date, reply area, even though the cases
                                // are listed in another order.
                                switch (view.getId()) {
                                    case R.id.imgProfil:
                                        // The prompt built here is discarded; the text is set
                                        // afterwards, and the build after the switch produces the
                                        // prompt actually shown, with both the new target and the
                                        // new text.
                                        tooltipBuilder.setTargetView(nameView).build();
                                        tooltipBuilder.setContentText("Ubah nama, username, retweet dan likes");
                                        break;
                                    case R.id.txtName:
                                        tooltipBuilder.setTargetView(tweetEdit).build();
                                        tooltipBuilder.setContentText("Ubah tweet dan hastag maksimal 280 huruf");
                                        break;
                                    case R.id.txtEdit:
                                        tooltipBuilder.setTargetView(addImageButton).build();
                                        tooltipBuilder.setContentText("Tambah gambar kedalam post");
                                        break;
                                    case R.id.txtTime:
                                        tooltipBuilder.setTargetView(dateView).build();
                                        tooltipBuilder.setContentText("Ubah tanggal tweet");
                                        break;
                                    case R.id.imgAddImage:
                                        tooltipBuilder.setTargetView(timeView).build();
                                        tooltipBuilder.setContentText("Ubah waktu tweet");
                                        break;
                                    case R.id.txtDate:
                                        tooltipBuilder.setTargetView(repLayout).build();
                                        tooltipBuilder.setContentText("Tambah pesan balasan maskimal 3");
                                        break;
                                    // Last step: the count goes up and is saved with apply, which
                                    // writes in the background, and return skips building another
                                    // prompt, which ends the tour.
                                    case R.id.layRep:
                                        openCount += 1;
                                        SharedPreferences mPrefs;
                                        mPrefs = getSharedPreferences("open5", MODE_PRIVATE);
                                        SharedPreferences.Editor myEdit = mPrefs.edit();
                                        myEdit.putInt("open5", openCount);
                                        myEdit.apply();

                                        return;
                                }

                                // Reached from every case except the last, and also for an id not
                                // listed, which rebuilds and shows the same step again.
                                tooltip = tooltipBuilder.build();
                                tooltip.show();
                            }


                        });
                // The first prompt is shown at once; the focus listener is attached only after it
                // exists.
                tooltip = tooltipBuilder.build();
                tooltip.show();
                setupFocusListener();
            } else {
                // Raised only in memory; nothing is saved, so the stored value stays as it was.
                openCount++;
            }
        }
    }

    /**
     * Each call reveals the next hidden reply block: the first call reply1Layout, the second
     * reply2Layout, the third reply3Layout, and from the fourth call on only a toast appears. A
     * block once shown stays shown, since nothing here hides it again.
     */
    public void COUNTERREP(View v) {
        replyCount += 1;

        if (replyCount == 1) {
            reply1Layout.setVisibility(View.VISIBLE);
        } else if (replyCount == 2) {
            reply2Layout.setVisibility(View.VISIBLE);
        } else if (replyCount == 3) {
            reply3Layout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "Max add reply", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Broadcasts a media-scan request for the file's Uri so the device media store indexes the
     * saved PNG; SaveFrame calls it after the stream is closed.
     */
    public void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

    }

    /**
     * Shows a progress dialog, waits three seconds, then captures screenLayout and writes it as a
     * PNG named by the current time into TwitterMainMenuActivity.storageDir. It then shows at most
     * one of three interstitials, checked in order, opens TwitterImageActivity and asks for new
     * ads. Any exception inside the block shows "Failed screenshot", logs it and closes the
     * dialog.
     */
    public void SaveFrame(View view) {
        ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Saving images...");
        pDialog.show();
        // 3000 ms in total with 1000 ms ticks; onTick is empty and only onFinish does work, so
        // this is a plain delay before the capture.
        new CountDownTimer(3000, 1000) {
            @SuppressLint("SimpleDateFormat")
            public void onFinish() {
                // With the drawing cache enabled, getDrawingCache returns a bitmap of the layout
                // as currently drawn.
                screenLayout.setDrawingCacheEnabled(true);
                // The pattern gives a 14-digit name in the default locale, to which ".png" is
                // added below.
                String timeStamp = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault()).format(new Date());
                Bitmap b = screenLayout.getDrawingCache();
                try {
                    // Without the storage grant storageDir is null and the save fails below.
                    TwitterMainMenuActivity.storageDir.mkdirs();
                    // The new file replaces whatever TwitterMainMenuActivity.imageFile held
                    // before, so it always points at the most recent save attempt.
                    TwitterMainMenuActivity.imageFile = new File(TwitterMainMenuActivity.storageDir, timeStamp + ".png");
                    String savedImagePath = TwitterMainMenuActivity.imageFile.getAbsolutePath();
                    Log.i("Path of saved image.", savedImagePath);
                    // The same path also goes to standard error, without a line break.
                    System.err.print("Path of saved image." + savedImagePath);
                    FileOutputStream fout = new FileOutputStream(TwitterMainMenuActivity.imageFile);
                    // PNG is lossless, so Bitmap.compress ignores the quality value of 100; a null
                    // cache bitmap would throw here and land in the catch below.
                    b.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    // Only flushed here; the stream is closed after the ad step below.
                    fout.flush();

                    // Check if interstitial ad has been loaded
                    if (TwitterMainMenuActivity.interstitialAd != null) {
                        // Show AdMob interstitial ad
                        TwitterMainMenuActivity.interstitialAd.show(TwitterTweetActivity.this);
                        // For this branch the success toast and the move to TwitterImageActivity
                        // happen in the dismiss callback, so the user moves on only after closing
                        // the ad; the failure callback only clears the reference.
                        TwitterMainMenuActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d(TAG, "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Notify and navigate to TwitterImageActivity
                                Toast.makeText(getApplicationContext(), timeStamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                                // The image screen is opened from inside the callback, after the
                                // ad has closed.
                                Intent intent = new Intent(TwitterTweetActivity.this, TwitterImageActivity.class);
                                startActivity(intent);
                                // Set the ad reference to null so you don't show the ad a second time.
                                TwitterMainMenuActivity.interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e(TAG, "Ad failed to show fullscreen content.");

                                // Set the ad reference to null so you don't show the ad a second time.
                                TwitterMainMenuActivity.interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d(TAG, "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(TAG, "Ad showed fullscreen content.");
                            }
                        });

                    } else if (TwitterMainMenuActivity.facebookInterstitialAd != null &&
                            TwitterMainMenuActivity.facebookInterstitialAd.isAdLoaded()) {
                        // AdMob interstitial ad not loaded or failed to load, check Facebook interstitial ad
                        Toast.makeText(getApplicationContext(), timeStamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                        // Facebook interstitial ad is loaded, show it
                        Intent intent = new Intent(TwitterTweetActivity.this, TwitterImageActivity.class);
                        // Here the image screen is started first and the ad shown right after.
                        startActivity(intent);
                        TwitterMainMenuActivity.facebookInterstitialAd.show();
                    } else {
                        // Neither AdMob nor Facebook ads are available, notify and navigate to TwitterImageActivity
                        Toast.makeText(getApplicationContext(), timeStamp + " Saved in pictures folder", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(TwitterTweetActivity.this, TwitterImageActivity.class);
                        startActivity(intent);
                        // In this last branch the user moves on whether or not an ad is shown;
                        // appLovinInterstitialAd is shown only when isReady reports true.
                        if (TwitterMainMenuActivity.appLovinInterstitialAd.isReady()) {
                            TwitterMainMenuActivity.appLovinInterstitialAd.showAd();
                        }
                    }
                    // Asks for ads again after whichever branch ran.
                    TwitterMainMenuActivity.loadInterstitialAds(TwitterTweetActivity.this);
                    // The stream is closed before the media scan, so the scanner reads the
                    // finished file.
                    fout.close();
                    scanMediaFile(TwitterMainMenuActivity.imageFile);
                    // On success the dialog closes here; the catch closes it on failure.
                    pDialog.dismiss();
                } catch (Exception e) {
                    // Any failure in the block ends here, such as a null storage directory, a null
                    // cache bitmap or a write error.
                    Toast.makeText(getApplicationContext(), "Failed screenshot", Toast.LENGTH_SHORT).show();
                    Log.e("Exception", e.toString());
                    pDialog.dismiss();

                }
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    /**
     * Opens a date picker set to today; on confirmation writes day, month abbreviation and year to
     * dateView. For monthOfYear 2 and dayOfMonth 9 the text starts "9 Mar", followed by a space
     * and the year; the day is not zero-padded.
     */
    public void getDate(View view) {
        final Calendar c = Calendar.getInstance();
        selectedYear = c.get(Calendar.YEAR);
        selectedMonth = c.get(Calendar.MONTH);
        selectedDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker counts months from 0, so adding 1 gives 1 to 12; the literals
                        // 01 to 07 below are octal but equal decimal 1 to 7.
                        int m = monthOfYear + 1;
                        if (m == 01) {
                            monthName = "Jan";
                        } else if (m == 02) {
                            monthName = "Feb";
                        } else if (m == 03) {
                            monthName = "Mar";
                        } else if (m == 04) {
                            monthName = "Apr";
                        } else if (m == 05) {
                            monthName = "May";
                        } else if (m == 06) {
                            monthName = "Jun";
                        } else if (m == 07) {
                            monthName = "Jul";
                        } else if (m == 8) {
                            monthName = "Aug";
                        } else if (m == 9) {
                            monthName = "Sep";
                        } else if (m == 10) {
                            monthName = "Oct";
                        } else if (m == 11) {
                            monthName = "Nov";
                        } else if (m == 12) {
                            monthName = "Dec";
                        }
                        // Form used by the mock date label: day, space, three-letter month, space,
                        // four-digit year.
                        dateView.setText(dayOfMonth + " " + monthName + " " + year);
                    }
                }, selectedYear, selectedMonth, selectedDay);
        datePickerDialog.show();
    }

    /**
     * Resolves the picked content Uri to a file path through the DATA column (without one, to a
     * copy of the content) and decodes it into the ImageView for that request code. A cancelled
     * pick or a null intent leaves everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch runs the same steps for a different slot, and a request code not listed is
        // ignored once super has run.
        if (requestCode == requestImage && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap;
            Uri path = data.getData();
            String[] proj = {MediaStore.Images.ImageColumns.DATA};
            // Asks only for the DATA column, which FileUtils.getPath reads when present.
            Cursor cursor = getContentResolver().query(path, proj, null, null, null);
            String picturePath = FileUtils.getPath(this, path, cursor, proj[0]);
            pickedImage = new File(picturePath);
            // A missing file leaves the view showing its old image, though pickedImage already
            // refers to the new, missing file.
            if (!pickedImage.exists()) {
                return;
            }
            // The bitmap is decoded at full size, without downsampling.
            bitmap = BitmapFactory.decodeFile(pickedImage.getAbsolutePath());
            profileImage.setImageBitmap(bitmap);
        } else if (requestCode == requestImage01 && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap;
            Uri path = data.getData();
            String[] proj = {MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = getContentResolver().query(path, proj, null, null, null);
            String picturePath = FileUtils.getPath(this, path, cursor, proj[0]);
            // The post area is made visible before the existence check, so it stays visible even
            // when the file is missing.
            imagePostLayout.setVisibility(View.VISIBLE);
            pickedImage01 = new File(picturePath);
            if (!pickedImage01.exists()) {
                return;
            }
            bitmap = BitmapFactory.decodeFile(pickedImage01.getAbsolutePath());
            postImage.setImageBitmap(bitmap);
        } else if (requestCode == requestImageReply && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap;
            Uri path = data.getData();
            String[] proj = {MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = getContentResolver().query(path, proj, null, null, null);
            String picturePath = FileUtils.getPath(this, path, cursor, proj[0]);
            pickedImageReply = new File(picturePath);
            if (!pickedImageReply.exists()) {
                return;
            }
            bitmap = BitmapFactory.decodeFile(pickedImageReply.getAbsolutePath());
            profileImageReply.setImageBitmap(bitmap);
        } else if (requestCode == requestImageReply2 && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap;
            Uri path = data.getData();
            String[] proj = {MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = getContentResolver().query(path, proj, null, null, null);
            String picturePath = FileUtils.getPath(this, path, cursor, proj[0]);
            pickedImageReply2 = new File(picturePath);
            if (!pickedImageReply2.exists()) {
                return;
            }
            bitmap = BitmapFactory.decodeFile(pickedImageReply2.getAbsolutePath());
            profileImageReply2.setImageBitmap(bitmap);
        } else if (requestCode == requestImageReply3 && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap;
            Uri path = data.getData();
            String[] proj = {MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = getContentResolver().query(path, proj, null, null, null);
            String picturePath = FileUtils.getPath(this, path, cursor, proj[0]);
            pickedImageReply3 = new File(picturePath);
            if (!pickedImageReply3.exists()) {
                return;
            }
            bitmap = BitmapFactory.decodeFile(pickedImageReply3.getAbsolutePath());
            profileImageReply3.setImageBitmap(bitmap);
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All findViewById lookups must come after setContentView, and checkStoragePermission
        // must come after them, because the tour targets these views.
        setContentView(R.layout.twitter_activity_tweet);
        // Loads a banner ad into the layAds container.
        BannerAdLoader.loadBanner(this, findViewById(R.id.layAds));

        screenLayout = findViewById(R.id.layScreen2);
        imagePostLayout = findViewById(R.id.layImgPost);
        repLayout = findViewById(R.id.layRep);
        tweetEdit = findViewById(R.id.txtEdit);
        profileImage = findViewById(R.id.imgProfil);
        postImage = findViewById(R.id.imgPost);
        // The post picture area stays hidden until openImage01 returns a pick.
        imagePostLayout.setVisibility(View.GONE);
        timeView = findViewById(R.id.txtTime);
        addImageButton = findViewById(R.id.imgAddImage);
        nameView = findViewById(R.id.txtName);
        usernameView = findViewById(R.id.txtUsername);
        // Default username shown before any edit; the three mainNameView copies read it just
        // below.
        usernameView.setText("@Username");
        tweetsView = findViewById(R.id.txtTweets);
        likesView = findViewById(R.id.txtLikes);
        verifiedBadge = findViewById(R.id.imgVerif);
        // Badges start hidden; the edit dialogs show them when their check box is ticked.
        verifiedBadge.setVisibility(View.GONE);
        osView = findViewById(R.id.txtOs);
        dateView = findViewById(R.id.txtDate);
        reply1Layout = findViewById(R.id.layReply1);
        // Reply blocks start hidden; COUNTERREP reveals them one at a time.
        reply1Layout.setVisibility(View.GONE);
        reply2Layout = findViewById(R.id.layReply2);
        reply2Layout.setVisibility(View.GONE);
        reply3Layout = findViewById(R.id.layReply3);
        reply3Layout.setVisibility(View.GONE);

        mainNameView = findViewById(R.id.txtmainName);
        // Set after usernameView has its default, so each copy shows "@Username"; showCustomDialog
        // keeps all three in step later.
        mainNameView.setText(usernameView.getText().toString());
        mainNameView2 = findViewById(R.id.txtmainName2);
        mainNameView2.setText(usernameView.getText().toString());
        mainNameView3 = findViewById(R.id.txtmainName3);
        mainNameView3.setText(usernameView.getText().toString());


        // Reply block 1: picture, text box, name, username, counts and badge; blocks 2 and 3 below
        // have the same shape.
        profileImageReply = findViewById(R.id.imgProfilReply);
        replyEdit = findViewById(R.id.txtEditReply);
        nameReplyView = findViewById(R.id.txtNameReply);
        usernameReplyView = findViewById(R.id.txtUsernameReply);
        // Each reply gets its own default handle, "@reply", "@reply2" or "@reply3".
        usernameReplyView.setText("@reply");
        tweetsReplyView = findViewById(R.id.txtTweetsReply);
        likesReplyView = findViewById(R.id.txtLikesReply);
        verifiedBadgeReply = findViewById(R.id.imgVerifReply);
        verifiedBadgeReply.setVisibility(View.GONE);

        profileImageReply2 = findViewById(R.id.imgProfilReply2);
        replyEdit2 = findViewById(R.id.txtEditReply2);
        nameReplyView2 = findViewById(R.id.txtNameReply2);
        usernameReplyView2 = findViewById(R.id.txtUsernameReply2);
        usernameReplyView2.setText("@reply2");
        tweetsReplyView2 = findViewById(R.id.txtTweetsReply2);
        likesReplyView2 = findViewById(R.id.txtLikesReply2);
        verifiedBadgeReply2 = findViewById(R.id.imgVerifReply2);
        verifiedBadgeReply2.setVisibility(View.GONE);

        profileImageReply3 = findViewById(R.id.imgProfilReply3);
        replyEdit3 = findViewById(R.id.txtEditReply3);
        nameReplyView3 = findViewById(R.id.txtNameReply3);
        usernameReplyView3 = findViewById(R.id.txtUsernameReply3);
        usernameReplyView3.setText("@reply3");
        tweetsReplyView3 = findViewById(R.id.txtTweetsReply3);
        likesReplyView3 = findViewById(R.id.txtLikesReply3);
        verifiedBadgeReply3 = findViewById(R.id.imgVerifReply3);
        verifiedBadgeReply3.setVisibility(View.GONE);

        // Default text shared by the tweet box and all three reply boxes.
        String defaultText = "Your Tweet here! Click to edit #Hashtag1 #Hashtag2 with @sampleuser";
        SpannableString spannableString = new SpannableString(defaultText);
        // Spans 31–40, 41–51 and 56–67 cover "#Hashtag1", "#Hashtag2" with the space after it, and
        // "@sampleuser"; their colour differs from the one applyHashtagLinks uses once editing
        // starts.
        spannableString.setSpan(new ForegroundColorSpan(0xFF1DA1F2), 31, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFF1DA1F2), 41, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFF1DA1F2), 56, 67, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkStoragePermission();

        // The text is set before the watcher is attached, so these initial colours stay until the
        // first edit, when applyHashtagLinks rebuilds the text from the plain string and drops
        // them.
        tweetEdit.setText(spannableString);
        tweetEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher removes itself first because applyHashtagLinks calls setText, which
                // would otherwise call this method again and recurse without end.
                tweetEdit.removeTextChangedListener(this);

                applyHashtagLinks(tweetEdit, s.toString());

                // setText resets the selection, so the cursor is moved to the end after each
                // change, even when the edit was made in the middle of the text.
                tweetEdit.setSelection(tweetEdit.getText().toString().length());
                tweetEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Reply boxes get the same seeded text and the same self-removing watcher pattern as the
        // tweet box.
        replyEdit.setText(spannableString);
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                replyEdit.removeTextChangedListener(this);

                applyHashtagLinks(replyEdit, s.toString());

                replyEdit.setSelection(replyEdit.getText().toString().length());
                replyEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        replyEdit2.setText(spannableString);
        replyEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                replyEdit2.removeTextChangedListener(this);

                applyHashtagLinks(replyEdit2, s.toString());

                replyEdit2.setSelection(replyEdit2.getText().toString().length());
                replyEdit2.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        replyEdit3.setText(spannableString);
        replyEdit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                replyEdit3.removeTextChangedListener(this);

                applyHashtagLinks(replyEdit3, s.toString());

                replyEdit3.setSelection(replyEdit3.getText().toString().length());
                replyEdit3.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // US-locale "h:mm a", e.g. "2:05 PM", the same form showTimeDialog writes.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.US);
        Date currentTime = new Date();
        String time = dateFormat.format(currentTime);
        timeView.setText(time);
    }

    /**
     * Handles the answer to the request made in checkStoragePermission. A grant runs the same
     * directory setup and tour as that method; a refusal that may still be asked about asks again;
     * a refusal that may not be asked about does nothing, leaving storageDir as it was.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 300 matches the code requested in checkStoragePermission.
        if (requestCode == 300) {
            // If permission granted, perform your tasks
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Same directory choice as checkStoragePermission: public Pictures on API 30 and
                // later, otherwise the external storage root.
                TwitterMainMenuActivity.storageDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ?
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/") :
                        new File(Environment.getExternalStorageDirectory() + "/");
                if (!TwitterMainMenuActivity.storageDir.exists()) {
                    TwitterMainMenuActivity.storageDir.mkdirs();
                }
                SharedPreferences mPrefs;
                // Same count as checkStoragePermission. The tour steps are the same, but this copy
                // also sets a title for each step.
                mPrefs = getSharedPreferences("open5", MODE_PRIVATE);
                openCount = mPrefs.getInt("open5", openCount);
                // Same rule as before: only a stored count of 0 starts the tour.
                if (openCount == 0) {
                    tooltipBuilder = new GuidePrompt.GuidePromptBuilder(this)
                            .setTitle("Profile")
                            .setContentText("Change profile photo")
                            .setGravity(Gravity.center)
                            .setTargetRegion(TargetRegion.anywhere)
                            .setTargetView(profileImage)
                            .setGuideClickListener(new GuideClickListener() {
                                @Override
                                public void onGuideClick(View view) {
                                    // Same step order as in checkStoragePermission, keyed by the
                                    // id of the view just clicked.
                                    switch (view.getId()) {
                                        case R.id.imgProfil:
                                            tooltipBuilder.setTargetView(nameView).build();
                                            // The title and text are set after this build; the
                                            // build after the switch shows them on the new target.
                                            tooltipBuilder.setTitle("Your Name");
                                            tooltipBuilder.setContentText("Edit name, username, retweet and likes");
                                            break;
                                        case R.id.txtName:
                                            tooltipBuilder.setTargetView(tweetEdit).build();
                                            tooltipBuilder.setTitle("Tweets");
                                            tooltipBuilder.setContentText("Edit messages, hashtags and links");
                                            break;
                                        case R.id.txtEdit:
                                            tooltipBuilder.setTargetView(addImageButton).build();
                                            tooltipBuilder.setTitle("Image Post");
                                            tooltipBuilder.setContentText("Adding a picture to a message");
                                            break;
                                        case R.id.txtTime:
                                            tooltipBuilder.setTargetView(dateView).build();
                                            tooltipBuilder.setTitle("Date");
                                            tooltipBuilder.setContentText("Edit Date");
                                            break;
                                        case R.id.imgAddImage:
                                            tooltipBuilder.setTargetView(timeView).build();
                                            tooltipBuilder.setTitle("Times");
                                            tooltipBuilder.setContentText("Edit Times");
                                            break;
                                        case R.id.txtDate:
                                            tooltipBuilder.setTargetView(repLayout).build();
                                            tooltipBuilder.setTitle("Reply");
                                            tooltipBuilder.setContentText("Add message replies (max 3)");
                                            break;
                                        // Ends the tour by saving the raised count and returning
                                        // without another prompt.
                                        case R.id.layRep:
                                            openCount += 1;
                                            SharedPreferences mPrefs;
                                            mPrefs = getSharedPreferences("open5", MODE_PRIVATE);
                                            SharedPreferences.Editor myEdit = mPrefs.edit();
                                            myEdit.putInt("open5", openCount);
                                            myEdit.apply();

                                            return;
                                    }

                                    tooltip = tooltipBuilder.build();
                                    tooltip.show();
                                }


                            });
                    tooltip = tooltipBuilder.build();
                    tooltip.show();
                    setupFocusListener();
                } else {
                    // In memory only, as in checkStoragePermission.
                    openCount++;
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Permission not granted, ask for it again while the user can still be asked
                checkStoragePermission();
            }
        }
    }

    /**
     * Opens the media-store image picker with requestImage; onActivityResult puts the result into
     * profileImage.
     */
    public void openImage(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestImage);
    }

    /**
     * Same picker with requestImage01; the result goes to postImage and reveals the post area.
     */
    public void openImage01(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestImage01);
    }

    /**
     * Same picker with requestImageReply; the result goes to the first reply's profile picture.
     */
    public void openImageReply(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestImageReply);
    }

    /**
     * Same picker with requestImageReply2; the result goes to the second reply's profile picture.
     */
    public void openImageReply2(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestImageReply2);
    }

    /**
     * Same picker with requestImageReply3; the result goes to the third reply's profile picture.
     */
    public void openImageReply3(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestImageReply3);
    }

    /**
     * Opens the profile edit dialog pre-filled with the current name and username. The OS radio
     * group writes the client label as soon as a choice is made; the submit button writes name,
     * username, counts and badge, then closes the dialog. Cancelling keeps any OS choice already
     * made but drops the other edits.
     */
    @SuppressLint("NonConstantResourceId")
    public void showCustomDialog(View view) {
        // Initialize a new dialog
        final Dialog dialog = new Dialog(TwitterTweetActivity.this);
        // Set the view of dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.twitter_edit_profile);

        final EditText nameEdit = dialog.findViewById(R.id.edtName);
        nameEdit.setText(nameView.getText().toString());
        final EditText userNameEdit = dialog.findViewById(R.id.edtUserName);
        // replace removes every '@', not only the leading one, so "@a@b" is shown as "ab".
        userNameEdit.setText(usernameView.getText().toString().replace("@", ""));
        final EditText retweetsEdit = dialog.findViewById(R.id.edtRewteets);
        final EditText likesEdit = dialog.findViewById(R.id.edtLikes);
        final CheckBox verifiedCheck = dialog.findViewById(R.id.terms_cb);
        final Button submitButton = dialog.findViewById(R.id.submit_button);
        final RadioGroup simpleRadioGroup = dialog.findViewById(R.id.rdOS);
        // register OnCheckedChangeListener
        simpleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // checkedId is the RadioButton selected
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                switch (checkedId) {
                    case R.id.rdAndroid:
                        osView.setText("Twitter for Android");
                        break;
                    case R.id.rdiphone:
                        osView.setText("Twitter for iPhone");
                        break;
                    case R.id.rdweb:
                        osView.setText("Twitter for Web");
                        break;
                    default:
                        break;
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
            @Override
            public void onClick(View v) {
                String s = nameEdit.getText().toString();
                nameView.setText(s);
                String u = userNameEdit.getText().toString();
                // The main username and all three of its copies are updated together, each with a
                // leading '@'.
                usernameView.setText("@" + u);
                mainNameView.setText("@" + u);
                mainNameView2.setText("@" + u);
                mainNameView3.setText("@" + u);
                try {
                    // Grouping by thousands and at most one decimal digit; separators follow the
                    // default locale.
                    DecimalFormat decim = new DecimalFormat("#,###.#");
                    // Example: 1234567 is at least a million, 1234567 / 1000000 = 1.234567 formats
                    // to "1.2", giving "1.2M"; 25000 gives 25.0 and "25K"; 999999 gives 999.999,
                    // which rounds to "1,000K".
                    float last = Integer.parseInt(retweetsEdit.getText().toString());
                    String str = "";
                    // Thresholds are checked from largest down, so each value takes the first band
                    // it reaches.
                    if (last >= 1000000) {
                        str = decim.format(last / 1000000) + "M";
                    } else if (last >= 10000) {
                        str = decim.format(last / 1000) + "K";
                    } else if (last >= 1000) {
                        // From 1000 to 9999 the full number is shown with grouping, e.g. 1500 as
                        // "1,500"; 1 to 999 shows as is, and 0 or a negative value leaves an empty
                        // string.
                        str = decim.format(Integer.parseInt(retweetsEdit.getText().toString()));
                    } else if (last >= 1) {
                        str = decim.format(Integer.parseInt(retweetsEdit.getText().toString()));
                    }
                    tweetsView.setText(str);
                } catch (Exception e) {
                    tweetsView.setText("    ");
                    e.printStackTrace();
                }
                try {
                    DecimalFormat decim = new DecimalFormat("#,###.#");
                    // Likes follow the same bands as retweets: 25000 shows "25K", 1500 shows
                    // "1,500", 0 shows nothing.
                    float last = Integer.parseInt(likesEdit.getText().toString());
                    String str = "";
                    if (last >= 1000000) {
                        str = decim.format(last / 1000000) + "M";
                    } else if (last >= 10000) {
                        str = decim.format(last / 1000) + "K";
                    } else if (last >= 1000) {
                        str = decim.format(Integer.parseInt(likesEdit.getText().toString()));
                    } else if (last >= 1) {
                        str = decim.format(Integer.parseInt(likesEdit.getText().toString()));
                    }
                    likesView.setText(str);
                } catch (Exception e) {
                    likesView.setText("    ");
                    e.printStackTrace();
                }
                // The check box alone decides the badge; its state is not pre-filled from the
                // current badge, so it starts unticked each time the dialog opens.
                if (!verifiedCheck.isChecked()) {
                    verifiedBadge.setVisibility(View.GONE);
                } else {
                    verifiedBadge.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same as showCustomDialog but for reply 1 and without the OS choice: it uses the
     * twitter_edit_reply layout and writes only reply 1's name, username, counts and badge.
     */
    public void showCustomDialogReply(View view) {
        // Initialize a new dialog
        final Dialog dialog = new Dialog(TwitterTweetActivity.this);
        // Set the view of dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.twitter_edit_reply);
        final EditText nameEdit = dialog.findViewById(R.id.edtName);
        nameEdit.setText(nameReplyView.getText().toString());
        final EditText userNameEdit = dialog.findViewById(R.id.edtUserName);
        userNameEdit.setText(usernameReplyView.getText().toString().replace("@", ""));
        final EditText retweetsEdit = dialog.findViewById(R.id.edtRewteets);
        final EditText likesEdit = dialog.findViewById(R.id.edtLikes);
        final CheckBox verifiedCheck = dialog.findViewById(R.id.terms_cb);
        final Button submitButton = dialog.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
            @Override
            public void onClick(View v) {
                String s = nameEdit.getText().toString();
                nameReplyView.setText(s);
                String u = userNameEdit.getText().toString();
                // Only this reply's own username changes; the mainNameView copies stay as they
                // are.
                usernameReplyView.setText("@" + u);
                try {
                    DecimalFormat decim = new DecimalFormat("#,###.#");
                    // Same formatting bands as the main tweet: 1234567 shows "1.2M", 25000 shows
                    // "25K", and unparsable input shows four spaces.
                    float last = Integer.parseInt(retweetsEdit.getText().toString());
                    String str = "";
                    if (last >= 1000000) {
                        str = decim.format(last / 1000000) + "M";
                    } else if (last >= 10000) {
                        str = decim.format(last / 1000) + "K";
                    } else if (last >= 1000) {
                        str = decim.format(Integer.parseInt(retweetsEdit.getText().toString()));
                    } else if (last >= 1) {
                        str = decim.format(Integer.parseInt(retweetsEdit.getText().toString()));
                    }
                    tweetsReplyView.setText(str);
                } catch (Exception e) {
                    tweetsReplyView.setText("    ");
                    e.printStackTrace();
                }
                try {
                    DecimalFormat decim = new DecimalFormat("#,###.#");
                    float last = Integer.parseInt(likesEdit.getText().toString());
                    String str = "";
                    if (last >= 1000000) {
                        str = decim.format(last / 1000000) + "M";
                    } else if (last >= 10000) {
                        str = decim.format(last / 1000) + "K";
                    } else if (last >= 1000) {
                        str = decim.format(Integer.parseInt(likesEdit.getText().toString()));
                    } else if (last >= 1) {
                        str = decim.format(Integer.parseInt(likesEdit.getText().toString()));
                    }
                    likesReplyView.setText(str);
                } catch (Exception e) {
                    likesReplyView.setText("    ");
                    e.printStackTrace();
                }
                if (!verifiedCheck.isChecked()) {
                    verifiedBadgeReply.setVisibility(View.GONE);
                } else {
                    verifiedBadgeReply.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog and rules as showCustomDialogReply, writing into reply 2's views.
     */
    public void showCustomDialogReply2(View view) {
        // Initialize a new dialog
        final Dialog dialog = new Dialog(TwitterTweetActivity.this);
        // Set the view of dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.twitter_edit_reply);
        final EditText nameEdit = dialog.findViewById(R.id.edtName);
        nameEdit.setText(nameReplyView2.getText().toString());
        final EditText userNameEdit = dialog.findViewById(R.id.edtUserName);
        userNameEdit.setText(usernameReplyView2.getText().toString().replace("@", ""));
        final EditText retweetsEdit = dialog.findViewById(R.id.edtRewteets);
        final EditText likesEdit = dialog.findViewById(R.id.edtLikes);
        final CheckBox verifiedCheck = dialog.findViewById(R.id.terms_cb);
        final Button submitButton = dialog.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
            @Override
            public void onClick(View v) {
                String s = nameEdit.getText().toString();
                nameReplyView2.setText(s);
                String u = userNameEdit.getText().toString();
                usernameReplyView2.setText("@" + u);
                try {
                    DecimalFormat decim = new DecimalFormat("#,###.#");
                    // Same bands: at least a million shown in M with one decimal, 10000 and above
                    // in K, smaller positive values in full.
                    float last = Integer.parseInt(retweetsEdit.getText().toString());
                    String str = "";
                    if (last >= 1000000) {
                        str = decim.format(last / 1000000) + "M";
                    } else if (last >= 10000) {
                        str = decim.format(last / 1000) + "K";
                    } else if (last >= 1000) {
                        str = decim.format(Integer.parseInt(retweetsEdit.getText().toString()));
                    } else if (last >= 1) {
                        str = decim.format(Integer.parseInt(retweetsEdit.getText().toString()));
                    }
                    tweetsReplyView2.setText(str);
                } catch (Exception e) {
                    tweetsReplyView2.setText("    ");
                    e.printStackTrace();
                }
                try {
                    DecimalFormat decim = new DecimalFormat("#,###.#");
                    float last = Integer.parseInt(likesEdit.getText().toString());
                    String str = "";
                    if (last >= 1000000) {
                        str = decim.format(last / 1000000) + "M";
                    } else if (last >= 10000) {
                        str = decim.format(last / 1000) + "K";
                    } else if (last >= 1000) {
                        str = decim.format(Integer.parseInt(likesEdit.getText().toString()));
                    } else if (last >= 1) {
                        str = decim.format(Integer.parseInt(likesEdit.getText().toString()));
                    }
                    likesReplyView2.setText(str);
                } catch (Exception e) {
                    likesReplyView2.setText("    ");
                    e.printStackTrace();
                }
                if (!verifiedCheck.isChecked()) {
                    verifiedBadgeReply2.setVisibility(View.GONE);
                } else {
                    verifiedBadgeReply2.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same dialog and rules as showCustomDialogReply, writing into reply 3's views.
     */
    public void showCustomDialogReply3(View view) {
        // Initialize a new dialog
        final Dialog dialog = new Dialog(TwitterTweetActivity.this);
        // Set the view of dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.twitter_edit_reply);
        final EditText nameEdit = dialog.findViewById(R.id.edtName);
        nameEdit.setText(nameReplyView3.getText().toString());
        final EditText userNameEdit = dialog.findViewById(R.id.edtUserName);
        userNameEdit.setText(usernameReplyView3.getText().toString().replace("@", ""));
        final EditText retweetsEdit = dialog.findViewById(R.id.edtRewteets);
        final EditText likesEdit = dialog.findViewById(R.id.edtLikes);
        final CheckBox verifiedCheck = dialog.findViewById(R.id.terms_cb);
        final Button submitButton = dialog.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
            @Override
            public void onClick(View v) {
                String s = nameEdit.getText().toString();
                nameReplyView3.setText(s);
                String u = userNameEdit.getText().toString();
                usernameReplyView3.setText("@" + u);
                try {
                    DecimalFormat decim = new DecimalFormat("#,###.#");
                    // Same bands as the other dialogs; 0 or a negative count leaves the view
                    // empty.
                    float last = Integer.parseInt(retweetsEdit.getText().toString());
                    String str = "";
                    if (last >= 1000000) {
                        str = decim.format(last / 1000000) + "M";
                    } else if (last >= 10000) {
                        str = decim.format(last / 1000) + "K";
                    } else if (last >= 1000) {
                        str = decim.format(Integer.parseInt(retweetsEdit.getText().toString()));
                    } else if (last >= 1) {
                        str = decim.format(Integer.parseInt(retweetsEdit.getText().toString()));
                    }
                    tweetsReplyView3.setText(str);
                } catch (Exception e) {
                    tweetsReplyView3.setText("    ");
                    e.printStackTrace();
                }
                try {
                    DecimalFormat decim = new DecimalFormat("#,###.#");
                    float last = Integer.parseInt(likesEdit.getText().toString());
                    String str = "";
                    if (last >= 1000000) {
                        str = decim.format(last / 1000000) + "M";
                    } else if (last >= 10000) {
                        str = decim.format(last / 1000) + "K";
                    } else if (last >= 1000) {
                        str = decim.format(Integer.parseInt(likesEdit.getText().toString()));
                    } else if (last >= 1) {
                        str = decim.format(Integer.parseInt(likesEdit.getText().toString()));
                    }
                    likesReplyView3.setText(str);
                } catch (Exception e) {
                    likesReplyView3.setText("    ");
                    e.printStackTrace();
                }
                if (!verifiedCheck.isChecked()) {
                    verifiedBadgeReply3.setVisibility(View.GONE);
                } else {
                    verifiedBadgeReply3.setVisibility(View.VISIBLE);
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens a time picker at the current time, in 24-hour mode when the system uses it, and writes
     * the chosen time to timeView in 12-hour form with AM or PM.
     */
    public void showTimeDialog(View view) {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        timePicker = new TimePickerDialog(TwitterTweetActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The "h:mm a" form set in onCreate: hour 14, minute 5 shows "2:05 PM", and hour 0,
                // minute 30 shows "12:30 AM".
                String clock = ((hourOfDay + 11) % 12 + 1) + ":" + String.format(Locale.US, "%02d", minute);
                // Hour 12 maps to "12" by the formula above and falls here, so noon shows as
                // "12:xx PM".
                if (hourOfDay >= 12) {
                    //set pm
                    timeView.setText(clock + " PM");
                } else {
                    //set am
                    timeView.setText(clock + " AM");
                }

            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(this));
        timePicker.show();
    }

}
