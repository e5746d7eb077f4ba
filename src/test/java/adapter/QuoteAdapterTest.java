/*
 * Robolectric test against a local stub server. It inserts three quotes that share a random word,
 * fetches every quote, and checks that QuoteAdapter's filter narrows the rows by quote text, owner
 * name and email. It also checks that a filtered row opens the edit screen with that quote, and
 * that an empty query brings back the full list.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.fragments.UploadQuotesActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.UUID;

import api.ApiResponse;
import api.QuoteService;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class QuoteAdapterTest {
    /**
     * Filter results arrive asynchronously, so this polls up to 300 times, idling the main looper
     * and sleeping 10ms each time (about 3s). It then asserts the count, so a timeout fails with
     * the actual number.
     */
    static void waitForRows(QuoteAdapter adapter, int rows) throws InterruptedException {
        for (int i = 0; i < 300 && adapter.getItemCount() != rows; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(rows, adapter.getItemCount());
    }

    @Test
    public void searchFilterMatchesTextOwnerAndEmailAndOpensTheFilteredQuote() throws Exception {
        // Registers Picasso's provider so Picasso has a context when rows bind.
        Robolectric.setupContentProvider(PicassoProvider.class);
        QuoteService service = new Retrofit.Builder().baseUrl(TestServer.start() + "/quotes/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(QuoteService.class);
        // A random word makes these three rows the only matches, even when the server still holds
        // quotes from earlier runs.
        String word = "w" + UUID.randomUUID().toString().replace("-", "");
        String email = word + "@mail.example";
        // The word appears in the first quote's text, the second's owner and the third's email, so
        // it matches all three. The email matches the first and third, and "malam" matches only
        // the third.
        service.insert("insert", "Ani", email, "Kopi " + word, 0, "").execute();
        service.insert("insert", "Budi " + word, "budi@mail.example", "Teh sore", 0, "").execute();
        service.insert("insert", "Ani", email, "Kopi malam", 0, "").execute();
        ArrayList<ApiResponse> quotes = (ArrayList<ApiResponse>) service.getQuotes().execute().body();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuoteAdapter adapter = new QuoteAdapter(quotes, activity);
        adapter.getFilter().filter(word);
        waitForRows(adapter, 3);
        adapter.getFilter().filter(email);
        waitForRows(adapter, 2);
        adapter.getFilter().filter("malam");
        waitForRows(adapter, 1);

        // Binds row 0 of the filtered list and clicks it. The started intent is fed to
        // UploadQuotesActivity, and its title showing "Kopi malam" proves the intent carries the
        // filtered row, not the unfiltered row 0.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        UploadQuotesActivity edit = Robolectric.buildActivity(UploadQuotesActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Kopi malam", ((EditText) edit.findViewById(R.id.inputTitle)).getText().toString());

        // A query that matches nothing gives 0 rows; an empty query gives the full fetched list.
        adapter.getFilter().filter("nothing-" + word);
        waitForRows(adapter, 0);
        adapter.getFilter().filter("");
        waitForRows(adapter, quotes.size());
    }
}
