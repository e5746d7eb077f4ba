/*
 * Robolectric test with native graphics, so decoded bitmaps hold real pixels. It binds sticker
 * position 1 through StickerAdapter, waits for Picasso to set the image, and checks one pixel's
 * colour.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import sticker.StickerResources;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerAdapterTest {

    @Test
    public void showsTheStickerDrawables() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under an authority built from the app's package name, so
        // Picasso's context is set up in this test application.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        StickerAdapter adapter = new StickerAdapter(app, StickerResources.stickerIds, 1080, 1920);
        StickerAdapter.StickerHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 1);
        // Up to 200 rounds, each advancing the paused clock by 50ms and sleeping 10ms while the
        // background decode finishes.
        for (int i = 0; i < 200 && holder.sticker.getDrawable() == null; i++) {
            // Picasso's dispatcher sends its results in batches after 200 ms of the (paused) clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The pixel at (5, 5) must match the expected colour; this holds only because native
        // graphics mode decodes real bitmap data.
        assertEquals(Color.parseColor("#FDD835"), ((BitmapDrawable) holder.sticker.getDrawable()).getBitmap().getPixel(5, 5));
    }
}
