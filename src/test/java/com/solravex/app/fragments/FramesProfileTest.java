/*
 * End-to-end tests of a user's own frames against the local TestServer. A signed-in
 * ProfileActivity lists only frames whose owner email matches. A new frame passes through the
 * guide, eraser, positioning and upload screens in order; an owner renames and deletes a frame;
 * and an admin sorts and searches but cannot rename. Each test uses a fresh random email so frames
 * from other runs on the same server do not match. next moves from one activity to the one it
 * started, while waitFor, settle and restarts of the profile's controller give server answers time
 * to reach the static adapter lists the assertions read.
 */
package com.solravex.app.fragments;

import static com.solravex.app.fragments.QuotesProfileTest.rows;
import static com.solravex.app.fragments.QuotesProfileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.google.firebase.provider.FirebaseInitProvider;
import com.solravex.app.activity.EraserActivity;
import com.solravex.app.activity.GuideLoginActivity;
import com.solravex.app.activity.MenuActivity;
import com.solravex.app.activity.PositionActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import adapter.UploadFrameAdapter;
import api.FrameApi;
import api.FrameResponse;
import eraser.EraserCanvasView;
import stubserver.TestServer;
import widget.FrameView;

/**
 * The GalleryBitmap shadow replaces MediaStore.Images.Media.getBitmap for every test here, and
 * native graphics makes erased and drawn pixels readable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FramesProfileTest.GalleryBitmap.class)
public class FramesProfileTest {
    /** Robolectric answers MediaStore's getBitmap with a blank picture; the platform decodes the Uri. */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryBitmap {
        /**
         * Opens the Uri through the given resolver, so streams registered on the shadow content
         * resolver are decoded. BitmapFactory returns null when the bytes are not an image, and
         * the stream is closed either way.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Random per test and set in setUp; it is both the owner of the test's frames and the
     * signed-in account.
     */
    private String email;
    private FrameApi api;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Robolectric does not start library content providers, so Firebase and Picasso get theirs
        // set up before any activity runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        email = UUID.randomUUID() + "@mail.example";
        api = TwibbonClient.getClient().create(FrameApi.class);
    }

    ActivityController<ProfileActivity> signedInProfile(String name, String email) {
        return QuotesProfileTest.signedIn(ProfileActivity.class, name, email);
    }

    /**
     * Consumes one started intent and checks that it targets the expected class. It then runs the
     * new activity through create, start, resume and visible.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String dialogMessage() {
        // Returns the message of the most recently shown AlertDialog, so each call reads whatever
        // dialog appeared last.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Goes through dispatchTouchEvent, so the view's touch listeners and its onTouchEvent both
        // see the event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** The first column where the view draws anything. */
    static int leftEdge(View view) {
        // Columns are scanned before rows, so the first hit is the leftmost drawn column within a
        // 1000 x 1000 area; -1 means nothing was drawn there. Moving the drawing 50 px right
        // raises the result by 50.
        Bitmap drawn = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        for (int x = 0; x < 1000; x++) {
            for (int y = 0; y < 1000; y++) {
                if (Color.alpha(drawn.getPixel(x, y)) != 0) {
                    return x;
                }
            }
        }
        return -1;
    }

    /** Saves the canvas as the next button does and reads the PNG back. */
    static Bitmap saved(EraserCanvasView canvas) {
        // Each call reads the file anew, so it reflects every edit made on the canvas before it.
        return BitmapFactory.decodeFile(canvas.getImagePath());
    }

    static int id(String title) throws Exception {
        // Searches the server's whole frame list by exact title. It returns -1 when the title is
        // absent, which the admin test uses to show that a rename did not happen.
        for (FrameResponse frame : TwibbonClient.getClient().create(FrameApi.class).getFrames().execute().body()) {
            if (frame.getTitle().equals(title)) {
                return frame.getId();
            }
        }
        return -1;
    }

    @Test
    public void signedInProfileListsOnlyOwnFrames() throws Exception {
        // One frame is owned by another email and one by this test's email; only the second may
        // appear in the profile.
        api.insert("insert", "Ani", "ani@mail.example", "Bingkai milik orang lain", 0, "").execute();
        api.insert("insert", "Budi", email, "Bingkai milik Budi sendiri", 0, "").execute();
        ProfileActivity signedOut = QuotesProfileTest.fromMenu(ProfileActivity.class).get();
        // While signed out, the add button starts no activity.
        signedOut.findViewById(R.id.fabAddData).performClick();
        assertNull(shadowOf(signedOut).getNextStartedActivity());

        ProfileActivity profile = signedInProfile("Budi", email).get();
        // The single row must be this email's frame, read from the adapter's static filtered list.
        waitFor(() -> rows(profile) == 1);
        assertEquals("Bingkai milik Budi sendiri", UploadFrameAdapter.filteredFrames.get(0).getTitle());
        assertEquals(email, ProfileActivity.userEmail);
    }

    @Test
    public void newFrameFromGuideThroughEraserAndPositionIsUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ProfileActivity> controller = signedInProfile("Citra", email);
        ProfileActivity profile = controller.get();
        // A fresh email owns no frames yet. Waiting for zero rows lets the first load finish
        // before the add button is used.
        waitFor(() -> rows(profile) == 0);

        profile.findViewById(R.id.fabAddData).performClick();
        GuideLoginActivity guide = next(profile, GuideLoginActivity.class);
        WebView page = guide.findViewById(R.id.webview);
        // The guide page loads the bundled HTML asset. The third child of the layout's root
        // continues and finishes the guide.
        assertEquals("file:///android_asset/panduan.html", shadowOf(page).getLastLoadedUrl());
        ViewGroup guideRoot = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        guideRoot.getChildAt(2).performClick();
        assertTrue(guide.isFinishing());

        // The eraser asks the gallery for a picture: left half red, right half blue.
        EraserActivity eraser = next(guide, EraserActivity.class);
        Intent pick = shadowOf(eraser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The test picture is 70 x 70 blue with its left 35 columns red: pure red for x below 18
        // and rgb(240, 0, 0) from 18 to 34, so colour erasing can be told apart at two thresholds.
        Bitmap photo = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 0; y < 70; y++) {
            for (int x = 0; x < 35; x++) {
                photo.setPixel(x, y, x < 18 ? Color.RED : Color.rgb(240, 0, 0));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The PNG bytes are registered for a content Uri, which GalleryBitmap decodes when the
        // eraser loads the picture.
        shadowOf(eraser.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(eraser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Opened again from its button, the gallery's cancel keeps the picture; a new one replaces it.
        eraser.bukafolder(null);
        // A cancelled pick with no data leaves the eraser open and the picture unchanged.
        shadowOf(eraser).receiveResult(shadowOf(eraser).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(eraser.isFinishing());
        Uri again = Uri.parse("content://media/external/images/media/8");
        // The first stream has already been read, so a second Uri gets its own stream built from
        // the same bytes.
        shadowOf(eraser.getContentResolver()).registerInputStream(again, new ByteArrayInputStream(png.toByteArray()));
        eraser.bukafolder(null);
        shadowOf(eraser).receiveResult(shadowOf(eraser).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(again));
        RelativeLayout main = eraser.findViewById(R.id.mainLayout);
        // After the second pick the layout still holds one canvas, so the new picture replaces the
        // old view rather than adding another.
        assertEquals(1, main.getChildCount());
        EraserCanvasView canvas = (EraserCanvasView) main.getChildAt(0);

        // By colour: a tap removes the touched red only, a higher threshold the near red too, undo
        // brings it back; by hand, the smallest brush (40 px across) erases under the finger.
        tap(canvas, 50, 50);
        // Tapping at (50, 50) with the starting threshold removes only the pure red; the near red
        // at x 300 is still there.
        assertEquals(Color.rgb(240, 0, 0), saved(canvas).getPixel(300, 50));
        SeekBar threshold = eraser.findViewById(R.id.magic_seekbar);
        threshold.setProgress(10);
        // setProgress from code does not run onStopTrackingTouch, so the test calls it by hand.
        // After that, both reds are gone and the blue stays.
        shadowOf(threshold).getOnSeekBarChangeListener().onStopTrackingTouch(threshold);
        Bitmap result = saved(canvas);
        assertEquals(0, Color.alpha(result.getPixel(50, 50)));
        assertEquals(0, Color.alpha(result.getPixel(300, 50)));
        assertEquals(Color.BLUE, result.getPixel(500, 50));
        // Undo brings back the near red that the higher threshold removed.
        eraser.findViewById(R.id.undoButton).performClick();
        assertEquals(Color.rgb(240, 0, 0), saved(canvas).getPixel(300, 50));
        eraser.findViewById(R.id.eraseButton).performClick();
        eraser.findViewById(R.id.brush_size_1_button).performClick();
        // The smallest brush is 40 px across. The stroke from y 500 to 560 clears (500, 530) on
        // its path, while (500, 590) is 30 px past the end, beyond the 20 px radius, and stays
        // blue.
        touch(canvas, MotionEvent.ACTION_DOWN, 500, 500);
        touch(canvas, MotionEvent.ACTION_MOVE, 500, 560);
        touch(canvas, MotionEvent.ACTION_UP, 500, 560);
        result = saved(canvas);
        assertEquals(0, Color.alpha(result.getPixel(500, 530)));
        assertEquals(Color.BLUE, result.getPixel(500, 590));

        // Mirroring is applied before next, and next finishes the eraser.
        eraser.findViewById(R.id.mirrorButton).performClick();
        eraser.findViewById(R.id.nextButton).performClick();
        assertTrue(eraser.isFinishing());

        // Positioning shows the result and goes on to the upload screen.
        PositionActivity position = next(eraser, PositionActivity.class);
        FrameView frameView = (FrameView) ((RelativeLayout) position.findViewById(R.id.mainLayout)).getChildAt(0);
        // A 50 px drag to the right must move the drawn frame's left edge by exactly 50 px.
        int left = leftEdge(frameView);
        touch(frameView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(frameView, MotionEvent.ACTION_MOVE, 150, 100);
        assertEquals(left + 50, leftEdge(frameView));
        NewUploadFrameActivity upload = next(position, NewUploadFrameActivity.class);
        EditText title = upload.findViewById(R.id.inputTitle);
        View send = upload.findViewById(R.id.btnUpload);
        // An empty title, and then a seven-letter one, each stop the upload with a dialog message.
        // The accepted title has 23 characters.
        send.performClick();
        assertEquals("Silahkan isi nama frame!", dialogMessage());
        title.setText("Bingkai");
        send.performClick();
        assertEquals("Isi nama frame minimal 15 huruf!", dialogMessage());
        title.setText("Bingkai Hari Guru Citra");
        // With images blocked, the server answers with an error that is shown as a toast, and the
        // upload screen stays open. Once images are unblocked, the same button uploads and
        // finishes the screen.
        File blocked = QuotesProfileTest.blockImages("twibbon");
        send.performClick();
        waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        QuotesProfileTest.unblockImages(blocked);
        assertFalse(upload.isFinishing());
        send.performClick();
        waitFor(upload::isFinishing);

        // Cycling the controller through pause, stop, restart, start and resume makes the profile
        // load its list again, now including the uploaded frame.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> rows(profile) == 1);
        FrameResponse frame = UploadFrameAdapter.filteredFrames.get(0);
        assertEquals("Bingkai Hari Guru Citra", frame.getTitle());
        // The stored image is fetched from the frame's URL to check that erased pixels arrived
        // transparent and that red remained.
        try (InputStream in = new URL(frame.getImageUrl()).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(0, Color.alpha(stored.getPixel(199, 560)));
            assertEquals(Color.RED, stored.getPixel(649, 50));
        }
    }

    @Test
    public void ownFrameIsRenamedAndDeleted() throws Exception {
        api.insert("insert", "Dodi", email, "Bingkai ulang tahun Dodi", 0, "").execute();
        ActivityController<ProfileActivity> controller = signedInProfile("Dodi", email);
        ProfileActivity profile = controller.get();
        RecyclerView list = profile.findViewById(R.id.rvPosts);
        // The test waits on the list's child count because the row is clicked as a view, not read
        // from the adapter.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        UploadFrameActivity edit = next(profile, UploadFrameActivity.class);
        EditText title = edit.findViewById(R.id.inputTitle);
        assertEquals("Bingkai ulang tahun Dodi", title.getText().toString());
        // The edit screen shows the current title, and the first child of layEdit saves the new
        // one and finishes.
        title.setText("Bingkai wisuda Dodi 2026");
        ((ViewGroup) edit.findViewById(R.id.layEdit)).getChildAt(0).performClick();
        waitFor(edit::isFinishing);
        controller.pause().stop().restart().start().resume();
        waitFor(() -> rows(profile) == 1 && UploadFrameAdapter.filteredFrames.get(0).getTitle().equals("Bingkai wisuda Dodi 2026"));
        // The rename keeps the frame's owner email.
        assertEquals(email, UploadFrameAdapter.filteredFrames.get(0).getOwnerEmail());

        list.getChildAt(0).performClick();
        // The second child of layEdit deletes the frame after the confirmation dialog's positive
        // button; the reloaded profile then has no rows.
        UploadFrameActivity delete = next(profile, UploadFrameActivity.class);
        ((ViewGroup) delete.findViewById(R.id.layEdit)).getChildAt(1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(delete::isFinishing);
        controller.pause().stop().restart().start().resume();
        waitFor(() -> rows(profile) == 0);
    }

    @Test
    public void adminSortsSearchesButCannotRenameOthersFrames() throws Exception {
        // A base-36 form of nanoTime tags this run's titles, and each title ends with its index 0,
        // 1 or 2.
        String tag = Long.toString(System.nanoTime(), 36);
        int[] counts = {5, 9, 1};
        for (int i = 0; i < counts.length; i++) {
            String title = "Bingkai lomba " + tag + " " + i;
            api.insert("insert", "Eka", email, title, 0, "").execute();
            // Each frame is updated with its value from counts, giving 5, 9 and 1 for indices 0, 1
            // and 2.
            api.postFrame("update", id(title), "Eka", "0", title, counts[i], "").execute();
        }
        ProfileActivity adminProfile = signedInProfile("Admin", "admin@mail.example").get();
        assertEquals("admin@mail.example", ProfileActivity.userEmail);
        // The profile's own list shares the adapter's static lists: let it load and filter first.
        waitFor(() -> rows(adminProfile) == 0);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        shadowOf(menu).clickMenuItem(R.id.action_admin);
        AdminActivity admin = next(menu, AdminActivity.class);
        RecyclerView list = admin.findViewById(R.id.rvPosts);
        // The admin list's default order is by count, highest first: 9, 5, 1 gives indices 1, 0,
        // 2.
        waitFor(() -> order(tag).equals(List.of("1", "0", "2")));
        waitFor(() -> admin.findViewById(R.id.prg).getVisibility() == View.GONE);

        // Answers still arriving are let in before the sort is changed, so the next wait looks at
        // the list produced by this change.
        settle();
        ((Spinner) admin.findViewById(R.id.spinner2)).setSelection(1);
        // Spinner entry 1 reverses the order to lowest count first: 1, 5, 9 gives indices 2, 1, 0.
        waitFor(() -> order(tag).equals(List.of("2", "1", "0")));
        ((SearchView) admin.findViewById(R.id.scSearch)).setQuery(tag + " 1", false);
        // The search view's query ending in " 1" narrows the list to the one frame with index 1.
        // Typing the bare tag into txtCari then shows all three.
        waitFor(() -> rows(admin) == 1);
        settle();
        ((EditText) admin.findViewById(R.id.txtCari)).setText(tag);
        waitFor(() -> rows(admin) == 3);

        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        UploadFrameActivity edit = next(admin, UploadFrameActivity.class);
        ((EditText) edit.findViewById(R.id.inputTitle)).setText("Judul baru dari admin");
        ((ViewGroup) edit.findViewById(R.id.layEdit)).getChildAt(0).performClick();
        settle();
        // The admin's rename of another user's frame is refused: the edit screen stays open and no
        // frame carries the new title.
        assertFalse(edit.isFinishing());
        assertEquals(-1, id("Judul baru dari admin"));
    }

    @Test
    public void adminSearchTypedBeforeTheListArrives() throws Exception {
        api.insert("insert", "Fani", email, "Bingkai lomba desa", 0, "").execute();
        // Only create runs before the text is typed, so the search is set before the list arrives;
        // the rows must appear once it does.
        ActivityController<AdminActivity> controller = Robolectric.buildActivity(AdminActivity.class).create();
        ((EditText) controller.get().findViewById(R.id.txtCari)).setText("lomba");
        AdminActivity admin = controller.start().resume().visible().get();
        waitFor(() -> rows(admin) > 0);
    }

    /** Lets answers still on their way arrive. */
    static void settle() throws InterruptedException {
        // Twenty rounds of idling and 10 ms sleeps, about 200 ms, give server answers time to post
        // their callbacks.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The shown order of this test's frames, by the number that ends their titles. */
    static List<String> order(String tag) {
        List<String> shown = new ArrayList<>();
        // Before the first answer the static list can be null, which gives an empty order so that
        // a waitFor keeps polling.
        if (UploadFrameAdapter.filteredFrames != null) {
            for (FrameResponse frame : UploadFrameAdapter.filteredFrames) {
                if (frame.getTitle().contains(tag)) {
                    // The last character of the title is its index, which works because this test
                    // uses only single-digit indices.
                    shown.add(frame.getTitle().substring(frame.getTitle().length() - 1));
                }
            }
        }
        return shown;
    }
}
