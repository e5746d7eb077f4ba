import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appNameLoads() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Twibbon Maker", c.getString(com.aliendroid.twibbonmaker.R.string.app_name));
    }
}
