/*
 * Tests the collage home screen: a tile first only asks for storage, and once storage is granted
 * each tile opens its screen with the extras it needs. The static PickImageActivity.isScrapBook is
 * set by the scrapbook tile and cleared by the frame and creation tiles, so the order of the
 * clicks matters. A second test opens the menu popup and checks that its share item closes the
 * popup and sends a store link.
 */
package com.solravex.app.collagemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.PopupWindow;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.collagemaker.activity.PickImageActivity;
import com.solravex.app.collagemaker.ui.PhotoCollageActivity;
import com.solravex.app.collagemaker.ui.TemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tilesAskForStorageThenOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(R.id.photoCollage).performClick();
        // Without storage access the tile only asks for it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        // The request carries exactly the screen's own permissions array.
        assertArrayEquals(home.permissions, shadow.getLastRequestedPermission().requestedPermissions);

        // Both permissions are granted, so the same tile now opens its screen instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.photoCollage).performClick();
        Intent frame = shadow.getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), frame.getComponent().getClassName());
        assertTrue(frame.getBooleanExtra("frameImage", false));
        // The frame tile clears the scrapbook flag, the scrapbook tile sets it, and My Creation
        // clears it again.
        assertFalse(PickImageActivity.isScrapBook);

        home.findViewById(R.id.pipCollage).performClick();
        Intent pip = shadow.getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), pip.getComponent().getClassName());
        // The PIP tile opens the same template screen as the frame tile, with methodType 2; the
        // scrapbook tile uses 1.
        assertEquals(2, pip.getIntExtra("methodType", 0));

        home.findViewById(R.id.scrapBook).performClick();
        Intent scrap = shadow.getNextStartedActivity();
        assertEquals(PhotoCollageActivity.class.getName(), scrap.getComponent().getClassName());
        assertEquals(1, scrap.getIntExtra("methodType", 0));
        assertTrue(PickImageActivity.isScrapBook);

        home.findViewById(R.id.myCreation).performClick();
        assertEquals(MyAlbumActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(PickImageActivity.isScrapBook);
    }

    @Test
    public void menuPopupSharesStoreLink() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.menu).performClick();
        PopupWindow popup = home.menuPopup;
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.shareTxt).performClick();
        // The share item closes the popup before it starts the share.
        assertFalse(popup.isShowing());
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text holds a store link with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.aliendroid.twibbonmaker"));
    }
}
