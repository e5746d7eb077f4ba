/*
 * Runs against the local TestServer. Frames tagged with a random string are inserted through
 * FrameApi, one is updated to a high value, and MenuActivity is then built so its list fragments
 * load from the server. list polls the fragments until the wanted tab's rvPosts has an adapter,
 * and names lays that list out and reads every row's title. The test checks featured order, search
 * filtering and what a tapped row starts.
 */
package com.solravex.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.activity.MenuActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import adapter.FrameSearchAdapter;
import adapter.MainFrameAdapter;
import api.FrameApi;
import app.post.PostUtils;
import api.FrameResponse;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class FrameListsTest {

    /**
     * Returns a FrameApi from the shared client; each call returns an object that runs
     * synchronously through execute.
     */
    public static FrameApi api() {
        return TwibbonClient.getClient().create(FrameApi.class);
    }

    public static RecyclerView list(MenuActivity menu, Class<? extends Fragment> tab) throws Exception {
        // Answers arrive off the main thread, so each round sleeps 10 ms and then idles the main
        // looper to run the posted callbacks. 500 rounds give about five seconds before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
                RecyclerView rv = f.getView() == null ? null : f.getView().findViewById(R.id.rvPosts);
                if (tab.isInstance(f) && rv.getAdapter() != null) {
                    return rv;
                }
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no list");
    }

    public static List<String> names(RecyclerView rv) {
        // Zero specs are UNSPECIFIED. A 100000 px tall layout gives every adapter position a bound
        // view holder, so findViewHolderForAdapterPosition returns a holder for each index.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 100000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtusername)).getText().toString());
        }
        return names;
    }

    @Test
    public void bothTabsListTheServersFramesSearchFiltersAndATapOpensTheEditor() throws Exception {
        TestServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        FrameApi api = api();
        // The eight-character tag makes this run's titles unique among frames already on the
        // server.
        String tag = UUID.randomUUID().toString().substring(0, 8);
        api.insert("insert", "Rina", "rina@mail.example", "Sepi " + tag, 1, "").execute();
        api.insert("insert", "Rina", "rina@mail.example", "Ramai " + tag, 1, "").execute();
        for (FrameResponse frame : api.getFrames().execute().body()) {
            if (frame.getTitle().equals("Ramai " + tag)) {
                // Only the "Ramai" frame is updated, with 1000 in place of the 1 it was inserted
                // with; the featured tab must then show it before the "Sepi" frame.
                api.postFrame("update", frame.getId(), "Rina", "1", frame.getTitle(), 1000, "").execute();
            }
        }

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        List<String> featured = names(list(menu, MainQuotesFragment.class));
        assertTrue(featured.indexOf("Ramai " + tag) >= 0);
        assertTrue(featured.indexOf("Ramai " + tag) < featured.indexOf("Sepi " + tag));

        RecyclerView all = list(menu, QuotesListFragment.class);
        assertTrue(names(all).contains("Sepi " + tag));
        SearchView search = null;
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuotesListFragment) search = f.getView().findViewById(R.id.scSearch);
        }
        // The upper-case query still matches, so search ignores case. The loop waits up to about
        // two seconds for the list to narrow to one row.
        search.setQuery("SEPI " + tag, false);
        for (int i = 0; i < 200 && all.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("Sepi " + tag), names(all));

        all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_container).performClick();
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(TextMainActivity.class.getName(), editor.getComponent().getClassName());
        // The position extra is the row's index in the filtered list, 0 here, and the id extra is
        // that frame's id as a string.
        assertEquals(0, editor.getIntExtra("position", -1));
        assertEquals("2", MenuActivity.appFlag);
        assertEquals("Sepi " + tag, FrameSearchAdapter.filteredFrames.get(0).getName());
        assertEquals(String.valueOf(FrameSearchAdapter.filteredFrames.get(0).getId()), editor.getStringExtra(PostUtils.idKey));
        // The featured adapter's static list still holds both frames, so filtering one adapter
        // leaves the other's list intact.
        assertTrue(MainFrameAdapter.filteredFrames.size() >= 2);
    }
}
