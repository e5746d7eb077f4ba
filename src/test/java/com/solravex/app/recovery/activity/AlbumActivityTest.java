/*
 * Checks that with RecoveryActivityTest.storage given MODE_IGNORED, tapping btnLoginGoogle2 on
 * AlbumActivity shows a snackbar whose action opens settings addressed as "package:" plus this
 * app's own package name.
 */
package com.solravex.app.recovery.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.activity.RecoveryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void settingsLinkNamesThisApp() {
        RecoveryActivityTest.storage(AppOpsManager.MODE_IGNORED);
        Activity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        album.findViewById(R.id.btnLoginGoogle2).performClick();
        // Idling lets the snackbar appear before its action button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        album.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(album).getNextStartedActivity();
        assertEquals("package:" + album.getPackageName(), settings.getDataString());
    }
}
