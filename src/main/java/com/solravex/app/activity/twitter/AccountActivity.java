/*
 * Shows an editable mock-up of a social profile and one of its posts, and keeps every edit across
 * launches. Each value the user changes, through a dialog, a gallery pick, a date picker or the
 * two text fields, is put on screen and written to its own SharedPreferences file, where the file
 * name and the key are the same string. onCreate binds the views, reads each of those entries back
 * with a default, and on the first open runs a step-by-step guide over the editable views. Gallery
 * picks come back through onActivityResult, which tells the three images apart by request code.
 */
package com.solravex.app.activity.twitter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.twibbonmaker.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import guide.GuidePrompt;
import guideconfig.Gravity;
import guideconfig.TargetRegion;
import guidelistener.GuideClickListener;
import util.FileUtils;

public class AccountActivity extends AppCompatActivity {

    Button editButton;
    /**
     * profileImage and profileImagePost always receive the same bitmap, so the avatar in the post
     * matches the profile picture; the two verified badges are likewise shown or hidden together
     * from one flag.
     */
    ImageView profileVerifiedImage, profileImage, postVerifiedImage, profileImagePost, postImage, bandageImage;
    /**
     * nameView and postNameView, and usernameView and postUsernameView, are always set in pairs;
     * both username views get a leading "@" that the account dialog strips again before editing.
     */
    TextView nameView, followingView, followerView, tweetsView, likesView, viewsView, countryView, postNameView, usernameView, postUsernameView;
    /**
     * joinDateView holds a "Joined <month> <year>" label that is stored; currentDateView shows
     * today's date and is never stored.
     */
    TextView joinDateView, currentDateView;
    FloatingActionButton saveButton;
    EditText tweetEdit, descriptionEdit;
    /**
     * Paths of the last picked images; onCreate rebuilds each from its stored path and
     * onActivityResult replaces it after a new pick.
     */
    File bandageFile, profileImageFile, postImageFile;
    /**
     * Passed to startActivityForResult by the three open methods; onActivityResult compares
     * against them to decide which image view and which preference key a returned pick belongs to,
     * so the three values only need to differ from each other.
     */
    int profileRequestCode = 100, postRequestCode = 110, bandageRequestCode = 120;
    /**
     * Set from the account dialog's spinner; the same string is stored under "txtCountry" and
     * shown in countryView at once.
     */
    String country;
    LinearLayout viewLayout;
    RelativeLayout saveLayout;
    /**
     * Month name written by the date picker callback; only month and year, never the day, reach
     * the join label.
     */
    String joinMonth;

    /**
     * Read from the "open4" entry; zero means the guide has not been finished, and only the
     * guide's last step writes a new value back.
     */
    int openCount;
    /**
     * The prompt currently on screen; each guide step replaces it with a fresh build of
     * guideBuilder.
     */
    private GuidePrompt guide;
    /**
     * One shared builder that the guide's click listener retargets and retitles for each following
     * step.
     */
    private GuidePrompt.GuidePromptBuilder guideBuilder;

    /**
     * Filled with today's date just before the picker opens, so the dialog starts on today.
     */
    private int joinYear;
    private int joinMonthIndex;
    private int joinDay;

    // Colours every #hashtag and @mention in the text.
    private void linkifyText(TextView tv, String msg) {
        // Scans once, keeping lastIndex at the latest '#' or '@'; a space, or the last character
        // while a tag is open, closes the tag and spans it. At the last character i is pushed one
        // past it so the span includes it. Example: in "hi #tag" the '#' at 3 is marked, index 6
        // is last, i becomes 7 and [3,7) spans "#tag"; in "@a b" the space at 2 gives [0,2),
        // leaving the space out. In "#a#b" the second '#' restarts the tag, so only "#b" is
        // coloured; a text ending in '#' or '@' gets no span.
        SpannableString spanString = new SpannableString(msg);
        int lastIndex = -1;
        for (int i = 0; i < msg.length(); i++) {
            if (msg.charAt(i) == '#' || msg.charAt(i) == '@') {
                lastIndex = i;
            } else if ((msg.charAt(i) == ' ') || ((i == msg.length() - 1) && (lastIndex != -1))) {
                if (lastIndex != -1) {
                    if (i == msg.length() - 1) {
                        i++;
                    }
                    final String tag = msg.substring(lastIndex, i);
                    // The span is used for its look: updateDrawState sets the colour and turns off
                    // the underline a ClickableSpan would otherwise draw.
                    spanString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#33b5e5"));
                            ds.setUnderlineText(false);
                        }
                    }, lastIndex, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Reset at every space, even one with no open tag, so the next '#' or '@' starts a
                // new tag.
                lastIndex = -1;
            }
        }

