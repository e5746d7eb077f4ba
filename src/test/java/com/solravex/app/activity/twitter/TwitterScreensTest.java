/*
 * Robolectric tests for the Twitter screens: a menu that asks for storage and hands on to the
 * account screen, whose save button opens the tweet screen, which saves a PNG and opens the image
 * screen. The helpers drive views the way a user would: each click is followed by running the main
 * looper, gallery picks are answered with a PNG written in setup, dialogs are filled and
 * submitted, and guide prompts are tapped until none are left. TwitterMainMenuActivity's static
 * storageDir and imageFile are shared by the screens and by the tests, so setup clears storageDir
 * and some tests set both fields directly. The tweet screen is only ever reached through
 * openAccount followed by openTweet.
 */
package com.solravex.app.activity.twitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.activity.SavedImageChecks;
import com.solravex.app.activity.tiktok.TiktokScreensTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import guide.GuidePrompt;

@RunWith(RobolectricTestRunner.class)
public class TwitterScreensTest {
    /**
     * The running application, used to grant or deny the storage permission and to read the
     * broadcasts sent while saving.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storageAndGallery() throws Exception {
        // Makes the storage root the parent of the public Pictures folder, so the saved tweet,
        // which the test expects in Pictures, and the picked file lie under one root.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // With the permission granted up front, the menu in most tests goes straight on without
        // asking; the tests of a denial take it away again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The screens' statics outlive a test; a new process starts them empty.
        TwitterMainMenuActivity.storageDir = null;
        // Each test has its own storage root, and FileProvider keeps the first root it read.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registers the picking provider under the authority "picker", which is the one the
        // default Uri in pick names.
        Robolectric.setupContentProvider(TiktokScreensTest.PickedFiles.class, "picker");
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/cat.png");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The picked image is 40 pixels wide, so a shown width of 40 proves that this file
            // reached the view.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs every task posted to the main looper, so work a click only schedules has finished
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expects the view to hold a BitmapDrawable; any other drawable throws ClassCastException and
     * fails the test.
     */
    private static int shownWidth(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    /** Answers the gallery pick that the view starts with the test's 40x30 image. */
    private static void pick(Activity activity, int id) {
        pick(activity, id, Uri.parse("content://picker/DCIM/cat.png"));
    }

    /**
     * The click must start an ACTION_PICK for a result; receiveResult then hands RESULT_OK, with
     * the Uri as data, back to the activity, as the gallery would.
     */
    private static void pick(Activity activity, int id, Uri uri) {
        click(activity, id);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Types id/text pairs into the latest dialog, ticks its verified box and submits it. */
    private static void submit(Object... idsAndTexts) {
        // Arguments alternate between a view id (Integer) and its text (String); an odd count
        // throws when index i + 1 is read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        // Only some dialogs have the verified box, so it is ticked only when findViewById finds
        // it.
        CheckBox verified = dialog.findViewById(R.id.terms_cb);
        if (verified != null) {
            verified.setChecked(true);
        }
        dialog.findViewById(R.id.submit_button).performClick();
        idle();
    }

    private static void confirm(AlertDialog picker) {
        // The positive button runs the picker's set listener, which is what writes the chosen date
        // or time into the screen.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Walks the view tree depth first, in child order; it does not look inside a GuidePrompt, so
     * prompts nested in other prompts are not collected.
     */
    private static List<GuidePrompt> prompts(View view, List<GuidePrompt> found) {
        if (view instanceof GuidePrompt) {
            found.add((GuidePrompt) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                prompts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Taps each prompt in turn until none is left; returns each prompt's first line. */
    private static List<String> stepThroughGuide(Activity activity) {
        List<String> titles = new ArrayList<>();
        // The tree is scanned again after each tap because a tap can remove the prompt or add the
        // next one; the cap of 20 keeps a prompt that never goes away from looping forever.
        for (List<GuidePrompt> shown = prompts(activity.getWindow().getDecorView(), new ArrayList<>());
             !shown.isEmpty() && titles.size() < 20; shown = prompts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            // The last prompt found is the one latest in tree order, which is the one drawn on
            // top.
            GuidePrompt prompt = shown.get(shown.size() - 1);
            // The title is the first child of the prompt's first child group, for example the
            // first of the 8 titles that the account screen shows.
            titles.add(((TextView) ((ViewGroup) prompt.getChildAt(0)).getChildAt(0)).getText().toString());
            prompt.performClick();
            idle();
        }
        return titles;
    }

    /** The Twitter card's start: the menu screen hands on to the account and closes, after the storage answer if it asked. */
    private AccountActivity openAccount() {
        TwitterMainMenuActivity menu = Robolectric.buildActivity(TwitterMainMenuActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        if (asked != null) {
            assertFalse(menu.isFinishing());
            menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{menu.checkSelfPermission(asked.requestedPermissions[0])});
        }
        assertTrue(menu.isFinishing());
        Intent next = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(AccountActivity.class, next).setup().get();
    }

    private TwitterTweetActivity openTweet(AccountActivity account) {
        // The account screen's save button is what starts the tweet screen; its intent is used to
        // build that screen.
        click(account, R.id.fSave);
        Intent next = shadowOf(account).getNextStartedActivity();
        return Robolectric.buildActivity(TwitterTweetActivity.class, next).setup().get();
    }

    @Test
    public void accountIsFilledAndKeptAfterRestart() throws Exception {
        AccountActivity account = openAccount();
        click(account, R.id.tbEdit);
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerCountry)).setSelection(3);
        idle();
        // The counts are shortened in the views: 12345 becomes "12.3K" and 2500000 becomes "2.5M";
        // the name and username turn on both verified badges, as the checks on the new instance
        // show.
        submit(R.id.edtName, "Alice", R.id.edtUserName, "alice", R.id.edtFollowing, "12345", R.id.edtFollower, "2500000");
        click(account, R.id.layView);
        // 1500 is shown as "1,500" and 7000000 as "7M", while 42 stays "42".
        submit(R.id.edtRewteets, "1500", R.id.edtLikes, "42", R.id.edtView, "7000000");
        pick(account, R.id.imgProfileAccount);
        // withoutPath gives a second Uri, here for an image that the checks below expect to be 60
        // pixels wide, so the cover can be told apart from the profile picture.
        pick(account, R.id.imgBandage, TiktokScreensTest.withoutPath(account, 60));
        ((EditText) account.findViewById(R.id.edtAccount)).setText("Hi from #Bandung");
        click(account, R.id.txtDateAccount);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 11 is December, shown as "Joined December 2020".
        date.updateDate(2020, 11, 1);
        confirm(date);
        assertEquals("Joined December 2020", text(account, R.id.txtDateAccount));
        // A count that is not a number blanks the view and keeps the stored one.
        click(account, R.id.layView);
        submit(R.id.edtRewteets, "1500", R.id.edtLikes, "many", R.id.edtView, "7000000");
        // "many" leaves four spaces in the view, yet the new instance still shows "42", so the
        // last valid count stays stored.
        assertEquals("    ", text(account, R.id.txtLikesAccount));

        AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
        for (int id : new int[]{R.id.txtNameAccount, R.id.txtNameAccountPost}) {
            assertEquals("Alice", text(again, id));
        }
        for (int id : new int[]{R.id.txtUsernameAccount, R.id.txtUsernameAccountPost}) {
            assertEquals("@alice", text(again, id));
        }
        for (int id : new int[]{R.id.imgVerifProfileAccount, R.id.imgVerifPostAccount}) {
            assertEquals(View.VISIBLE, again.findViewById(id).getVisibility());
        }
        assertEquals(40, shownWidth(again, R.id.imgProfileAccount));
        assertEquals(40, shownWidth(again, R.id.imgProfilAccountPost));
        assertEquals("India", text(again, R.id.txtCountry));
        assertEquals("12.3K", text(again, R.id.txtFollowing));
        assertEquals("2.5M", text(again, R.id.txtFollower));
        assertEquals("1,500", text(again, R.id.txtTweetsAccount));
        assertEquals("42", text(again, R.id.txtLikesAccount));
        assertEquals("7M", text(again, R.id.txtEyeAccount));
        assertEquals("Hi from #Bandung", text(again, R.id.edtAccount));
        assertEquals(60, shownWidth(again, R.id.imgBandage));
        assertEquals("Joined December 2020", text(again, R.id.txtDateAccount));
        // Opening the dialog keeps the country, and submitting only a new name keeps the badges.
        click(again, R.id.tbEdit);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtName)).setText("Alicia");
        edit.findViewById(R.id.submit_button).performClick();
        idle();
        assertEquals("India", text(again, R.id.txtCountry));
        assertEquals(View.VISIBLE, again.findViewById(R.id.imgVerifProfileAccount).getVisibility());
    }

    @Test
    public void tweetIsWrittenWithTextImageTimeCountsAndReplies() throws Exception {
        TwitterTweetActivity tweet = openTweet(openAccount());
        EditText edit = tweet.findViewById(R.id.txtEdit);
        edit.setText("Hello #world from @me");
        Spanned written = edit.getText();
        // Both "#world" and "@me" are turned into clickable spans, so there are 2.
        assertEquals(2, written.getSpans(0, written.length(), ClickableSpan.class).length);

        // The image area stays hidden until an image has been picked for the post.
        assertEquals(View.GONE, tweet.findViewById(R.id.layImgPost).getVisibility());
        pick(tweet, R.id.imgAddImage);
        assertEquals(View.VISIBLE, tweet.findViewById(R.id.layImgPost).getVisibility());
        assertEquals(40, shownWidth(tweet, R.id.imgPost));
        pick(tweet, R.id.imgProfilReply, TiktokScreensTest.withoutPath(tweet, 60));
        assertEquals(60, shownWidth(tweet, R.id.imgProfilReply));

        click(tweet, R.id.txtTime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:05 is shown in 12-hour form as "2:05 PM".
        time.updateTime(14, 5);
        confirm(time);
        assertEquals("2:05 PM", text(tweet, R.id.txtTime));
        click(tweet, R.id.txtDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December, so 2024-11-25 is shown as "25 Dec 2024".
        date.updateDate(2024, 11, 25);
        confirm(date);
        assertEquals("25 Dec 2024", text(tweet, R.id.txtDate));

        click(tweet, R.id.txtName);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rdiphone)).setChecked(true);
        // 15300 is shown as "15.3K", and 999 stays "999" because it is under a thousand.
        submit(R.id.edtName, "Bob", R.id.edtUserName, "bob", R.id.edtRewteets, "15300", R.id.edtLikes, "999");
        assertEquals("Bob", text(tweet, R.id.txtName));
        assertEquals("@bob", text(tweet, R.id.txtUsername));
        assertEquals("@bob", text(tweet, R.id.txtmainName3));
        assertEquals("Twitter for iPhone", text(tweet, R.id.txtOs));
        assertEquals("15.3K", text(tweet, R.id.txtTweets));
        assertEquals("999", text(tweet, R.id.txtLikes));
        assertEquals(View.VISIBLE, tweet.findViewById(R.id.imgVerif).getVisibility());

        // Three clicks show the three replies; the fourth has no reply left to show and brings the
        // "Max add reply" toast.
        for (int i = 0; i < 4; i++) {
            click(tweet, R.id.layRep);
        }
        for (int id : new int[]{R.id.layReply1, R.id.layReply2, R.id.layReply3}) {
            assertEquals(View.VISIBLE, tweet.findViewById(id).getVisibility());
        }
        assertEquals("Max add reply", ShadowToast.getTextOfLatestToast());
        click(tweet, R.id.txtNameReply2);
        // An empty like count leaves four spaces, and editing reply 2 leaves reply 1's username
        // "@reply" as it was.
        submit(R.id.edtName, "Carol", R.id.edtUserName, "carol", R.id.edtRewteets, "5", R.id.edtLikes, "");
        assertEquals("@carol", text(tweet, R.id.txtUsernameReply2));
        assertEquals("5", text(tweet, R.id.txtTweetsReply2));
        assertEquals("    ", text(tweet, R.id.txtLikesReply2));
        assertEquals("@reply", text(tweet, R.id.txtUsernameReply));
    }

    @Test
    public void savedTweetIsShownOpenedAndSharedThroughTheFileProvider() throws Exception {
        TwitterTweetActivity tweet = openTweet(openAccount());
        // A save folder that can't be written: told, the progress closed, no screen opened.
        File folder = TwitterMainMenuActivity.storageDir;
        // A plain temp file in place of the folder, so writing the screenshot inside it fails.
        TwitterMainMenuActivity.storageDir = File.createTempFile("blocked", null);
        tweet.SaveFrame(null);
        // Saving finishes after a delay, so the looper is run four seconds ahead rather than just
        // idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Failed screenshot", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the progress dialog that SaveFrame opened; it must be closed after
        // the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(tweet).getNextStartedActivity());

        TwitterMainMenuActivity.storageDir = folder;
        tweet.SaveFrame(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(tweet).getNextStartedActivity();
        assertEquals(TwitterImageActivity.class.getName(), next.getComponent().getClassName());
        File saved = TwitterMainMenuActivity.imageFile;
        // The folder set up through the menu is the public Pictures folder, so the file is saved
        // there.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(header));
        }
        // The first four bytes of any PNG file are 0x89 followed by "PNG".
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, header);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast carries the saved file's Uri, so the new image is announced to the
        // system.
        assertEquals(Uri.fromFile(saved), broadcasts.get(broadcasts.size() - 1).getData());

        // Recreated in a new process, the screen shows the same file.
        Bundle state = new Bundle();
        // The first instance writes its state into the bundle; imageFile is then cleared, as in a
        // new process, and the second instance must restore it from that bundle.
        Robolectric.buildActivity(TwitterImageActivity.class).setup().saveInstanceState(state);
        TwitterMainMenuActivity.imageFile = null;
        Robolectric.buildActivity(TwitterImageActivity.class).setup(state);
        assertEquals(saved, TwitterMainMenuActivity.imageFile);
        TwitterImageActivity image = Robolectric.buildActivity(TwitterImageActivity.class, next).setup().get();
        assertNotNull(((ImageView) image.findViewById(R.id.imagSaved)).getDrawable());
        SavedImageChecks.opensAndSharesThroughTheFileProvider(image, saved, () -> image.openScreenshot(null), () -> image.shareImage(null));
    }

    @Test
    public void guidesShowOnTheFirstStartOnly() {
        // With storage denied, openAccount answers the menu's request with a denial, and the menu
        // must still hand on.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountActivity account = openAccount();
        assertEquals(Arrays.asList("Ubah photo profil", "Ubah gambar sampul",
                "Ubah Nama, username, negara, following dan follower", "Ubah tanggal bergabung",
                "Ubah deskripsi anda", "Ubah tweet dan hastag maksimal 280 huruf",
                "Atur jumlah Retweets, Likes dan View", "Ganti frame dan tambah tweet"), stepThroughGuide(account));

        TwitterTweetActivity tweet = openTweet(account);
        // The tweet screen asks for storage with request code 300 and shows no guide while the
        // answer is pending.
        assertEquals(300, shadowOf(tweet).getLastRequestedPermission().requestCode);
        assertTrue(stepThroughGuide(tweet).isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tweet.onRequestPermissionsResult(300, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("Profile", "Your Name", "Tweets", "Image Post", "Times", "Date", "Reply"),
                stepThroughGuide(tweet));

        // New instances of both screens show no guide, so the fact that the guides were seen is
        // kept beyond the activities.
        AccountActivity accountAgain = openAccount();
        assertTrue(stepThroughGuide(accountAgain).isEmpty());
        assertTrue(stepThroughGuide(openTweet(accountAgain)).isEmpty());
    }

    @Test
    public void theStorageAnswerReachesTheMenuAndADenialIsNotAskedAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TwitterMainMenuActivity menu = Robolectric.buildActivity(TwitterMainMenuActivity.class).setup().get();
        assertFalse(menu.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.onRequestPermissionsResult(300, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(TwitterMainMenuActivity.storageDir);
        assertEquals(AccountActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so that, with storage denied, no folder is set by the time SaveFrame runs.
        TwitterMainMenuActivity.storageDir = null;
        TwitterTweetActivity tweet = openTweet(openAccount());
        ShadowActivity.PermissionsRequest asked = shadowOf(tweet).getLastRequestedPermission();
        tweet.onRequestPermissionsResult(300, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object is still the last one, so the denial did not lead to asking
        // again.
        assertSame(asked, shadowOf(tweet).getLastRequestedPermission());
        tweet.SaveFrame(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Failed screenshot", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
