/*
 * Drives the iPhone-style screens under Robolectric, from the main screen through the lock screen
 * to the notification screen, the same way a user would tap through them. Helpers tap views and
 * run the main looper. They also follow started intents into new activities and feed picked
 * gallery images back as activity results. Each test starts from a known state: @Before places
 * Pictures under the storage root, grants storage, sets touch mode and clears the screens'
 * statics. Saves are checked by advancing the looper clock past SaveFrame's wait. The test then
 * reads the PNG's first bytes and opens the screen that shows it.
 */
package com.solravex.app.activity.iphone;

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
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.activity.tiktok.TiktokScreensTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import guide.GuidePrompt;

/**
 * NATIVE graphics mode draws real pixels, so getPixel in the blur check reads actual colours and
 * compress writes real PNG bytes for the header check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IphoneScreensTest.NoRenderScript.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IphoneScreensTest {
    /**
     * The test application, through which permissions are granted or denied and broadcasts are
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric runs no RenderScript (its blur leaves the bitmap empty); as on a device without
     * it, creating one fails, and the blur takes the library's Java path.
     */
    @Implements(RenderScript.class)
    public static class NoRenderScript {
        @Implementation
        protected static RenderScript create(Context context) {
            throw new RSRuntimeException("no RenderScript");
        }
    }

    /**
     * Runs before every test, so each test has storage granted unless it denies the permission
     * itself before building a screen.
     */
    @Before
    public void grantStorage() {
        // As on a device, Pictures lies under the storage root (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Granting this before a screen is built lets it find the permission already held; the
        // permission tests call denyPermissions first instead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a phone's touch screen, where the screens' buttons take no focus.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // The screens' statics outlive a test; a new process starts them empty.
        IphoneMainActivity.selectedImage = null;
        IphoneMainActivity.picturesDir = null;
        IphoneNotifActivity.openCount = 0;
        IphoneNotifActivity.notifStep = 0;
    }

    /**
     * Runs only the main-looper tasks that are already due; delayed tasks wait until finishSave
     * moves the clock with idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling right after the click lets posted work from the click handler finish before the
     * caller checks the views.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Searches depth-first and returns the GuidePrompt in the last child subtree that holds one,
     * so a prompt added later to the same parent wins. If a decor view's children A and B both
     * hold prompts, the one under B comes back.
     */
    private static GuidePrompt prompt(View view) {
        if (view instanceof GuidePrompt) {
            return (GuidePrompt) view;
        }
        GuidePrompt found = null;
        // The instanceof test in the loop condition makes a non-group leaf skip the loop and
        // return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GuidePrompt inner = prompt(((ViewGroup) view).getChildAt(i));
            found = inner != null ? inner : found;
        }
        return found;
    }

    /** Taps each prompt in turn until none is left; returns how many were shown. */
    private static int stepThroughGuide(Activity activity) {
        // The cap of 10 ends the loop if a prompt never goes away after a tap; the count of 10
        // then fails the callers' assertEquals of 3 or 2.
        int shown = 0;
        for (GuidePrompt p = prompt(activity.getWindow().getDecorView()); p != null && shown < 10;
             p = prompt(activity.getWindow().getDecorView())) {
            p.performClick();
            idle();
            shown++;
        }
        return shown;
    }

    /** Taps the view and starts the screen that it opened. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Throws ClassCastException if the ImageView holds anything but a BitmapDrawable, which is why
     * the blur test polls for one first.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** A picked gallery image: left half black, right half white. */
    private static Uri pickable() throws Exception {
        Robolectric.setupContentProvider(TiktokScreensTest.PickedFiles.class, "picker");
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/edge.png");
        picked.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        int[] black = new int[240 * 480];
        Arrays.fill(black, Color.BLACK);
        // With a stride of 240, the 240 × 480 = 115200 black ints cover columns 0–239 of every
        // row. The white fill stays in columns 240–479.
        bitmap.setPixels(black, 0, 240, 0, 0, 240, 480);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("content://picker/DCIM/edge.png");
    }

    /**
     * Asserts that the click started an ACTION_PICK for a result, then returns RESULT_OK with the
     * URI through the screen's onActivityResult.
     */
    private static void pick(Activity activity, int id, Uri uri) {
        click(activity, id);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Runs SaveFrame's three-second wait, checks the PNG in Pictures and opens the screen showing it. */
    private static IphoneImageActivity finishSave(Activity from) throws Exception {
        // Four seconds of looper time covers the three-second wait; plain idle() would leave the
        // delayed save unrun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(IphoneImageActivity.class.getName(), next.getComponent().getClassName());
        File saved = IphoneMainActivity.savedFile;
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(header));
        }
        // The PNG signature's first four bytes, which show the file really holds PNG data.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, header);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(saved), broadcasts.get(broadcasts.size() - 1).getData());
        IphoneImageActivity image = Robolectric.buildActivity(IphoneImageActivity.class, next).setup().get();
        assertNotNull(((ImageView) image.findViewById(R.id.imagSaved)).getDrawable());
        assertTrue(((TextView) image.findViewById(R.id.txtSaved)).getText().toString().endsWith(saved.getPath()));
        return image;
    }

    private IphoneLockActivity openLock() {
        IphoneMainActivity main = Robolectric.buildActivity(IphoneMainActivity.class).setup().get();
        assertEquals(3, stepThroughGuide(main));
        IphoneLockActivity lock = open(main, R.id.imgTouch, IphoneLockActivity.class);
        assertEquals(2, stepThroughGuide(lock));
        return lock;
    }

    @Test
    public void lockScreenOverAPickedWallpaperIsBlurredSavedAndShared() throws Exception {
        Uri uri = pickable();
        IphoneMainActivity main = Robolectric.buildActivity(IphoneMainActivity.class).setup().get();
        assertEquals(3, stepThroughGuide(main));
        pick(main, R.id.lnPhoto, uri);
        // The picked URI's DATA column, answered by PickedFiles, must become the selected file
        // under the storage root.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/edge.png"), IphoneMainActivity.selectedImage);
        assertEquals(480, shown(main, R.id.imgScreen).getWidth());

        IphoneLockActivity lock = open(main, R.id.imgTouch, IphoneLockActivity.class);
        assertEquals(2, stepThroughGuide(lock));
        ImageView wallpaper = lock.findViewById(R.id.imgLock);
        // Polls up to 100 × 20 ms = 2 s for the wallpaper to become a BitmapDrawable, idling after
        // each sleep so any posted result gets applied before the next check.
        for (int i = 0; i < 100 && !(wallpaper.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle();
        }
        // Blurred: grey lies between the picked image's black and white halves.
        Bitmap blurred = shown(lock, R.id.imgLock);
        // In the picked image every pixel's red is 0 or 255, so an unblurred middle row counts no
        // greys. More than 5 values strictly between 30 and 225 show that the black/white edge was
        // smeared.
        int greys = 0;
        for (int x = 0; x < blurred.getWidth(); x++) {
            int red = Color.red(blurred.getPixel(x, blurred.getHeight() / 2));
            greys += red > 30 && red < 225 ? 1 : 0;
        }
        assertTrue(greys > 5);

        click(lock, R.id.cdScreenshot);
        IphoneImageActivity image = finishSave(lock);
        // Recreated in a new process, the screen shows the same file.
        Bundle state = new Bundle();
        // A fresh screen writes its state. The static is then cleared, as a new process would
        // leave it, and a screen built from that Bundle must set savedFile again.
        Robolectric.buildActivity(IphoneImageActivity.class).setup().saveInstanceState(state);
        IphoneMainActivity.savedFile = null;
        Robolectric.buildActivity(IphoneImageActivity.class).setup(state);
        assertNotNull(IphoneMainActivity.savedFile);
        image.shareImage(null);
        // The started activity carries the share intent as its EXTRA_INTENT; the PNG type and
        // file-provider authority are read from that inner intent.
        Intent share = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals("com.aliendroid.twibbonmaker.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        image.openScreenshot(null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(image).getNextStartedActivity().getAction());
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void notificationsAreRevealedStepByStepWithTimeDateAndCoverAndSaved() throws Exception {
        Uri uri = pickable();
        IphoneNotifActivity notif = open(openLock(), R.id.imgUnlock, IphoneNotifActivity.class);
        assertEquals(2, stepThroughGuide(notif));
        Date now = new Date();
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now),
                ((TextView) notif.findViewById(R.id.txtTime)).getText().toString());
        assertEquals(new SimpleDateFormat("EEEE dd MMMM ", Locale.ENGLISH).format(now),
                ((TextView) notif.findViewById(R.id.txtDate)).getText().toString());

        // Six taps on cdNotif step through the notification states. Tap 1 shows cdInsta and taps
        // 2–3 add cdmessages and cdmail. Tap 4 hides layNotif and shows layMusic without cdInsta2,
        // tap 5 shows cdInsta2 and tap 6 brings layNotif back.
        assertEquals(View.GONE, visibility(notif, R.id.layNotif));
        click(notif, R.id.cdNotif);
        assertEquals(View.VISIBLE, visibility(notif, R.id.cdInsta));
        assertEquals(View.GONE, visibility(notif, R.id.cdmessages));
        click(notif, R.id.cdNotif);
        click(notif, R.id.cdNotif);
        assertEquals(View.VISIBLE, visibility(notif, R.id.cdmessages));
        assertEquals(View.VISIBLE, visibility(notif, R.id.cdmail));
        click(notif, R.id.cdNotif);
        assertEquals(View.GONE, visibility(notif, R.id.layNotif));
        assertEquals(View.VISIBLE, visibility(notif, R.id.layMusic));
        assertEquals(View.GONE, visibility(notif, R.id.cdInsta2));
        click(notif, R.id.cdNotif);
        assertEquals(View.VISIBLE, visibility(notif, R.id.cdInsta2));
        click(notif, R.id.cdNotif);
        assertEquals(View.VISIBLE, visibility(notif, R.id.layNotif));

        // The first pick goes through PickedFiles' path and shows the 480-wide image. The second
        // comes from a URI with no path, and its 60 width shows it was decoded from the stream.
        pick(notif, R.id.cdCoverImage, uri);
        assertEquals(480, shown(notif, R.id.cdCoverImage).getWidth());
        pick(notif, R.id.cdCoverImage, TiktokScreensTest.withoutPath(notif, 60));
        assertEquals(60, shown(notif, R.id.cdCoverImage).getWidth());
        click(notif, R.id.cdShot);
        finishSave(notif);
    }

    @Test
    public void guidesShowOnceAndLaterVisitsKeepTheButtons() {
        IphoneNotifActivity notif = open(openLock(), R.id.imgUnlock, IphoneNotifActivity.class);
        assertEquals(2, stepThroughGuide(notif));

        // Built in the same test after the guides were stepped through, this screen is expected to
        // show no prompt and to answer cdNotif straight away.
        IphoneNotifActivity notifAgain = Robolectric.buildActivity(IphoneNotifActivity.class).setup().get();
        assertNull(prompt(notifAgain.getWindow().getDecorView()));
        click(notifAgain, R.id.cdNotif);
        assertEquals(View.VISIBLE, visibility(notifAgain, R.id.layNotif));

        IphoneLockActivity lockAgain = Robolectric.buildActivity(IphoneLockActivity.class).setup().get();
        assertNull(prompt(lockAgain.getWindow().getDecorView()));
        open(lockAgain, R.id.imgUnlock, IphoneNotifActivity.class);

        // A grant that comes on a later visit shows no guide and leaves the buttons working.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IphoneMainActivity mainAgain = Robolectric.buildActivity(IphoneMainActivity.class).setup().get();
        // Built without the permission, the main screen asks with request code 300; the callback
        // below is delivered by hand because Robolectric does not call it.
        assertEquals(300, shadowOf(mainAgain).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mainAgain.onRequestPermissionsResult(300, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(prompt(mainAgain.getWindow().getDecorView()));
        click(mainAgain, R.id.lnPhoto);
        assertEquals(Intent.ACTION_PICK, shadowOf(mainAgain).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aDenialThatCannotBeAskedAgainEndsTheRequestsAndItsSaveFailsAndSaysSo() throws Exception {
        // Sets open9 to 1 in the preferences file of that name before the main screen starts.
        app.getSharedPreferences("open9", Context.MODE_PRIVATE).edit().putInt("open9", 1).commit();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IphoneMainActivity main = Robolectric.buildActivity(IphoneMainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(300, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object after the denied callback shows that the screen asked no second
        // time.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());

        app.getSharedPreferences("open7", Context.MODE_PRIVATE).edit().putInt("open7", 1).commit();
        app.getSharedPreferences("open6", Context.MODE_PRIVATE).edit().putInt("open6", 1).commit();
        // Three saves start here: from main, from a lock screen and from a notification screen.
        // After four seconds they must have left three toasts ending with "Failed screenshot", and
        // no shown dialog may still be open.
        click(main, R.id.lnCamera);
        click(Robolectric.buildActivity(IphoneLockActivity.class).setup().get(), R.id.cdScreenshot);
        click(Robolectric.buildActivity(IphoneNotifActivity.class).setup().get(), R.id.cdShot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Failed screenshot", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        for (Dialog progress : ShadowDialog.getShownDialogs()) {
            assertFalse(progress.isShowing());
        }

        // Picking from a stream-only URI still works without the permission: the 60-wide test
        // image is shown.
        pick(main, R.id.lnPhoto, TiktokScreensTest.withoutPath(main, 60));
        assertEquals(60, shown(main, R.id.imgScreen).getWidth());
    }
}
