package com.solravex.app.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.twibbonmaker.R;

/**
 * Shows the saved image whose path the editors and the saved-frames list put in
 * MenuActivity.licenseKey.
 */
public class SavedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        ImageView image = findViewById(R.id.imgSaved);
        image.setImageBitmap(BitmapFactory.decodeFile(MenuActivity.licenseKey));
    }
}
