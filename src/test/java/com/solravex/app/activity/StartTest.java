/*
 * Covers the app's start. The splash screen reads ad settings from a JSON file served by the local
 * TestServer into AdConfig and then opens MenuActivity. The other tests cover the menu's tabs, its
 * options items and admin check, the double-back exit panel, the storage permission and the tool
 * cards. Navigation is checked through next, which takes the next started intent from the
 * activity's shadow. Work that finishes later is awaited with waitFor, which alternates real
 * sleeps with main-looper idles. Tests set the static fields they depend on (MenuActivity.saveDir,
 * ProfileActivity.userEmail) before relying on them and clear the admin login afterwards.
 */
package com.solravex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.aliendroid.twibbonmaker.R;
import com.google.android.material.tabs.TabLayout;
import com.solravex.app.collagemaker.MyAlbumActivity;
import com.solravex.app.collagemaker.ui.PhotoCollageActivity;
import com.solravex.app.fragments.AdminActivity;
import com.solravex.app.fragments.ProfileActivity;
import com.solravex.app.fragments.ProfileActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ads.AdConfig;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test, so any screen that fetches from it finds it running.
        TestServer.start();
    }

    /**
     * Polls up to 2000 times with a 10 ms sleep and a main-looper idle each, about 20 seconds at
     * most. It returns quietly on timeout, so the assertions that follow report the failure.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Gives null both when nothing started and when the intent names no component, as implicit
     * view or send intents do.
     */
    private static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : shadowOf(intent).getIntentClass();
    }

    @Test
    public void splashReadsTheRemoteAdSettingsAndOpensTheMenuWhenTheAppOpenAdFails() throws Exception {
        // Writes the settings under projek/Ads.json in the server root; interval 5 is expected in
        // adFrequency, on_off_inter "0" in interstitialOnOff and native "FAN" in adNetwork.
        File json = new File(TestServer.root(), "projek/Ads.json");
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), "{\"Ads\":[{\"on_off_inter\":\"0\",\"interval\":5,\"native\":\"FAN\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // adFrequency is the value waited on, and the other two fields are checked only after it
        // has changed.
        waitFor(() -> AdConfig.adFrequency == 5);
        assertEquals("0", AdConfig.interstitialOnOff);
        assertEquals("FAN", AdConfig.adNetwork);

        // Eight seconds of virtual time let the splash go past its delay; with no app-open ad
        // shown, it starts MenuActivity and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(MenuActivity.class, next(splash));
        assertTrue(splash.isFinishing());
        json.delete();
    }

    @Test
    public void menuHasFiveTabsAndFollowsThePager() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        TabLayout tabs = menu.findViewById(R.id.tabLayout);
        // Titles are checked by position, so reordering the pager's pages breaks this list.
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"Frame Pilihan", "Semua Frame", "Frame App", "Fitur Tambahan", "App Lainnya"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ((ViewPager) menu.findViewById(R.id.viewPager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabs.getSelectedTabPosition());
    }

    @Test
    public void optionsMenuOpensEachScreenAndGatesTheAdmin() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Each item starts one screen, and next reads them one at a time in the same order.
        shadowOf(menu).clickMenuItem(R.id.action_save);
        assertEquals(LocalActivity.class, next(menu));
        shadowOf(menu).clickMenuItem(R.id.action_more);
        assertEquals(PesanFrameActivity.class, next(menu));
        shadowOf(menu).clickMenuItem(R.id.action_baru);
        assertEquals(MyAlbumActivity.class, next(menu));
        shadowOf(menu).clickMenuItem(R.id.action_more_app);
        assertEquals(MoreAppActivity.class, next(menu));
        shadowOf(menu).clickMenuItem(R.id.action_profile);
        assertEquals(ProfileActivity.class, next(menu));
        shadowOf(menu).clickMenuItem(R.id.action_profile_quotes);
        assertEquals(ProfileActivity2.class, next(menu));

        // A null email and a non-admin email both get the refusal toast and start nothing; only
        // the admin address opens AdminActivity. The reset between them makes the second toast
        // check see a new toast rather than the first one.
        ProfileActivity.userEmail = null;
        shadowOf(menu).clickMenuItem(R.id.action_admin);
        assertNull(next(menu));
        assertEquals("Kamu harus login sebagai Admin", ShadowToast.getTextOfLatestToast());
        ProfileActivity.userEmail = "user@mail.example";
        ShadowToast.reset();
        shadowOf(menu).clickMenuItem(R.id.action_admin);
        assertNull(next(menu));
        assertEquals("Kamu harus login sebagai Admin", ShadowToast.getTextOfLatestToast());
        ProfileActivity.userEmail = "admin@mail.example";
        shadowOf(menu).clickMenuItem(R.id.action_admin);
        assertEquals(AdminActivity.class, next(menu));
        // Cleared so that no later test sees an admin login.
        ProfileActivity.userEmail = null;
    }

    @Test
    public void doubleBackShowsTheExitPanelAndItsButtonsWork() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View panel = menu.findViewById(R.id.layExit);
        assertEquals(View.GONE, panel.getVisibility());
        // The first back press only warns with a toast; a second one right after shows the exit
        // panel instead of leaving.
        menu.onBackPressed();
        assertEquals("Klik sekali lagi untuk keluar App", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());
        menu.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Rating starts a view intent to the app's store page and hides the panel.
        menu.ratedialog(panel);
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        assertEquals(View.GONE, panel.getVisibility());

        // Sharing sends text that begins with the shareit string resource.
        menu.shareialog(panel);
        Intent share = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(menu.getString(R.string.shareit)));

        // Shown again by hand, because the close button is checked by its hiding the panel.
        panel.setVisibility(View.VISIBLE);
        menu.closedialog(panel);
        assertEquals(View.GONE, panel.getVisibility());
        // A back press more than two seconds later only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        menu.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void foldersAreMadeOnceStorageIsGranted() {
        // Cleared first, so the null check below shows that no folder is set before the permission
        // is granted.
        MenuActivity.saveDir = null;
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Creating the menu requests write access to storage at once.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(MenuActivity.saveDir);
        // Denied for good (no rationale to show), it is not asked again.
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        // Request code 114 is used for these answers. After a denial with no rationale, the
        // request captured just before is still the last one, which proves no second request was
        // made.
        menu.onRequestPermissionsResult(114, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(menu).getLastRequestedPermission());

        // The grant is given to the application as well as passed in the results array, so a
        // permission check made by the activity also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.onRequestPermissionsResult(114, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, all three folders exist on disk and the save folder is named
        // twibbon_save.
        assertTrue(MenuActivity.saveDir.isDirectory());
        assertTrue(MenuActivity.compressDir.isDirectory());
        assertTrue(MenuActivity.downloadDir.isDirectory());
        assertEquals("twibbon_save", MenuActivity.saveDir.getName());
    }

    @Test
    public void everyToolsCardOpensItsScreen() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((ViewPager) menu.findViewById(R.id.viewPager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // cards[i] must open screens[i], so the two arrays are kept in the same order.
        int[] cards = {R.id.cdScrap, R.id.cdCollage, R.id.cdRecover, R.id.cdframe, R.id.cdalbumecollage,
                R.id.cdscan, R.id.cdsize, R.id.cdimagetopdf};
        Class<?>[] screens = {PhotoCollageActivity.class, com.solravex.app.collagemaker.MainActivity.class,
                RecoveryActivity.class, LocalActivity.class, MyAlbumActivity.class, ImageMainActivity.class,
                KonversiActivity.class, com.solravex.imagetopdf.MainActivity.class};
        for (int i = 0; i < cards.length; i++) {
            menu.findViewById(cards[i]).performClick();
            assertEquals(screens[i], next(menu));
        }
        // The erase card starts no activity here, so next returns null.
        menu.findViewById(R.id.cdearse).performClick();
        assertNull(next(menu));
    }
}
