/*
 * Drives the image scan screen through its pick button: a picked file should be scanned into a
 * save folder under the public Documents directory and shown on screen, while a file that cannot
 * be read shows a failure message and saves nothing.
 */
package com.solravex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliendroid.twibbonmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageMainActivityTest {

    @Test
    public void scansPickedImageIntoSaveFolder() throws Exception {
        // A picture with a light and a dark pixel.
        BufferedImage picture = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        // 0xD0E0C0 is the light pixel and 0x302010 the dark one, so after scanning they should
        // come out pure white and pure black.
        picture.setRGB(0, 0, 0xD0E0C0);
        picture.setRGB(1, 0, 0x302010);
        File picked = File.createTempFile("photo", ".png");
        ImageIO.write(picture, "png", picked);

        ImageMainActivity activity = Robolectric.buildActivity(ImageMainActivity.class).setup().get();
        activity.findViewById(R.id.scanPick).performClick();
        // The click is expected to start a pick for result, which the test answers itself with a
        // file Uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Exactly one non-empty file must appear in the save folder, and its path is shown in the
        // path text.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "twibbon_save").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.scanPath)).getText().toString().contains(saved[0].getPath()));
        Bitmap scan = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.scanImage)).getDrawable()).getBitmap();
        // Pixels are compared as ARGB, so the scan also has to come out fully opaque.
        assertEquals(0xFFFFFFFF, scan.getPixel(0, 0));
        assertEquals(0xFF000000, scan.getPixel(1, 0));
    }

    @Test
    public void pickedFileThatCannotBeReadSavesNothing() throws Exception {
        File picked = File.createTempFile("photo", ".png");
        // Deleting the temp file leaves a Uri that points at nothing.
        picked.delete();
        ImageMainActivity activity = Robolectric.buildActivity(ImageMainActivity.class).setup().get();
        activity.findViewById(R.id.scanPick).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(activity.getString(R.string.scan_failed), ShadowToast.getTextOfLatestToast());
        // listFiles returns null here, so the save folder was not even created.
        assertNull(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "twibbon_save").listFiles());
    }
}
