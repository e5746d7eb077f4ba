/*
 * Base of the collage editor screens. onCreate reads the intent extras, builds the template list
 * and applies the chosen template through the subclass's applyTemplate. Photos for slots come back
 * through onActivityResult and go to onPhotoPicked or onPhotoCaptured. saveCollage writes the
 * picture from captureCollageBitmap into the album folder. Subclasses supply the layout and these
 * callbacks, and savePng serves both camera captures and saved collages.
 */
package base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.collagemaker.activity.PickImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.sticker.StickerLayer;
import collage.TemplateRepository;
import templates.TemplateItem;
import utils.AppPaths;

/**
 * A collage editor screen: shows the template chosen by the extras "methodType" (2: PIP) and
 * "templateIndex", gets photos for its slots, and keeps the sticker layer, the text editor and the
 * template list of the panel "templateLayout".
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    static final int PICK_PHOTO = 1, CAPTURE_PHOTO = 2;

    /**
     * Position, in templateRepository's list, of the template now shown. It is set from the extra
     * and from taps in the list.
     */
    protected int currentIndex;
    protected RelativeLayout rootLayout;
    protected StickerLayer stickerLayer;
    protected TemplateRepository templateRepository;
    /**
     * The list view's ArrayAdapter reads this list as it stands, and it starts empty.
     */
    protected List<String> templateNames = new ArrayList<>();

    protected abstract int getLayoutResId();

    protected abstract void applyTemplate(TemplateItem template);

    public abstract Bitmap captureCollageBitmap();

    protected abstract void onPhotoPicked(Uri uri);

    protected abstract void onPhotoCaptured(Uri uri);

    protected abstract void onPhotoCropped(Uri uri);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls, or rootLayout and templateLayout
        // come back null.
        setContentView(getLayoutResId());
        rootLayout = findViewById(R.id.rootLayout);
        stickerLayer = new StickerLayer(this);
        // Any methodType other than 2, including a missing extra, gives the frame templates.
        templateRepository = new TemplateRepository(getIntent().getIntExtra("methodType", 0) == 2);
        // The index must be below the number of templates (two for PIP, three for frames), or the
        // get at the end of onCreate throws.
        currentIndex = getIntent().getIntExtra("templateIndex", 0);

        final FrameLayout templateLayout = findViewById(R.id.templateLayout);
        ListView templateList = new ListView(this);
        templateList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, templateNames));
        templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentIndex = position;
                // createItem builds a fresh template, so switching templates starts with empty
                // slots.
                applyTemplate(templateRepository.getTemplates().get(position).createItem());
                templateLayout.setVisibility(View.GONE);
            }
        });
        templateLayout.addView(templateList);
        // The starting template is applied last, after the template list is in place.
        applyTemplate(templateRepository.getTemplates().get(currentIndex).createItem());
    }

    /** The largest size with the frame's aspect ratio that fits the screen's width and 3/5 of its height. */
    protected int[] computeFrameSize(int width, int height) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The smaller ratio keeps both sides inside the limits. For example, on a 1080x1920 screen
        // a 1000x1000 frame gives a width ratio of 1.08 and a height ratio of 1152/1000 = 1.152,
        // so the scale is 1.08 and the result is 1080x1080.
        float scale = Math.min(metrics.widthPixels / (float) width, metrics.heightPixels * 0.6f / height);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    /** The quick action of a slot: a photo from the gallery or the camera. */
    public void choosePhoto() {
        String[] sources = {getString(R.string.collage_gallery), getString(R.string.collage_camera)};
        new AlertDialog.Builder(this).setItems(sources, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into sources: 0 is the gallery, 1 the camera.
                if (which == 0) {
                    startActivityForResult(new Intent(BaseActivity.this, PickImageActivity.class), PICK_PHOTO);
                } else {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_PHOTO);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no intent, is ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_PHOTO) {
            onPhotoPicked(data.getData());
        } else if (requestCode == CAPTURE_PHOTO) {
            // With no output file given, the camera hands back a small picture in "data".
            File file = savePng((Bitmap) data.getExtras().get("data"), getCacheDir(), "capture_");
            // savePng returns null when the write fails, and then no callback runs.
            if (file != null) {
                onPhotoCaptured(Uri.fromFile(file));
            }
        }
    }

    protected void openTextEditor() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.collage_add_text)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input adds no text.
                        if (input.length() > 0) {
                            stickerLayer.addText(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    protected void saveCollage() {
        // The toast shows either the saved file's path or the failure message.
        File file = savePng(captureCollageBitmap(), new File(AppPaths.albumDir), "collage_");
        Toast.makeText(this, file != null ? getString(R.string.collage_saved, file.getPath())
                : getString(R.string.collage_save_failed), Toast.LENGTH_LONG).show();
    }

    /** Writes the bitmap as a new PNG in dir; the file, or null if it couldn't be written. */
    public static File savePng(Bitmap bitmap, File dir, String prefix) {
        // The result of mkdirs is not checked. If the folder is missing, opening the stream throws
        // FileNotFoundException, an IOException, and the method returns null.
        dir.mkdirs();
        // The name is the prefix, the current time in milliseconds, then .png, so successive saves
        // get different names.
        File file = new File(dir, prefix + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
