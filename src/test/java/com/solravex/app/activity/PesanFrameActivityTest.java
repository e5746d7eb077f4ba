/*
 * Drives the request screen through Robolectric and checks what a submitted text leaves in the
 * "firebase_database" shared preferences. A non-empty text shows its toast at once but is written
 * only after the main looper advances. It is stored under one key made of Request and one to six
 * digits, and then the activity finishes. An empty text gets a different toast, nothing is stored
 * and the input stays enabled. Both tests read the store through the same helper, so its
 * preferences name must match the one the activity writes to.
 */
package com.solravex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.aliendroid.twibbonmaker.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PesanFrameActivityTest {

    /**
     * Returns every entry in the preference file the activity writes to; the map is empty while
     * nothing has been stored.
     */
    private static Map<String, ?> stored(Context context) {
        SharedPreferences store = context.getSharedPreferences("firebase_database", Context.MODE_PRIVATE);
        return store.getAll();
    }

    @Test
    public void sentMessageIsStoredUnderItsKey() {
        PesanFrameActivity activity = Robolectric.buildActivity(PesanFrameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtReq)).setText("Frame hari guru");
        activity.findViewById(R.id.cdSubmit).performClick();
        assertEquals("Masukan anda telah terkirim", ShadowToast.getTextOfLatestToast());
        // Nothing is stored at the moment of the click, so the write runs as a delayed task on the
        // main looper.
        assertTrue(stored(activity).isEmpty());

        // Three seconds of virtual time run that delayed task; the key's digits vary, so only
        // their pattern is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Map<String, ?> stored = stored(activity);
        assertEquals(1, stored.size());
        String key = stored.keySet().iterator().next();
        assertTrue(key.matches("Request\\d{1,6}"));
        assertEquals("Frame hari guru", stored.get(key));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyTextIsRefused() {
        PesanFrameActivity activity = Robolectric.buildActivity(PesanFrameActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.txtReq);
        input.setText("");
        activity.findViewById(R.id.cdSubmit).performClick();
        assertEquals("Input saran untuk kami", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(stored(activity).isEmpty());
        assertTrue(input.isEnabled());
    }
}
