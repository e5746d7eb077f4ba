package com.solravex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Answers the gallery's DATA query with the path the Uri names. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes a square PNG filled with one colour. Above 100 px, every pixel is replaced with a
     * random opaque colour from seed 1, so the picture is the same on each run and its PNG stays
     * large.
     */
    private File png(File dir, String name, int color, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.util.Random noise = new java.util.Random(1);
        // For 8 or 40 px the condition fails at once and the bitmap keeps its flat colour, which
        // the pixel and width checks rely on.
        for (int i = 0; size > 100 && i < size * size; i++) {
            bitmap.setPixel(i % size, i / size, 0xFF000000 | noise.nextInt(0x1000000));
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Before
    public void folders() throws Exception {
        // newFolder creates these inside the rule's folder, which is removed after each test.
        MenuActivity.saveDir = folder.newFolder("twibbon_save");
        MenuActivity.compressDir = folder.newFolder("Kompres Gambar");
    }

    @Test
    public void savedFramesOpenInSavedActivityAndAreDeleted() throws Exception {
        File older = png(MenuActivity.saveDir, "old.png", 0xFF1565C0, 8);
        // Setting 1000 ms makes old.png older than new.png, which keeps its fresh modified time.
        // The list puts the newest first and shows its name without the extension.
        older.setLastModified(1000);
        File newer = png(MenuActivity.saveDir, "new.png", 0xFFC62828, 8);
        LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
        RecyclerView list = local.findViewById(R.id.rvLocal);
        // Without a measure and layout the RecyclerView has no holder for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("new", ((TextView) first.itemView.findViewById(R.id.txtLocal)).getText().toString());

        first.itemView.findViewById(R.id.postImage).performClick();
        Intent open = shadowOf(local).getNextStartedActivity();
        // Tapping the picture stores its path in MenuActivity.licenseKey and starts the viewer.
        // The viewer built from that intent shows the red picture, read at (4, 4) of the 8 x 8
        // bitmap.
        assertEquals(newer.getPath(), MenuActivity.licenseKey);
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) saved.findViewById(R.id.imgSaved)).getDrawable()).getBitmap();
        assertEquals(0xFFC62828, shown.getPixel(4, 4));

        // Deleting asks first; the positive button removes only the tapped file, and after the
        // main looper runs the list holds just the older file.
        first.itemView.findViewById(R.id.imgdelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void converterWritesTheSmallerFileAndShowsIt() throws Exception {
        // Registers Gallery under the authority gallery, so the picked Uri below resolves through
        // it.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        File picked = png(folder.getRoot(), "photo.png", 0xFF2E7D32, 300);
        KonversiActivity konversi = Robolectric.buildActivity(KonversiActivity.class).setup().get();
        konversi.findViewById(R.id.btBukaGambar2).performClick();
        Intent pick = shadowOf(konversi).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is delivered as if the pick intent had returned, and the size label then
        // starts with its prefix.
        shadowOf(konversi).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery" + picked.getPath())));
        assertTrue(((TextView) konversi.findViewById(R.id.txtSize)).getText().toString().startsWith("Ukuran file: "));

        ImageView image = konversi.findViewById(R.id.imgkonversi);
        // The view is laid out 150 px wide, and the check below expects the converted file to have
        // that same width.
        image.measure(0, 0);
        image.layout(0, 0, 150, 150);
        Button convert = konversi.findViewById(R.id.btCopyText2);
        convert.performClick();
        // outputFile and outputSuffix are static fields that the activity sets when it converts.
        // The file must land in compressDir, be named imagecompress followed by .jpg, and be
        // non-empty but smaller than the 300 px noisy PNG.
        File out = KonversiActivity.outputFile;
        assertEquals(MenuActivity.compressDir, out.getParentFile());
        assertTrue(out.getName().startsWith("imagecompress") && out.getName().endsWith(".jpg"));
        assertTrue(out.length() > 0 && out.length() < picked.length());
        assertEquals(150, BitmapFactory.decodeFile(out.getPath()).getWidth());

        // The detail screen is built from the intent the conversion started and shows a name made
        // from the same suffix.
        Intent detail = shadowOf(konversi).getNextStartedActivity();
        DetailKoversiActivity shown = Robolectric.buildActivity(DetailKoversiActivity.class, detail).setup().get();
        assertEquals("Nama file imagecompress" + KonversiActivity.outputSuffix + ".jpg",
                ((TextView) shown.findViewById(R.id.txtNameKonversi)).getText().toString());
        assertTrue(((ImageView) shown.findViewById(R.id.imgResultSize)).getDrawable() != null);

        // A picked file that is no image shows none; a gallery that gives no file path, the content.
        File text = folder.newFile("note.png");
        Files.write(text.toPath(), "no image".getBytes());
        // With invalid data refused, decoding the text file gives no bitmap, so the drawable's
        // bitmap is null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(konversi).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + text.getPath())));
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        Uri cloud = Uri.parse("content://cloud.example/images/4");
        // The cloud Uri has no provider, only a stream registered on the shadow resolver; the 40
        // px width shows that the picture was read from that stream.
        shadowOf(konversi.getContentResolver()).registerInputStream(cloud, new FileInputStream(png(folder.getRoot(), "small.png", 0xFF2E7D32, 40)));
        shadowOf(konversi).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(cloud));
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
