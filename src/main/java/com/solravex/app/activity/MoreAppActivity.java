package com.solravex.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.fragment.MoreFragment;

/**
 * The "more apps" screen of the options menu: the more-apps grid on its own.
 */
public class MoreAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MoreFragment())
                    .commit();
        }
    }
}
