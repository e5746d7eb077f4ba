/*
 * Drives the TikTok-style screens under Robolectric: profile editing through dialogs, picked
 * images, the FYP screen in two modes, saving and the first-run guide. PickedFiles and withoutPath
 * supply picked images two ways, through a DATA-column path or only through an input stream.
 * Several other screen tests reuse them. Helpers find views by walking the view tree depth-first.
 * They fill a dialog's EditTexts in tree order and record each guide prompt's last text before
 * tapping it. Saves are completed by advancing the main looper past SaveFrame's wait. Values that
 * must survive are checked by building a second activity, or by rebuilding from a saved Bundle
 * after clearing statics.
 */
package com.solravex.app.activity.tiktok;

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
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.activity.SavedImageChecks;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import guide.GuidePrompt;

@RunWith(RobolectricTestRunner.class)
public class TiktokScreensTest {
    /**
     * The test application, used to grant or deny storage and to read colours and shared
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stands in for the gallery: answers a picked URI's DATA column with the file under the storage root. */
    public static class PickedFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{new File(Environment.getExternalStorageDirectory(), uri.getPath()).getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A picked image, width wide, whose provider gives no file path: no provider answers its query. */
    public static Uri withoutPath(Activity activity, int width) throws Exception {
        File png = new File(activity.getCacheDir(), width + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://nopath/" + width + ".png");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(png));
        return uri;
    }

    /**
     * Pictures' parent becomes the storage root, so files picked under the root and files saved to
     * Pictures share one tree; the permission is granted unless a test denies it first.
     */
    @Before
    public void grantStorage() {
        // As on a device, Pictures lies under the storage root (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs only tasks already due; delayed work needs idleFor on the same looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Types the texts into the latest dialog's EditTexts, in order, and submits it. */
    private static void fillDialog(String... texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), EditText.class, fields);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        CheckBox verified = dialog.findViewById(R.id.terms_cb);
        if (verified != null) {
            verified.setChecked(true);
        }
        dialog.findViewById(R.id.submit_button).performClick();
        idle();
    }

