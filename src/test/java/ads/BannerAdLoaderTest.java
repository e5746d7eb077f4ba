/*
 * Checks that loadBanner puts one banner view into the container at once and, after the main
 * looper runs, the other two. The three must appear in a fixed order, with the last one 50dp tall.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdLoaderTest {
    @Test
    public void bannerFallsBackFromAdMobToAudienceNetworkToAppLovin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);

        BannerAdLoader.loadBanner(activity, container);
        assertEquals(1, container.getChildCount());
        // Running the queued main-thread tasks lets the fallback chain go on to add the next
        // banner views.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, container.getChildCount());
        assertSame(BannerAdLoader.bannerAdView, container.getChildAt(0));
        assertSame(BannerAdLoader.facebookBannerAdView, container.getChildAt(1));
        assertSame(BannerAdLoader.maxBannerAdView, container.getChildAt(2));
        float density = activity.getResources().getDisplayMetrics().density;
        // 50dp converted to pixels and rounded, e.g. 75 at density 1.5.
        assertEquals(Math.round(50 * density), container.getChildAt(2).getLayoutParams().height);
    }
}
