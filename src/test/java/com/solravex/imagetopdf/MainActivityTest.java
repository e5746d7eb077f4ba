/*
 * Checks, under Robolectric, that picking two images in MainActivity yields one PDF saved in the
 * public Documents folder, with each page matching its image's pixel size. The test clicks the
 * pick button and captures the started picker intent. It answers that intent with a ClipData of
 * two temporary PNGs, then reads the page sizes that ShadowPdfDocument recorded when the activity
 * wrote its document. ShadowPdfDocument.writtenPages is static state shared by the shadow and the
 * test, so it holds only the last document written.
 */
package com.solravex.imagetopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.aliendroid.twibbonmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowPdfDocument.class)
public class MainActivityTest {

    /**
     * Robolectric runs none of PdfDocument's native PDF writer (its document handle stays 0, so
     * startPage throws). This shadow gives it handles (each page a plain canvas) and records, when the document is written,
     * the size of each page that the app finished.
     */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        /**
         * Replaced on each write, so it reflects only the last document written; it stays null if
         * nothing is written, and the test's equality check then fails.
         */
        static List<String> writtenPages;

        @RealObject
        PdfDocument document;

        @Implementation
        protected long nativeCreateDocument() {
            // Any non-zero value marks the document as open, which is what lets startPage go
            // ahead.
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
            // Hands back the native wrapper of a fresh plain Canvas, so the page gets a canvas
            // Robolectric can draw on; the size arguments go unused here, and page sizes are read
            // from each PageInfo at write time instead.
            return ReflectionHelpers.callInstanceMethod(new Canvas(), "getNativeCanvasWrapper");
        }

        @Implementation
        protected void nativeWriteTo(long handle, OutputStream out, byte[] chunk) {
            // A new list rather than appending, so a second write does not add its pages onto the
            // first document's.
            writtenPages = new ArrayList<>();
            for (PdfDocument.PageInfo page : document.getPages()) {
                // Each finished page becomes width x height, so a 30 by 40 image gives "30x40".
                writtenPages.add(page.getPageWidth() + "x" + page.getPageHeight());
            }
        }
    }

    /**
     * Writes an all-black RGB PNG of the given size to a temp file and returns its file: URI, so
     * the activity reads a real image with known dimensions.
     */
    private static Uri picture(int width, int height) throws Exception {
        File file = File.createTempFile("picture", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void writesOnePagePerPickedImageIntoSaveFolder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.pdfPick).performClick();
        // The captured picker intent serves twice: its multiple-selection flag is checked, and the
        // fake result is routed back to it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent result = new Intent();
        // Two differently shaped images, 30x40 and 50x20, so the assertion can tell that each page
        // took its own image's size, in pick order.
        ClipData clip = ClipData.newRawUri("images", picture(30, 40));
        clip.addItem(new ClipData.Item(picture(50, 20)));
        result.setClipData(clip);
        // The assertions that follow expect the PDF to be written by the time this call returns.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);

        assertEquals(Arrays.asList("30x40", "50x20"), ShadowPdfDocument.writtenPages);
        // listFiles returns null if the folder is missing, and saved.length then throws; the count
        // of one assumes twibbon_save held no files before this test.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "twibbon_save").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".pdf"));
        // The path label only has to contain the saved file's path, so other text around it is
        // allowed.
        assertTrue(((TextView) activity.findViewById(R.id.pdfPath)).getText().toString().contains(saved[0].getPath()));
    }
}