    /**
     * Pre-order and depth-first: a parent is added before its children, and children go in index
     * order, giving the list layout order.
     */
    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * The last prompt in layout order is taken, so a prompt added later to the tree is tapped
     * first.
     */
    private static GuidePrompt prompt(Activity activity) {
        List<GuidePrompt> prompts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), GuidePrompt.class, prompts);
        return prompts.isEmpty() ? null : prompts.get(prompts.size() - 1);
    }

    /** Taps each prompt in turn until none is left; returns each prompt's last text. */
    private static List<String> stepThroughGuide(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (GuidePrompt prompt = prompt(activity); prompt != null && texts.size() < 20; prompt = prompt(activity)) {
            List<TextView> lines = new ArrayList<>();
            collect(prompt, TextView.class, lines);
            // A prompt without any TextView would make get(-1) throw here.
            texts.add(lines.get(lines.size() - 1).getText().toString());
            prompt.performClick();
            idle();
        }
        return texts;
    }

    private TiktokMainActivity startMain() {
        return Robolectric.buildActivity(TiktokMainActivity.class).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileTextsAndViewCountsAreKeptAfterRestart() {
        TiktokMainActivity main = startMain();
        click(main, R.id.layEdit);
        // The edit dialog's five fields take username, following, followers, likes and bio in
        // order. The second dialog takes only the views text for txtView03.
        fillDialog("alice", "12", "3.4M", "99K", "hello");
        click(main, R.id.txtView03);
        fillDialog("7.7M");
        assertEquals("@alice", text(main, R.id.txtUsername));

        // A second activity in the same test must show the entered values again. txtView01 keeps
        // 1.2M because only txtView03 was edited.
        TiktokMainActivity again = startMain();
        assertEquals("@alice", text(again, R.id.txtUsername));
        assertEquals("alice", text(again, R.id.txtUser));
        assertEquals("12", text(again, R.id.txtFollowing));
        assertEquals("3.4M", text(again, R.id.txtFollower));
        assertEquals("99K", text(again, R.id.txtLikes));
        assertEquals("hello", text(again, R.id.txtBio));
        assertEquals("7.7M", text(again, R.id.txtView03));
        assertEquals("1.2M", text(again, R.id.txtView01));
        ImageView verified = again.findViewById(R.id.imgVerif);
        // With terms_cb ticked by fillDialog, the restarted screen shows the tiktok_j4 drawable in
        // imgVerif.
        assertEquals(R.drawable.tiktok_j4, shadowOf(verified.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickedImagesAreShownAndKept() throws Exception {
        Robolectric.setupContentProvider(PickedFiles.class, "picker");
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/cat.png");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TiktokMainActivity main = startMain();
        // Both targets get the same 40 × 30 picture through PickedFiles; the new screen must
        // decode it at width 40 for each.
        for (int id : new int[]{R.id.imgProfii, R.id.img06}) {
            click(main, id);
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/DCIM/cat.png")));
        }
        TiktokMainActivity again = startMain();
        for (int id : new int[]{R.id.imgProfii, R.id.img06}) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(id)).getDrawable()).getBitmap();
            assertEquals(40, shown.getWidth());
        }
        assertEquals(picked, TiktokMainActivity.profileFile);
        // img01 was never picked, so it stays without a drawable.
        assertNull(((ImageView) again.findViewById(R.id.img01)).getDrawable());

        click(again, R.id.img03);
        // The stream-only URI shows that img03 also keeps a picture that has no file path, here 60
        // wide.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(withoutPath(again, 60)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) startMain().findViewById(R.id.img03)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
    }

    /** Runs SaveFrame's three-second wait and returns the screen it opened. */
    private TiktokImageActivity finishSave(Activity from) throws Exception {
        // Four seconds of looper time covers the three-second wait before the image screen is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(TiktokImageActivity.class.getName(), next.getComponent().getClassName());
        File saved = TiktokMainActivity.savedImageFile;
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(header));
        }
        // The PNG signature's first four bytes, which show the saved file really holds PNG data.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, header);
        return Robolectric.buildActivity(TiktokImageActivity.class, next).setup().get();
    }

    @Test
    public void savedProfileIsShownOpenedAndSharedThroughTheFileProvider() throws Exception {
        TiktokMainActivity main = startMain();
        click(main, R.id.layShot);
        TiktokImageActivity image = finishSave(main);
        File saved = TiktokMainActivity.savedImageFile;
        assertNotNull(((ImageView) image.findViewById(R.id.imagSaved)).getDrawable());
        assertTrue(text(image, R.id.txtSaved).endsWith(saved.getPath()));
        // Recreated in a new process, the screen shows the same file.
        Bundle state = new Bundle();
        // A fresh screen's state is written, the static is cleared as a new process would leave
        // it, and a screen built from that Bundle must still name the saved path.
        Robolectric.buildActivity(TiktokImageActivity.class).setup().saveInstanceState(state);
        TiktokMainActivity.savedImageFile = null;
        assertTrue(text(Robolectric.buildActivity(TiktokImageActivity.class).setup(state).get(), R.id.txtSaved).endsWith(saved.getPath()));

        SavedImageChecks.opensAndSharesThroughTheFileProvider(image, saved, () -> image.openScreenshot(null), () -> image.shareImage(null));
    }

    /**
     * Unlike the iPhone tests' open(), this builds the FYP screen without checking the started
     * component.
     */
    private TiktokFypActivity openFyp(TiktokMainActivity main, int button) {
        click(main, button);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TiktokFypActivity.class, next).setup().get();
    }

    private int barColor(Activity fyp) {
        // Throws ClassCastException unless layBottom's background is a plain ColorDrawable.
        return ((ColorDrawable) fyp.findViewById(R.id.layBottom).getBackground()).getColor();
    }

    @Test
    public void fypOpensInBothModesEditsItsCountersAndSaves() throws Exception {
        TiktokMainActivity main = startMain();
        // layFYP sets fypMode to 1 with the dark bar, and layShope below sets 2 with tiktok_bar;
        // the bar colour is how the tests tell the modes apart.
        TiktokFypActivity dark = openFyp(main, R.id.layFYP);
        assertEquals(1, TiktokMainActivity.fypMode);
        assertEquals(app.getColor(R.color.tiktok_dark), barColor(dark));
        assertEquals(Arrays.asList("Ubah video untuk fyp dari galeri", "Ubah loves, comments, bookmarks, share, dan more"),
                stepThroughGuide(dark));

        click(dark, R.id.imgProfii);
        // The seven fields map in order to loves, comments, bookmarks, shares, video name,
        // description and song.
        fillDialog("10K", "200", "30", "4", "@bob", "my clip", "a song");
        assertEquals("10K", text(dark, R.id.txtLove));
        assertEquals("200", text(dark, R.id.txtComment));
        assertEquals("30", text(dark, R.id.txtBookmark));
        assertEquals("4", text(dark, R.id.txtShare));
        assertEquals("@bob", text(dark, R.id.txtVideoName));
        assertEquals("my clip", text(dark, R.id.txtDesVideo));
        assertEquals("a song", text(dark, R.id.txtSong));
        // SaveFrame is called directly with a null view, as a layout click would call it, and
        // finishSave then completes it.
        dark.SaveFrame(null);
        finishSave(dark);
        click(dark, R.id.imgSearch);
        shadowOf(dark).receiveResult(shadowOf(dark).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(withoutPath(dark, 60)));
        // After the stream-only pick, the VideoView's URI begins with the cache dir path.
        assertTrue(shadowOf((VideoView) dark.findViewById(R.id.videoView)).getVideoURIString().startsWith(dark.getCacheDir().getPath()));
        // Recreated in a new process, the screen keeps its mode and profile picture.
        Bundle state = new Bundle();
        Robolectric.buildActivity(TiktokFypActivity.class).setup().saveInstanceState(state);
        // Clearing both statics proves that the rebuilt screen takes its dark mode from the
        // Bundle.
        TiktokMainActivity.fypMode = 0;
        TiktokMainActivity.profileFile = null;
        assertEquals(app.getColor(R.color.tiktok_dark), barColor(Robolectric.buildActivity(TiktokFypActivity.class).setup(state).get()));

        TiktokFypActivity transparent = openFyp(main, R.id.layShope);
        assertEquals(2, TiktokMainActivity.fypMode);
        assertEquals(app.getColor(R.color.tiktok_bar), barColor(transparent));
        // The transparent-mode screen, opened after the dark one's guide was stepped through, is
        // expected to show no prompt.
        assertNull(prompt(transparent));
    }

    @Test
    public void firstRunGuideStepsThroughItsTargetsOnceAfterTheGrant() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TiktokMainActivity main = startMain();
        // Without the grant the guide stays hidden, and the screen asks for storage with request
        // code 114.
        assertNull(prompt(main));
        assertEquals(114, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(114, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Seven prompts, in this order, appear only after the grant's callback; a second screen
        // shows none until imgGuide is tapped, which brings all seven back.
        assertEquals(Arrays.asList("Guide to using the application",
                "Edit photo profile, following, follower and likes",
                "Change image from gallery",
                "Change total video views",
                "Screenshots to save or share.",
                "Create your FYP video design with drak mode",
                "Create your FYP video design with transparent mode"), stepThroughGuide(main));

        TiktokMainActivity again = startMain();
        assertNull(prompt(again));
        click(again, R.id.imgGuide);
        assertEquals(7, stepThroughGuide(again).size());
    }

    @Test
    public void aDenialThatCannotBeAskedAgainEndsTheRequestsAndItsSaveFailsAndSaysSo() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing imageDir lets this screen set it afresh under the denied permission.
        TiktokMainActivity.imageDir = null;
        TiktokMainActivity main = startMain();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(114, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object shows that the denied callback led to no second request.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());

        click(main, R.id.layShot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Failed screenshot", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be dismissed after the failed save, for the main screen and
        // then for the FYP screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        openFyp(main, R.id.layFYP).SaveFrame(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
