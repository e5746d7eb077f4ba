/*
 * Tests the quotes profile screen against the local test server. It covers signing in through a
 * profile opened from the menu and the sign-in activity, listing only the signed-in user's quotes,
 * keeping the sign-in after a restart, and signing out. It also covers adding, editing and
 * deleting through the upload screens, and the toasts shown for errors. Sign-in state, the
 * adapter's filtered list and the picked image path live in static fields, so setUp resets the
 * image path and each test signs in with a new random email. The package-visible static helpers
 * let other tests reuse the menu, sign-in, waiting and image-blocking steps.
 */
package com.solravex.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.firebase.provider.FirebaseInitProvider;
import com.solravex.app.activity.MenuActivity;
import com.solravex.app.activity.PositionActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import adapter.QuoteAdapter;
import api.QuoteService;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class QuotesProfileTest {
    /**
     * Random for each test, so the profile lists only quotes added under this run's sign-in.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The host creates the manifest's providers with the app; Robolectric leaves that to tests.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        email = UUID.randomUUID() + "@mail.example";
        // Cleared so an upload carries a picture only when a test sets this path first.
        PositionActivity.imagePath = null;
    }

    /**
     * Idles the main looper and sleeps 10 ms between checks, for at most 1000 rounds, then asserts
     * the condition; a timeout thus fails with the condition still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static int rows(Activity profile) {
        RecyclerView list = profile.findViewById(R.id.rvPosts);
        // Gives -1 while no adapter is set, so waiting for 0 rows doesn't pass before the list has
        // loaded.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    ActivityController<ProfileActivity2> signedInProfile(String name) {
        return signedIn(ProfileActivity2.class, name, email);
    }

    /** Opens a profile screen from the menu's options item. */
    static <T extends Activity> ActivityController<T> fromMenu(Class<T> type) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Any type other than ProfileActivity is opened through the quotes-profile menu item.
        shadowOf(menu).clickMenuItem(type == ProfileActivity.class ? R.id.action_profile : R.id.action_profile_quotes);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        shadowOf(menu).clearNextStartedActivities();
        // The profile is built from the intent the menu started, so it receives the same extras
        // the menu sent.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens a profile screen and signs in through its button and the sign-in stand-in's screen. */
    static <T extends Activity> ActivityController<T> signedIn(Class<T> type, String name, String email) {
        ActivityController<T> controller = fromMenu(type);
        T profile = controller.get();
        profile.findViewById(R.id.btnLoginGoogle).performClick();
        // The profile starts sign-in for a result; this same intent is handed back with the result
        // below.
        Intent signInIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        View screen = signIn.getWindow().getDecorView();
        ((EditText) screen.findViewWithTag("name")).setText(name);
        ((EditText) screen.findViewWithTag("email")).setText(email);
        ((ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        // Submitting finishes the sign-in screen; its result code and intent are then delivered to
        // the profile as if that screen had returned.
        assertTrue(signIn.isFinishing());
        shadowOf(profile).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        return controller;
    }

    /** Adds a quote through the profile's add button and the upload screen. */
    NewUploadQuotesActivity upload(ProfileActivity2 profile, String text) {
        profile.findViewById(R.id.fabAddData).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        NewUploadQuotesActivity upload = Robolectric.buildActivity(NewUploadQuotesActivity.class, intent).setup().get();
        ((EditText) upload.findViewById(R.id.inputTitle)).setText(text);
        // Returns right after the click; the upload runs asynchronously, so callers wait for
        // isFinishing or a toast.
        upload.findViewById(R.id.btnUpload).performClick();
        return upload;
    }

    /** The stand-in server can't store the service's images while a plain file holds its images folder's place. */
    static File blockImages(String service) throws IOException {
        // Any existing images folder under the server's root is moved aside to the -kept name and
        // a plain file takes its path; createNewFile must succeed, or the block didn't take.
        File images = new File(TestServer.root(), service + "/images");
        images.getParentFile().mkdirs();
        images.renameTo(new File(images.getPath() + "-kept"));
        assertTrue(images.createNewFile());
        return images;
    }

    static void unblockImages(File images) {
        // Deletes the blocking file and moves the kept folder back; if no folder was moved aside,
        // the rename finds nothing and returns false.
        images.delete();
        new File(images.getPath() + "-kept").renameTo(images);
    }

    void clickYes() {
        // Presses the positive button of the latest dialog, whether it is an AndroidX or a
        // platform AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    @Test
    public void signInShowsOwnQuotesAndStaysAfterRestart() throws Exception {
        QuoteService service = QuotesClient.getClient().create(QuoteService.class);
        // A quote by another user is stored first, and insert must return status "1"; this quote
        // must not appear in the signed-in list below.
        assertEquals("1", service.insert("insert", "Ani", "ani@mail.example", "Bukan punyaku", 0, "").execute().body().getStatus());

        ActivityController<ProfileActivity2> controller = fromMenu(ProfileActivity2.class);
        // Signed out, the list is hidden, the button offers sign-in, and adding is refused with a
        // toast.
        assertEquals(View.GONE, controller.get().findViewById(R.id.rvPosts).getVisibility());
        assertEquals("Login dengan Google", ((TextView) controller.get().findViewById(R.id.btnLoginGoogle)).getText().toString());
        controller.get().findViewById(R.id.fabAddData).performClick();
        assertEquals("Silahkan login untuk menambah data", ShadowToast.getTextOfLatestToast());

        service.insert("insert", "Budi", email, "Hidup itu indah", 0, "").execute();
        ProfileActivity2 profile = signedInProfile("Budi").get();
        // Only the quote under this test's email shows, so there is one row even though the other
        // user's quote is on the server.
        waitFor(() -> rows(profile) == 1);
        assertEquals("Budi", ((TextView) profile.findViewById(R.id.tvUsername)).getText().toString());
        assertEquals("Email: " + email, ((TextView) profile.findViewById(R.id.tvEmail)).getText().toString());
        assertEquals("Hidup itu indah", QuoteAdapter.filteredQuotes.get(0).getText());
        assertEquals(email, ProfileActivity2.userEmail);

        // A profile opened afresh from the menu must still be signed in and load the same row.
        ProfileActivity2 restarted = fromMenu(ProfileActivity2.class).get();
        waitFor(() -> rows(restarted) == 1);
        assertEquals("Logout", ((TextView) restarted.findViewById(R.id.btnLoginGoogle)).getText().toString());
    }

    @Test
    public void signOutReturnsToSignedOutState() throws Exception {
        ProfileActivity2 profile = signedInProfile("Citra").get();
        profile.findViewById(R.id.btnLoginGoogle).performClick();
        // Signing out asks for confirmation before it takes effect.
        clickYes();
        waitFor(() -> "Logout Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, profile.findViewById(R.id.rvPosts).getVisibility());
        assertEquals("-", ((TextView) profile.findViewById(R.id.tvUsername)).getText().toString());
        // The signed-out state also holds for a newly opened profile.
        assertEquals(View.GONE, fromMenu(ProfileActivity2.class).get()
                .findViewById(R.id.rvPosts).getVisibility());
    }

    @Test
    public void addEditAndDeleteQuote() throws Exception {
        // A 4×3 PNG in the cache directory is the upload's picture; its width and a pixel are
        // later compared with what the server stores.
        File png = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "quote.png");
        Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PositionActivity.imagePath = png.getPath();
        ActivityController<ProfileActivity2> controller = signedInProfile("Dodi");
        ProfileActivity2 profile = controller.get();
        waitFor(() -> rows(profile) == 0);

        NewUploadQuotesActivity upload = upload(profile, "Semangat pagi");
        waitFor(upload::isFinishing);
        // The lifecycle is cycled after each change, so the profile loads its list again before
        // rows are counted.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> rows(profile) == 1);
        assertEquals("Semangat pagi", QuoteAdapter.filteredQuotes.get(0).getName());
        // Downloads the stored picture from its URL to check that the width is 4 and the pixel
        // colour matches.
        try (InputStream in = new URL(QuoteAdapter.filteredQuotes.get(0).getImageUrl()).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(4, stored.getWidth());
            assertEquals(0xFF2E7D32, stored.getPixel(1, 1));
        }

        RecyclerView list = profile.findViewById(R.id.rvPosts);
        waitFor(() -> list.getChildCount() == 1);
        // Tapping the row opens the edit screen; the first layEdit child saves the changed text,
        // and the second deletes after a confirmation.
        list.getChildAt(0).performClick();
        UploadQuotesActivity edit = Robolectric.buildActivity(UploadQuotesActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        EditText text = edit.findViewById(R.id.inputTitle);
        assertEquals("Semangat pagi", text.getText().toString());
        text.setText("Semangat sore");
        ((ViewGroup) edit.findViewById(R.id.layEdit)).getChildAt(0).performClick();
        waitFor(edit::isFinishing);
        controller.pause().stop().restart().start().resume();
        waitFor(() -> rows(profile) == 1 && QuoteAdapter.filteredQuotes.get(0).getText().equals("Semangat sore"));
        // After the edit, the quote still has an image URL ending in .png.
        assertTrue(QuoteAdapter.filteredQuotes.get(0).getImageUrl().endsWith(".png"));

        list.getChildAt(0).performClick();
        UploadQuotesActivity delete = Robolectric.buildActivity(UploadQuotesActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ((ViewGroup) delete.findViewById(R.id.layEdit)).getChildAt(1).performClick();
        clickYes();
        waitFor(delete::isFinishing);
        controller.pause().stop().restart().start().resume();
        waitFor(() -> rows(profile) == 0);
    }

    @Test
    public void serverErrorIsShown() throws Exception {
        ProfileActivity2 profile = signedInProfile("Eka").get();
        // Whitespace-only text is rejected with a toast, and the upload screen stays open.
        NewUploadQuotesActivity upload = upload(profile, "   ");
        waitFor(() -> "Quotes belum diisi".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!upload.isFinishing());

        // an error status (the server can't store the picture) is shown as well
        File png = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "quote.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PositionActivity.imagePath = png.getPath();
        // With the images folder blocked, the server fails the upload and the error text appears
        // as a toast. The block is lifted before the final check that the upload screen stayed
        // open.
        File blocked = blockImages("quotes");
        NewUploadQuotesActivity failed = upload(profile, "Semangat pagi");
        waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        unblockImages(blocked);
        assertTrue(!failed.isFinishing());
    }
}