        // LinkMovementMethod lets the ClickableSpans react to touch; setText then replaces the
        // whole text, which on an EditText also resets the cursor, so the callers move it back
        // afterwards.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spanString);
    }

    /**
     * Dismisses the guide prompt as soon as the profile image takes focus; onCreate registers it
     * only right after guide has been built and shown, so guide is set whenever this listener
     * runs.
     */
    private void bindFocusListener() {
        profileImage.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        guide.dismiss();
                    }
                }
        );
    }

    /**
     * Starts TwitterTweetActivity with an Intent that carries no extras. Like the other public
     * methods here that take a View, its signature is the form Android needs for a layout onClick
     * handler.
     */
    public void SaveFrameAccount (View v){
        Intent i = new Intent(this, TwitterTweetActivity.class);
        startActivity(i);
    }

    /**
     * Opens a date picker set to today and turns the chosen date into the join label, which is
     * shown and stored at once.
     */
    public void getDateAccount(View view) {
        Calendar cal = Calendar.getInstance();
        joinYear = cal.get(Calendar.YEAR);
        joinMonthIndex = cal.get(Calendar.MONTH);
        joinDay = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months run from 0 to 11, so adding one gives 1 to 12 for the switch;
                // monthOfYear 2 becomes 3 and sets "March".
                int month = monthOfYear + 1;

                switch (month) {
                    case 1:
                        joinMonth = "January";
                        break;
                    case 2:
                        joinMonth = "February";
                        break;
                    case 3:
                        joinMonth = "March";
                        break;
                    case 4:
                        joinMonth = "April";
                        break;
                    case 5:
                        joinMonth = "May";
                        break;
                    case 6:
                        joinMonth = "June";
                        break;
                    case 7:
                        joinMonth = "July";
                        break;
                    case 8:
                        joinMonth = "August";
                        break;
                    case 9:
                        joinMonth = "September";
                        break;
                    case 10:
                        joinMonth = "October";
                        break;
                    case 11:
                        joinMonth = "November";
                        break;
                    case 12:
                        joinMonth = "December";
                        break;
                    default:
                        break;
                }
                // The label is shown and stored; onCreate reads it back.
                joinDateView.setText("Joined " + joinMonth + " " + year);
                SharedPreferences sharedPreferences = getSharedPreferences("txtDateAccount", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The finished label text is stored rather than the date, so onCreate can set it
                // back without any formatting.
                editor.putString("txtDateAccount", joinDateView.getText().toString());
                editor.apply();
            }
        }, joinYear, joinMonthIndex, joinDay);
        datePickerDialog.show();
    }

    /**
     * Handles a gallery pick for one of three images, chosen by request code; a cancelled pick or
     * one without data changes nothing. Each branch resolves a path through FileUtils.getPath,
     * decodes and shows the file if it exists, and saves the path under the key that onCreate
     * reads for that image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == profileRequestCode && resultCode == RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            // The DATA column gives a file system path for the picked item (without one, a copy
            // of the content). The image is shown only if that path exists, but the path is
            // stored either way.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            String imagePath = FileUtils.getPath(this, selectedImageUri, cursor, filePathColumn[0]);
            profileImageFile = new File(imagePath);
            if (profileImageFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(profileImageFile.getAbsolutePath());
                profileImage.setImageBitmap(myBitmap);
                // The post's avatar gets the same bitmap so it stays in step with the profile
                // picture.
                profileImagePost.setImageBitmap(myBitmap);
            }

            SharedPreferences sharedPreferences = getSharedPreferences("imageFileAccount", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("imageFileAccount",imagePath);
            editor.apply();
        }else if (requestCode == postRequestCode && resultCode == RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            String imagePath = FileUtils.getPath(this, selectedImageUri, cursor, filePathColumn[0]);
            postImageFile = new File(imagePath);
            if (postImageFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(postImageFile.getAbsolutePath());
                postImage.setImageBitmap(myBitmap);
            }

            // "imgFilePostAccount" is the file and key onCreate reads to restore postImage.
            SharedPreferences sharedPreferences = getSharedPreferences("imgFilePostAccount", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("imgFilePostAccount",imagePath);
            editor.apply();
        }else if (requestCode == bandageRequestCode && resultCode == RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            String imagePath = FileUtils.getPath(this, selectedImageUri, cursor, filePathColumn[0]);
            bandageFile = new File(imagePath);
            if (bandageFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(bandageFile.getAbsolutePath());
                bandageImage.setImageBitmap(myBitmap);
            }

            // "imageBandage" is the file and key onCreate reads to restore bandageImage.
            SharedPreferences sharedPreferences = getSharedPreferences("imageBandage", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("imageBandage",imagePath);
            editor.apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_activity_account);

        // Views are bound before anything that uses them; the image restore, the guide steps and
        // both dialogs all read these fields.
        editButton = findViewById(R.id.tbEdit);
        saveButton = findViewById(R.id.fSave);
        saveLayout = (RelativeLayout)findViewById(R.id.laySave);

        viewLayout = (LinearLayout)findViewById(R.id.layView);
        viewsView = (TextView)findViewById(R.id.txtEyeAccount);
        likesView = (TextView)findViewById(R.id.txtLikesAccount);
        tweetsView = (TextView)findViewById(R.id.txtTweetsAccount);
        // Counter texts are stored already formatted, such as "1.5M", so they are shown as read;
        // the empty default leaves them blank until first edited.
        SharedPreferences sharedPreferenceseye = getSharedPreferences("txtEyeAccount", MODE_PRIVATE);
        String eye = sharedPreferenceseye.getString("txtEyeAccount", "");
        viewsView.setText(eye);

        SharedPreferences sharedPreferenceslike = getSharedPreferences("txtLikesAccount", MODE_PRIVATE);
        String like = sharedPreferenceslike.getString("txtLikesAccount", "");
        likesView.setText(like);

        SharedPreferences sharedPreferencestwees = getSharedPreferences("txtTweetsAccount", MODE_PRIVATE);
        String tweet = sharedPreferencestwees.getString("txtTweetsAccount", "");
        tweetsView.setText(tweet);

        countryView = (TextView)findViewById(R.id.txtCountry);
        countryView.setText(getSharedPreferences("txtCountry", MODE_PRIVATE).getString("txtCountry", ""));

        followerView = (TextView)findViewById(R.id.txtFollower);
        followingView = (TextView)findViewById(R.id.txtFollowing);
        SharedPreferences sharedPreferencesFollowing = getSharedPreferences("txtFollowing", MODE_PRIVATE);
        // Following and follower show "14K" and "12M" until the account dialog stores other
        // values.
        String following = sharedPreferencesFollowing.getString("txtFollowing", "14K");
        followingView.setText(following);

        SharedPreferences sharedPreferencesFolower = getSharedPreferences("txtFollower", MODE_PRIVATE);
        String follower = sharedPreferencesFolower.getString("txtFollower", "12M");
        followerView.setText(follower);

        nameView = (TextView)findViewById(R.id.txtNameAccount);
        usernameView = (TextView)findViewById(R.id.txtUsernameAccount);
        postNameView = (TextView)findViewById(R.id.txtNameAccountPost);
        postUsernameView = (TextView)findViewById(R.id.txtUsernameAccountPost);
        SharedPreferences sharedPreferencesName = getSharedPreferences("txtNameAccount", MODE_PRIVATE);
        String name = sharedPreferencesName.getString("txtNameAccount", "Your Name");
        nameView.setText(name);
        postNameView.setText(name);

        SharedPreferences sharedPreferencesUsername = getSharedPreferences("txtUsernameAccount", MODE_PRIVATE);
        String username = sharedPreferencesUsername.getString("txtUsernameAccount", "Username");
        // Only the bare username is stored; the "@" is added each time it is displayed.
        usernameView.setText("@"+username);
        postUsernameView.setText("@"+username);

        postVerifiedImage = (ImageView)findViewById(R.id.imgVerifPostAccount);
        profileVerifiedImage = (ImageView)findViewById(R.id.imgVerifProfileAccount);
        SharedPreferences sharedPreferencesVerified = getSharedPreferences("imgVerifPostAccount", MODE_PRIVATE);
        // One stored flag drives both verified badges, both here and in the account dialog.
        Boolean isChecked = sharedPreferencesVerified.getBoolean("imgVerifPostAccount", false);
        if (!isChecked){
            postVerifiedImage.setVisibility(View.GONE);
            profileVerifiedImage.setVisibility(View.GONE);
        } else {
            postVerifiedImage.setVisibility(View.VISIBLE);
            profileVerifiedImage.setVisibility(View.VISIBLE);
        }

        // Bound before the image restore further down, which sets bitmaps on these views.
        profileImagePost = (ImageView)findViewById(R.id.imgProfilAccountPost);
        postImage = (ImageView)findViewById(R.id.imgPostAccount);

        bandageImage = (ImageView)findViewById(R.id.imgBandage);
        profileImage = (ImageView)findViewById(R.id.imgProfileAccount);

        joinDateView = (TextView)findViewById(R.id.txtDateAccount);
        // With nothing stored, the fallback is the view's own text from the layout, so the label
        // stays as laid out until a date is picked.
        joinDateView.setText(getSharedPreferences("txtDateAccount", MODE_PRIVATE).getString("txtDateAccount", joinDateView.getText().toString()));
        descriptionEdit = (EditText)findViewById(R.id.edtAccount);
        tweetEdit = (EditText)findViewById(R.id.txtEditAccount);
        currentDateView = (TextView)findViewById(R.id.txtDateCurrent);

        Date d = Calendar.getInstance().getTime();
        // "dd MMM" gives the day and the short month name in the device locale, worked out fresh
        // on each create.
        SimpleDateFormat df = new SimpleDateFormat("dd MMM", Locale.getDefault());
        String formattedDate = df.format(d);
        currentDateView.setText(formattedDate);

        SharedPreferences sharedPreferencesAccount = getSharedPreferences("edtAccount", MODE_PRIVATE);
        String accountGet = sharedPreferencesAccount.getString("edtAccount", "Your descriptions here! Click to edit.");
        descriptionEdit.setText(accountGet);

        SharedPreferences sharedPreferencesEdit = getSharedPreferences("txtEditAccount", MODE_PRIVATE);
        String editGet = sharedPreferencesEdit.getString("txtEditAccount", "Your Tweet here! Click to edit #Hashtag1 #Hashtag2 with @exampleuser");
        tweetEdit.setText(editGet);

        // The watchers are attached after the stored texts are set, so loading them neither
        // recolours nor re-saves them.
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher removes itself first because linkifyText calls setText, which would
                // fire onTextChanged again and recurse; it is added back once the text is
                // replaced.
                descriptionEdit.removeTextChangedListener(this);
                linkifyText(descriptionEdit, s.toString());
                // setText resets the cursor, so it is moved to the end of the text, wherever the
                // edit happened.
                descriptionEdit.setSelection(descriptionEdit.getText().toString().length());
                descriptionEdit.addTextChangedListener(this);

                // Every change saves the whole text; apply writes in the background, so typing is
                // not held up by the disk.
                SharedPreferences sharedPreferences = getSharedPreferences("edtAccount", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("edtAccount",descriptionEdit.getText().toString());
                editor.apply();
            }
        });

        tweetEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tweetEdit.removeTextChangedListener(this);
                linkifyText(tweetEdit, s.toString());
                tweetEdit.setSelection(tweetEdit.getText().toString().length());
                tweetEdit.addTextChangedListener(this);

                SharedPreferences sharedPreferences = getSharedPreferences("txtEditAccount", MODE_PRIVATE);
                // Stored under "txtEditAccount", the key read back into tweetEdit above.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("txtEditAccount",tweetEdit.getText().toString());
                editor.apply();
            }
        });

        SharedPreferences sharedPBandage = getSharedPreferences("imageBandage", MODE_PRIVATE);
        // With nothing stored, the default is String.valueOf of the not yet set field; the image
        // is set only if a file exists at the resulting path, so a missing file leaves the
        // layout's own image.
        String pathBandage = sharedPBandage.getString("imageBandage", String.valueOf(bandageFile));
        bandageFile= new File(pathBandage);
        if(bandageFile.exists()){
            Bitmap bmpBandage = BitmapFactory.decodeFile(bandageFile.getAbsolutePath());
            bandageImage.setImageBitmap(bmpBandage);
        }

        SharedPreferences sharedPProfile = getSharedPreferences("imageFileAccount", MODE_PRIVATE);
        // Restored the same way as bandageImage; the profile bitmap also goes to the post's
        // avatar.
        String pathProfile = sharedPProfile.getString("imageFileAccount", String.valueOf(profileImageFile));
        profileImageFile= new File(pathProfile);
        if(profileImageFile.exists()){
            Bitmap bmpProfile = BitmapFactory.decodeFile(profileImageFile.getAbsolutePath());
            profileImage.setImageBitmap(bmpProfile);
            profileImagePost.setImageBitmap(bmpProfile);
        }

        SharedPreferences sharedPPost = getSharedPreferences("imgFilePostAccount", MODE_PRIVATE);
        String pathPost = sharedPPost.getString("imgFilePostAccount", String.valueOf(postImageFile));
        postImageFile= new File(pathPost);
        if(postImageFile.exists()){
            Bitmap bmpPost = BitmapFactory.decodeFile(postImageFile.getAbsolutePath());
            postImage.setImageBitmap(bmpPost);
        }

        // On first launch, walk the user through the editable parts of the screen.
        SharedPreferences sharedPrefs = this.getSharedPreferences("open4", MODE_PRIVATE);
        // The fallback is openCount, which is 0 on a new activity, so the guide runs on every open
        // until its last step stores a nonzero value.
        openCount= sharedPrefs.getInt("open4", openCount);
        if(openCount==0){

            // The first step targets the profile image; every later step reuses this builder and
            // this click listener.
            guideBuilder = new GuidePrompt.GuidePromptBuilder(this)
                    .setTitle("Ubah photo profil")
                    .setGravity(Gravity.center)
                    .setTargetRegion(TargetRegion.anywhere)
                    .setTargetView(profileImage)
                    .setGuideClickListener(new GuideClickListener(){
                        @Override
                        public void onGuideClick(View view){
                            // Steps advance by the id of the view whose prompt was clicked:
                            // profile image, bandageImage, edit button, join date, description,
                            // tweet, counter layout, then save button. Each case retargets the
                            // builder and sets the next title; the prompt built after the switch
                            // is the one shown, and the build() chained onto setTargetView is not
                            // kept. An id not listed here rebuilds and shows the current step
                            // again.
                            switch (view.getId()){
                                case R.id.imgProfileAccount:
                                    guideBuilder.setTargetView(bandageImage).build();
                                    guideBuilder.setTitle("Ubah gambar sampul");
                                    break;

                                case R.id.imgBandage:
                                    guideBuilder.setTargetView(editButton).build();
                                    guideBuilder.setTitle("Ubah Nama, username, negara, following dan follower");
                                    break;

                                case R.id.tbEdit:
                                    guideBuilder.setTargetView(joinDateView).build();
                                    guideBuilder.setTitle("Ubah tanggal bergabung");
                                    break;

                                case R.id.txtDateAccount:
                                    guideBuilder.setTargetView(descriptionEdit).build();
                                    guideBuilder.setTitle("Ubah deskripsi anda");
                                    break;

                                case R.id.edtAccount:
                                    guideBuilder.setTargetView(tweetEdit).build();
                                    guideBuilder.setTitle("Ubah tweet dan hastag maksimal 280 huruf");
                                    break;

                                case R.id.txtEditAccount:
                                    guideBuilder.setTargetView(viewLayout).build();
                                    guideBuilder.setTitle("Atur jumlah Retweets, Likes dan View");
                                    break;

                                case R.id.layView:
                                    guideBuilder.setTargetView(saveButton).build();
                                    guideBuilder.setTitle("Ganti frame dan tambah tweet");
                                    break;

                                // The last step stores the incremented count and returns before
                                // any new prompt is built, which ends the guide for later
                                // launches.
                                case R.id.fSave:
                                    openCount++;
                                    SharedPreferences.Editor editor = AccountActivity.this.getSharedPreferences("open4", MODE_PRIVATE).edit();
                                    editor.putInt("open4",openCount);
                                    editor.apply();
                                    return;
                            }
                            guide= guideBuilder.build();
                            guide.show();
                        }
                    });

            guide= guideBuilder.build();
            guide.show();
            // Registered only when a guide is shown, because the listener calls guide.dismiss().
            bindFocusListener();
        }else{
            // Kept in memory only; nothing is written to "open4" on this path.
            openCount++;
        }
    }

    public void openBandage(View view) {
        // Each of the three pickers passes its own request code, which is all that tells
        // onActivityResult where the chosen image goes.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        startActivityForResult(gallery, bandageRequestCode);
    }

    public void openImagePost(View view) {
        // Same pick as openBandage, routed by postRequestCode to postImage.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        startActivityForResult(gallery, postRequestCode);
    }

    public void openProfile(View view) {
        // Routed by profileRequestCode to both the profile picture and the post's avatar.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        startActivityForResult(gallery, profileRequestCode);
    }

    /**
     * Opens the account editor prefilled from the views on screen. Name, username, both counts and
     * the verified flag are applied only on submit, while the country is shown and stored as soon
     * as the spinner selection changes, even if the dialog is then closed without submitting.
     */
    public void showCustomDialogAccount(View v) {

        final Dialog dialog = new Dialog(AccountActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so the back button closes it without applying the text fields.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.twitter_edit_account);

        final EditText nameET = dialog.findViewById(R.id.edtName);
        nameET.setText(nameView.getText().toString());

        final EditText usernameET = dialog.findViewById(R.id.edtUserName);
        // replace removes every '@', not only the leading one added for display.
        usernameET.setText(usernameView.getText().toString().replace("@", ""));

        final EditText followingET = dialog.findViewById(R.id.edtFollowing);
        // These two fields start empty, so submitting without typing makes parseInt throw and
        // sends that count down its catch path.
        final EditText followerET = dialog.findViewById(R.id.edtFollower);

        final CheckBox verifiedCheck = dialog.findViewById(R.id.terms_cb);
        // Starts from the stored flag, so a submit that leaves it alone keeps the badges.
        verifiedCheck.setChecked(getSharedPreferences("imgVerifPostAccount", MODE_PRIVATE).getBoolean("imgVerifPostAccount", false));
        final Button submitButton = dialog.findViewById(R.id.submit_button);

        final Spinner countrySpinner = dialog.findViewById(R.id.spinnerCountry);
        // Android also reports the initial selection once the spinner is laid out. Starting on the
        // shown country makes that report keep it; with none shown yet, it stores the first one.
        countrySpinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.twitter_countries)).indexOf(countryView.getText().toString()));
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected text is both stored and shown; it is the same string onCreate reads
                // back into countryView.
                country = countrySpinner.getSelectedItem().toString();

                SharedPreferences sharedPreferences = getSharedPreferences("txtCountry", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("txtCountry", country);
                editor.apply();
                countryView.setText(country);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and username are applied before the counts, so a count that fails to parse
                // cannot stop them.
                String nameString = nameET.getText().toString();
                nameView.setText(nameString);
                postNameView.setText(nameString);

                SharedPreferences sharedPreferencesName = getSharedPreferences("txtNameAccount", MODE_PRIVATE);
                SharedPreferences.Editor editorName = sharedPreferencesName.edit();
                editorName.putString("txtNameAccount", nameString);
                editorName.apply();

                String usernameString = usernameET.getText().toString();
                usernameView.setText("@"+usernameString);
                postUsernameView.setText("@"+usernameString);

                SharedPreferences sharedPreferencesUsername = getSharedPreferences("txtUsernameAccount", MODE_PRIVATE);
                SharedPreferences.Editor editorUsername = sharedPreferencesUsername.edit();
                editorUsername.putString("txtUsernameAccount", usernameString);
                editorUsername.apply();

                // Counts are shortened to "M" from a million and to "K" from ten thousand.
                try {
                    NumberFormat df;
                    String formattedupd = "";

                    // Allows grouping and one optional decimal: 1500000 gives "1.5M", 12345 gives
                    // 12.345 rounded to "12.3K", and 2500 stays whole as "2,500" where the locale
                    // groups with commas. Zero or a negative count matches no branch and leaves
                    // the empty string, which is then shown and stored.
                    df = new DecimalFormat("#,###.#");
                    // Empty, non-numeric or out-of-int-range input throws here, so this count's
                    // view shows four spaces and its stored value stays as it was.
                    int count = Integer.parseInt(followingET.getText().toString());

                    if (count >= 1000000)
                        formattedupd = df.format((float) count / 1000000) + "M";

                    else if (count >= 10000)
                        formattedupd = df.format((float) count / 1000) + "K";

                    else if (count >= 1000)
                        formattedupd = df.format(Integer.parseInt(followingET.getText().toString()));

                    else if (count >= 1)
                        formattedupd = df.format(Integer.parseInt(followingET.getText().toString()));

                    followingView.setText(formattedupd);

                    SharedPreferences preferences = getSharedPreferences("txtFollowing", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("txtFollowing", formattedupd);
                    editor.apply();
                }catch (Exception e) {
                    followingView.setText("    ");
                    e.printStackTrace();
                }

                try {
                    NumberFormat df;
                    String formattedupd = "";

                    df = new DecimalFormat("#,###.#");
                    // Same formatting as for following, written to followerView and "txtFollower";
                    // its own try keeps a bad entry here from affecting the following count.
                    int count = Integer.parseInt(followerET.getText().toString());

                    if (count >= 1000000)
                        formattedupd = df.format((float) count / 1000000) + "M";

                    else if (count >= 10000)
                        formattedupd = df.format((float) count / 1000) + "K";

                    else if (count >= 1000)
                        formattedupd = df.format(Integer.parseInt(followerET.getText().toString()));

                    else if (count >= 1)
                        formattedupd = df.format(Integer.parseInt(followerET.getText().toString()));

                    followerView.setText(formattedupd);

                    SharedPreferences preferences = getSharedPreferences("txtFollower", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("txtFollower", formattedupd);
                    editor.apply();
                } catch (Exception e) {
                    followerView.setText("    ");
                    e.printStackTrace();
                }

                // The flag is stored so onCreate and the next opening of this dialog both start
                // from it.
                Boolean isChecked = verifiedCheck.isChecked();
                if (!isChecked){
                    postVerifiedImage.setVisibility(View.GONE);
                    profileVerifiedImage.setVisibility(View.GONE);
                } else {
                    postVerifiedImage.setVisibility(View.VISIBLE);
                    profileVerifiedImage.setVisibility(View.VISIBLE);
                }

                SharedPreferences sharedPreferencesVerified = getSharedPreferences("imgVerifPostAccount", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferencesVerified.edit();
                editor.putBoolean("imgVerifPostAccount", isChecked);
                editor.apply();

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Edits the three counters under the post. All three fields start empty, and each is parsed
     * and formatted in its own try block, so an empty or bad field shows four spaces for that
     * counter and keeps its stored value while the other two still update.
     */
    public void showCustomView(View v) {

        final Dialog dialog = new Dialog(AccountActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.twitter_edit_post);

        final EditText retweetET = dialog.findViewById(R.id.edtRewteets);
        final EditText likesET = dialog.findViewById(R.id.edtLikes);
        final EditText viewET = dialog.findViewById(R.id.edtView);

        final Button submitButton = dialog.findViewById(R.id.submit_button);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    NumberFormat df;
                    String formattedupd = "";

                    df = new DecimalFormat("#,###.#");
                    // The retweet field feeds tweetsView and the "txtTweetsAccount" key;
                    // thresholds match the account dialog, so 999 stays "999" and 25000 becomes
                    // "25K".
                    int count = Integer.parseInt(retweetET.getText().toString());

                    if (count >= 1000000)
                        formattedupd = df.format((float) count / 1000000) + "M";

                    else if (count >= 10000)
                        formattedupd = df.format((float) count / 1000) + "K";

                    else if (count >= 1000)
                        formattedupd = df.format(Integer.parseInt(retweetET.getText().toString()));

                    else if (count >= 1)
                        formattedupd = df.format(Integer.parseInt(retweetET.getText().toString()));

                    tweetsView.setText(formattedupd);

                    SharedPreferences preferences = getSharedPreferences("txtTweetsAccount", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("txtTweetsAccount", formattedupd);
                    editor.apply();
                }catch (Exception e) {
                    tweetsView.setText("    ");
                    e.printStackTrace();
                }

                try {
                    NumberFormat df;
                    String formattedupd = "";

                    df = new DecimalFormat("#,###.#");
                    // Likes go to likesView and the "txtLikesAccount" key.
                    int count = Integer.parseInt(likesET.getText().toString());

                    if (count >= 1000000)
                        formattedupd = df.format((float) count / 1000000) + "M";

                    else if (count >= 10000)
                        formattedupd = df.format((float) count / 1000) + "K";

                    else if (count >= 1000)
                        formattedupd = df.format(Integer.parseInt(likesET.getText().toString()));

                    else if (count >= 1)
                        formattedupd = df.format(Integer.parseInt(likesET.getText().toString()));

                    likesView.setText(formattedupd);

                    SharedPreferences preferences = getSharedPreferences("txtLikesAccount", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("txtLikesAccount", formattedupd);
                    editor.apply();
                }catch (Exception e) {
                    likesView.setText("    ");
                    e.printStackTrace();
                }

                try {
                    NumberFormat df;
                    String formattedupd = "";

                    df = new DecimalFormat("#,###.#");
                    // The view count goes to viewsView under the "txtEyeAccount" key, the one
                    // onCreate reads for that view.
                    int count = Integer.parseInt(viewET.getText().toString());

                    if (count >= 1000000)
                        formattedupd = df.format((float) count / 1000000) + "M";

                    else if (count >= 10000)
                        formattedupd = df.format((float) count / 1000) + "K";

                    else if (count >= 1000)
                        formattedupd = df.format(Integer.parseInt(viewET.getText().toString()));

                    else if (count >= 1)
                        formattedupd = df.format(Integer.parseInt(viewET.getText().toString()));

                    viewsView.setText(formattedupd);

                    SharedPreferences preferences = getSharedPreferences("txtEyeAccount", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("txtEyeAccount", formattedupd);
                    editor.apply();
                } catch (Exception e) {
                    viewsView.setText("    ");
                    e.printStackTrace();
                }

                // Closed only after all three blocks have run, since each one catches its own
                // failure.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
