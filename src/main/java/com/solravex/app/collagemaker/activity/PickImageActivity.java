package com.solravex.app.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Picks images from the device with the system's picker and hands the result back to its caller:
 * one image, or several when isScrapBook is set.
 */
public class PickImageActivity extends Activity {

    public static boolean isScrapBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isScrapBook);
            startActivityForResult(pick, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
