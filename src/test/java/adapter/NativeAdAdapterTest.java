/*
 * Robolectric test that wraps a ten-row adapter in NativeAdAdapter with an ad interval of 4 inside
 * a real RecyclerView. It lays the list out tall enough for every row to bind. It then checks
 * where the ad rows fall and that the wrapped rows keep their order and text.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdAdapterTest {
    @Test
    public void putsAnAdRowAfterEveryIntervalAndKeepsTheWrappedRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NativeAdAdapter adapter = NativeAdAdapter.AdConfigBuilder
                .create("unit", new Rows(10), "list").setAdInterval(4).build();
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The 4000px height lets all 12 rows lay out at once; findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Runs the work queued on the main thread so that binding is complete before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // 10 rows plus 2 ads: positions 0-3 are items 0-3, 4 is an ad, 5-8 are items 4-7, 9 is an
        // ad and 10-11 are items 8-9. No third ad follows, because only two rows remain after the
        // second.
        assertEquals(12, adapter.getItemCount());
        int item = 0;
        for (int position = 0; position < 12; position++) {
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            if (position == 4 || position == 9) {
                assertNotNull(row.findViewById(R.id.layAds));
            } else {
                // The item counter moves only on non-ad rows, which checks that the wrapped rows
                // shift past the ads rather than being skipped.
                assertEquals("item " + item++, ((TextView) row).getText().toString());
            }
        }
    }

    /**
     * A minimal wrapped adapter: each row is a TextView reading "item n".
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so it takes an empty anonymous subclass.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
