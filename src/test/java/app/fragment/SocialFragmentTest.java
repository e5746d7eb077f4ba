/*
 * Hosts the social fragment in a bare activity and checks that each of its three cards starts its
 * own maker activity.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.twibbonmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialFragmentTest {
    @Test
    public void cardsOpenTheThreeMakers() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its card views can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SocialFragment()).commitNow();
        int[] cards = {R.id.cdTidktok, R.id.cdTweet, R.id.cdIphone};
        String[] makers = {"com.solravex.app.activity.tiktok.TiktokMainActivity",
                "com.solravex.app.activity.twitter.TwitterMainMenuActivity",
                "com.solravex.app.activity.iphone.IphoneMainActivity"};
        for (int i = 0; i < cards.length; i++) {
            host.findViewById(cards[i]).performClick();
            // getNextStartedActivity takes the oldest recorded intent off the queue, so each click
            // is checked against the intent it alone produced.
            assertEquals(makers[i], shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
