/*
 * Builds a vertical list of template previews. methodType 2 asks TemplateRepository for the PIP
 * set, and any other value asks for the other set. For each template, its frame is decoded, a
 * CollageView is made from the template's photo items and that frame, laid out at half the frame's
 * size, and rendered into a bitmap for an ImageView. A tap starts TemplateDetailActivity with the
 * same methodType and the template's index in this list.
 */
package com.solravex.app.collagemaker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aliendroid.twibbonmaker.R;

import java.util.List;

import collage.CollageView;
import collage.TemplateInfo;
import collage.TemplateRepository;
import util.BitmapLoader;

/**
 * The template list: frame templates (extra "frameImage"), or PIP templates (extra "methodType"
 * 2). A tap opens the chosen template in TemplateDetailActivity.
 */
public class TemplateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_template);
        // Defaults to 0 when the extra is missing, which selects the non-PIP set.
        final int methodType = getIntent().getIntExtra("methodType", 0);
        LinearLayout templateList = findViewById(R.id.templateList);
        List<TemplateInfo> templates = new TemplateRepository(methodType == 2).getTemplates();
        for (int i = 0; i < templates.size(); i++) {
            TemplateInfo info = templates.get(i);
            // The preview is the template itself at half size, with its empty slots.
            Bitmap frame = BitmapLoader.decodeBitmap(this, info.frameImage);
            CollageView preview = new CollageView(this, info.createItem().getPhotoItems(), frame);
            // Half size in integer pixels: a 1080x1080 frame gives a 540x540 preview. The loop
            // index is passed as the third argument.
            preview.layout(frame.getWidth() / 2, frame.getHeight() / 2, i);
            ImageView thumb = new ImageView(this);
            thumb.setImageBitmap(preview.createCollageBitmap());
            thumb.setContentDescription(info.name);
            thumb.setPadding(0, 16, 0, 16);
            // A final copy of the loop index for the listener; it is a position in the order
            // getTemplates returned.
            final int index = i;
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TemplateActivity.this, TemplateDetailActivity.class);
                    intent.putExtra("methodType", methodType);
                    intent.putExtra("templateIndex", index);
                    startActivity(intent);
                }
            });
            templateList.addView(thumb);
        }
    }
}
