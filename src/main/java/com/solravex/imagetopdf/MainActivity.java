/*
 * Lets the user pick several images through the system picker and turns them, in the order the
 * picker returns them, into one PDF under Documents/twibbon_save. onCreate starts a multi-select
 * ACTION_GET_CONTENT request. onActivityResult accepts only a successful result of that request,
 * collects the URIs with FileUtils.getUris and hands them to writePdf. It then shows the saved
 * path or a short failure toast. Each export makes a new file, named by the current time in
 * milliseconds.
 */
package com.solravex.imagetopdf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.twibbonmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import util.FileUtils;

/**
 * Image to PDF: the picked images become the pages of one PDF, each page the size of its image,
 * written to the app's save folder; the screen shows where it went.
 */
public class MainActivity extends AppCompatActivity {

    static final int PICK_IMAGES = 1;

    TextView pdfPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagetopdf_activity_main);

        pdfPath = (TextView) findViewById(R.id.pdfPath);
        findViewById(R.id.pdfPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, PICK_IMAGES);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a missing intent leaves the screen as it was.
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = FileUtils.getUris(data);
        // With no URIs nothing is written, so no empty PDF is made.
        if (uris.isEmpty()) {
            return;
        }
        try {
            File file = writePdf(uris);
            pdfPath.setText(getString(R.string.pdf_saved, file.getPath()));
        } catch (IOException e) {
            Toast.makeText(this, R.string.pdf_failed, Toast.LENGTH_SHORT).show();
        }
    }

    File writePdf(List<Uri> uris) throws IOException {
        // The folder of MenuActivity.saveDir.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "twibbon_save");
        dir.mkdirs();
        File file = new File(dir, "images_" + System.currentTimeMillis() + ".pdf");
        PdfDocument document = new PdfDocument();
        try {
            for (int i = 0; i < uris.size(); i++) {
                Bitmap bitmap;
                try (InputStream in = getContentResolver().openInputStream(uris.get(i))) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // decodeStream gives null for data it cannot decode. Throwing stops the whole
                // export, and no file is made because the output stream opens only after every
                // page is done.
                if (bitmap == null) {
                    throw new IOException("not an image: " + uris.get(i));
                }
                // The page size equals the image's pixel size, so a 1080x1920 image gives a
                // 1080x1920 page; page numbers start at 1.
                PdfDocument.Page page = document.startPage(
                        new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), i + 1).create());
                page.getCanvas().drawBitmap(bitmap, 0, 0, null);
                document.finishPage(page);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
        } finally {
            // Frees the document even when a page or the write fails.
            document.close();
        }
        return file;
    }
}
