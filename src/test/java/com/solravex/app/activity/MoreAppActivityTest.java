/*
 * Tests the more-apps screen, which fetches a JSON list from the test server and fills a grid with
 * it. Each test starts with the JSON file removed; one test writes it, one leaves it missing to
 * force a failed fetch, and one closes the screen before the failure arrives. Because the fetch
 * runs off the main thread, the tests poll while idling the main looper.
 */
package com.solravex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {
    private File json;
    private String server;

    /** The JSON file that the app fetches, on the run's one stand-in server. */
    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        json = new File(TestServer.root(), "projek/Ads.json");
        // Deleting the file here lets a test that writes nothing get a failed fetch.
        json.delete();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 2000 polls of 10 ms, about 20 seconds, each running the main looper's pending work
        // so results posted from the fetch are delivered.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void gridListsTheAppsOfTheJsonAndATapOpensTheLink() throws Exception {
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), ("{\"More\":["
                + "{\"id\":1,\"title\":\"Kalender\",\"image\":\"" + server + "/missing/k.png\",\"link\":\"https://play.example/kalender\"},"
                + "{\"id\":2,\"title\":\"Resep\",\"image\":\"" + server + "/missing/r.png\",\"link\":\"https://play.example/resep\"}]}")
                .getBytes(StandardCharsets.UTF_8));

        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recskin);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Measuring with 0 and laying out to a full screen makes the grid create its view holders,
        // so findViewHolderForAdapterPosition has a holder to return.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(1);
        assertEquals("Resep", ((TextView) second.itemView.findViewById(R.id.txtApp)).getText().toString());
        second.itemView.findViewById(R.id.linearLayout).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.example/resep", open.getDataString());
    }

    @Test
    public void aFailedFetchShowsTheError() throws Exception {
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        // After the error no adapter has been set on the grid.
        assertEquals(null, ((RecyclerView) activity.findViewById(R.id.recskin)).getAdapter());
    }

    @Test
    public void anAnswerAfterTheScreenClosedIsDropped() throws Exception {
        // the screen closes while the fetch runs; its failure comes after the fragment has left
        Robolectric.buildActivity(MoreAppActivity.class).create().start().destroy();
        // Polls until the fetch's failure has been posted to the main looper, giving up after
        // about 3 seconds.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // Running the posted work must show no toast, since the screen was already destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
